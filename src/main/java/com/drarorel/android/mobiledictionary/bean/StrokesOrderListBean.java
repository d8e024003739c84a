package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.HzBean;

import java.util.ArrayList;

/**
 * The characters matching an entered stroke order that have one stroke count, titled e.g.
 * "5画 [12]".
 */
public class StrokesOrderListBean extends RadicalDetailBean {
    public StrokesOrderListBean(String title, ArrayList<HzBean> content) {
        super(title, content);
    }
}
