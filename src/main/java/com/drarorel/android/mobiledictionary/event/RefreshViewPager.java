/*
 * Carries a position int and a data flag, both public and reassignable after construction.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 刷新viewpager的高度
 * data 是否由AfterData触发
 */
public class RefreshViewPager {

    public int position;
    public boolean data;

    public RefreshViewPager(int position, boolean data) {
        this.position = position;
        this.data = data;
    }
}
