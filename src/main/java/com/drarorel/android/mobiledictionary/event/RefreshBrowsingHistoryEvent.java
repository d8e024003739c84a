/*
 * Carries one final message string, set once by the constructor, with no checks.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 浏览历史更新
 */
public class RefreshBrowsingHistoryEvent {
    public final String message;

    public RefreshBrowsingHistoryEvent(String message) {
        this.message = message;
    }
}
