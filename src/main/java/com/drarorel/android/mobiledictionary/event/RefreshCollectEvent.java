package com.drarorel.android.mobiledictionary.event;

/**
 * @Description: 刷新收藏列表
 */
public class RefreshCollectEvent {
}
