/*
 * Pairs a final message string with a from string; only from can be reassigned after construction.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 通过语音选择词语
 */
public class GetTransCheckWordEvent {
    public final String message;
    public String from;

    public GetTransCheckWordEvent(String message, String from) {
        this.message = message;
        this.from = from;
    }
}
