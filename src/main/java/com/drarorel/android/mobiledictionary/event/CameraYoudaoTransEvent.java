/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class CameraYoudaoTransEvent {
    public final String message;

    public CameraYoudaoTransEvent( String message) {
        this.message = message;
    }
}
