/*
 * Wraps one HzbsBean in a public, non-final field set by the constructor, which does not reject
 * null.
 */
package com.drarorel.android.mobiledictionary.event;

import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;

/**
 * 获取部首详细信息
 */
public class GetRadicalDetailEvent {
    public HzbsBean bean;

    public GetRadicalDetailEvent(HzbsBean bean) {
        this.bean = bean;
    }
}
