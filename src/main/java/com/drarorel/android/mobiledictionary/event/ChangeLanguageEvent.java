/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 改变语种
 */
public class ChangeLanguageEvent {
    public final String message;

    public ChangeLanguageEvent(String message) {
        this.message = message;
    }
}
