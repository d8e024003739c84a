/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class CloseCheckListEvent {
    public final String message;

    public CloseCheckListEvent( String message) {
        this.message = message;
    }
}
