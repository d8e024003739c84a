/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class ToTransEvent {
    public final String message;

    public ToTransEvent( String message) {
        this.message = message;
    }
}
