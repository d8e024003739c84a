/*
 * Carries no data; only its type matters, and the constructor does nothing.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 谷歌pop切换
 */
public class GooglePopEvent {
    public GooglePopEvent() {
    }
}
