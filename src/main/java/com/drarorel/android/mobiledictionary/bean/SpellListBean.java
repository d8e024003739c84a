package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.HzpyBean;

import java.util.ArrayList;

/**
 * The pinyin syllables that begin with one letter, titled e.g. "a [2]".
 */
public class SpellListBean {
    private String title;
    private ArrayList<HzpyBean> content;

    public SpellListBean(String title, ArrayList<HzpyBean> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HzpyBean> getContent() {
        return content;
    }
}
