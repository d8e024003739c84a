package com.drarorel.android.mobiledictionary.event;

/**
 * 刷新领域
 */
public class RefreshMajorEvent {
}
