/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 获取领域
 */
public class MajorSelectEvent {
    public final String message;

    public MajorSelectEvent(String message) {
        this.message = message;
    }
}
