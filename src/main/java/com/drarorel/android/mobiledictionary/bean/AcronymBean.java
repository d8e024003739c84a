package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

/**
 * One abbreviation entry of the acronym results: its 条头 (title and headWord, with the language
 * lang from the 条头's attribute), the meaning lines of its 义项, and the entry's itemId.
 */
public class AcronymBean {
    private String title;
    public String lang;
    public String headWord;
    public ArrayList<String> content;
    public String itemId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getContent() {
        return content;
    }
}
