package com.drarorel.android.mobiledictionary.event;

/**
 *清除查词记录
 */
public class RefreshQueryHis {
}
