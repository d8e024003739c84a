/*
 * Pairs a message string with a from string; both are public and non-final.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * @Description: 同义翻译
 */
public class SyncTransEvent {
    public String message;
    public String from;

    public SyncTransEvent(String message, String from) {
        this.message = message;
        this.from = from;
    }
}
