/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class SetCheckWordEvent {
    public final String message;

    public SetCheckWordEvent(String message) {
        this.message = message;
    }

}
