/*
 * Pairs a title string with a list of ProjectsBean behind private fields. The constructor and
 * setContent store the list by reference, and getContent returns that same list, so changes
 * through either side are visible to the other.
 */
package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;

import java.util.ArrayList;

public class HomophoneBean {
    private String title;//拼音
    private ArrayList<ProjectsBean> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ProjectsBean> getContent() {
        return content;
    }

    /**
     * Stores the given list directly without copying it.
     */
    public HomophoneBean(String title, ArrayList<ProjectsBean> content) {
        this.title = title;
        this.content = content;
    }

    public void setContent(ArrayList<ProjectsBean> content) {
        this.content = content;
    }

}
