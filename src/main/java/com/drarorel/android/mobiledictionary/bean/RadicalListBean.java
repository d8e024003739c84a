/*
 * Pairs a title with the radicals under it. Both are set only by the constructor.
 */
package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;

import java.util.ArrayList;

/**
 * The radicals that have one stroke count, titled e.g. "3画 [12]".
 */
public class RadicalListBean {
    private String title;
    private ArrayList<HzbsBean> content;

    /**
     * The list is kept by reference, so later changes to it show through getContent.
     */
    public RadicalListBean(String title, ArrayList<HzbsBean> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HzbsBean> getContent() {
        return content;
    }
}
