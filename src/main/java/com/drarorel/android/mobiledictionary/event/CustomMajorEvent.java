/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 自定义领域
 */
public class CustomMajorEvent {
    public final String message;

    public CustomMajorEvent(String message) {
        this.message = message;
    }
}
