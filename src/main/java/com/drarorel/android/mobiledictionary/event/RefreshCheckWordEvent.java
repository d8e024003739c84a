package com.drarorel.android.mobiledictionary.event;

/**
 * 刷新查词记录
 */
public class RefreshCheckWordEvent {
}
