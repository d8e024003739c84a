/*
 * Holds one int height in a public, non-final field; no range check is applied.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 刷新 webview的listView高度
 */
public class RefreshListViewHeight {

    public int height;

    public RefreshListViewHeight(int height) {
        this.height = height;
    }
}
