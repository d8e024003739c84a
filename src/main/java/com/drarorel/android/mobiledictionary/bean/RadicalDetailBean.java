package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.HzBean;

import java.util.ArrayList;

/**
 * One titled group of characters in a character-lookup result list, e.g. "+3画 [12]" with the
 * characters that have 3 strokes besides the radical.
 */
public class RadicalDetailBean {
    private String title;
    private ArrayList<HzBean> content;

    public RadicalDetailBean() {
    }

    public RadicalDetailBean(String title, ArrayList<HzBean> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<HzBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<HzBean> content) {
        this.content = content;
    }
}
