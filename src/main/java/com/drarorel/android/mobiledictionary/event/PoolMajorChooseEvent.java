/*
 * Pairs a code string with a name string; both are public, non-final and unchecked.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * @Description:单个选中领域
 */
public class PoolMajorChooseEvent {

    public String code;
    public String name;

    public PoolMajorChooseEvent(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
