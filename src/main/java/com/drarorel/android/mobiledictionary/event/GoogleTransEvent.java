/*
 * Carries no data; only its type matters, and the constructor does nothing.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * Google翻译
 */
public class GoogleTransEvent {
    public GoogleTransEvent() {
    }
}
