/*
 * Carries no data; only its type matters, and the constructor does nothing.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 回到主页
 */
public class BackHomeFragmentEvent {
    public BackHomeFragmentEvent() {
    }
}
