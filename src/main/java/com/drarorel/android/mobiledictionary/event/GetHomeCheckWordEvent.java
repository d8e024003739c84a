/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class GetHomeCheckWordEvent {
    public final String message;

    public GetHomeCheckWordEvent(String message) {
        this.message = message;
    }
}
