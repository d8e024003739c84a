package com.drarorel.android.mobiledictionary.event;

/**
 * 有道翻译
 */
public class YoudaoTransEvent {
}
