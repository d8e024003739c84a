/*
 * Pairs a code string with a name string; both are public, non-final and unchecked.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * @Description:知识库类型选中
 */
public class PoolTypeChooseEvent {

    public String code;
    public String name;

    public PoolTypeChooseEvent(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
