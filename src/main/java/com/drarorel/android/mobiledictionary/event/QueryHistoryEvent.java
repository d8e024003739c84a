/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class QueryHistoryEvent {
    public final String message;

    public QueryHistoryEvent(String message) {
        this.message = message;
    }
}
