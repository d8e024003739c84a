/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class SpellEvent {
    public final String message;

    public SpellEvent(String message) {
        this.message = message;
    }
}
