/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 根据权重值获取对应的项目名称
 */
public class GetAcronymEvent {
    public final String message;

    public GetAcronymEvent(String message) {
        this.message = message;
    }
}
