/*
 * Carries no data; only its type matters, and the constructor does nothing.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 百度翻译
 */
public class BaiduTransEvent {
    public BaiduTransEvent() {
    }
}
