/*
 * Carries one final message string, set once by the constructor, with no checks.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 更换Fragment
 */
public class ChangeFragmentEvent {
    public final String message;

    public ChangeFragmentEvent(String message) {
        this.message = message;
    }
}
