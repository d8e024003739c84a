/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class CameraBaiduTransEvent {
    public final String message;

    public CameraBaiduTransEvent( String message) {
        this.message = message;
    }
}
