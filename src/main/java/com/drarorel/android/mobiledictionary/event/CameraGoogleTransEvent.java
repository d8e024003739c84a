/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class CameraGoogleTransEvent {
    public final String message;

    public CameraGoogleTransEvent( String message) {
        this.message = message;
    }
}
