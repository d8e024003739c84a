package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

/**
 * A group of related words under a title, as MeaningListViewAdapter shows it: the content holds
 * the words' ProjectsBean rows. Nothing in the app builds one yet.
 */
public class MeaningBean {
    private String title;
    private ArrayList<Object> content;

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getContent() {
        return content;
    }
}
