/*
 * Wraps one HzpyBean in a public, non-final field set by the constructor, which does not reject
 * null.
 */
package com.drarorel.android.mobiledictionary.event;

import com.drarorel.android.mobiledictionary.odatabean.HzpyBean;

/**
 * 获取拼音详细信息
 */
public class SpellDetailEvent {
    public HzpyBean bean;

    public SpellDetailEvent(HzpyBean bean) {
        this.bean = bean;
    }
}
