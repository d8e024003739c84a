/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class RadicalEvent {
    public final String message;

    public RadicalEvent(String message) {
        this.message = message;
    }
}
