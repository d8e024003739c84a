/*
 * Holds one boolean isBack flag from the constructor, public and reassignable.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 点击机构界面的返回按钮
 */
public class OrganBackEvent {
    public boolean isBack;

    public OrganBackEvent(boolean isBack) {
        this.isBack = isBack;
    }
}
