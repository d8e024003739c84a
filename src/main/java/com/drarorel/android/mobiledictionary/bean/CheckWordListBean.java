package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

/**
 * One titled row of CheckWordListAdapter: a title and the words shown under it.
 */
public class CheckWordListBean {
    private String title;
    private ArrayList<String> content;

    public CheckWordListBean(String title, ArrayList<String> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getContent() {
        return content;
    }
}
