/*
 * Carries one final message string, set once by the constructor, with no checks.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * @Description: 查词历史长按事件
 */
public class LongClickEvent {
    public final String message;

    public LongClickEvent(String message) {
        this.message = message;
    }
}
