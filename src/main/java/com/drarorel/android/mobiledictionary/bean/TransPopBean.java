package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a translate page hands the language dialog: the side it asks for (tag "from_tranc" or
 * "to_tranc"), the engine (name), the engine's languages (content) and the recently used ones
 * (nomal_content).
 */
public class TransPopBean implements Serializable {

    private String tag;
    private String name;
    private ArrayList<String> content;
    private ArrayList<String> nomal_content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getContent() {
        return content;
    }

    public void setContent(ArrayList<String> content) {
        this.content = content;
    }

    public ArrayList<String> getNomal_content() {
        return nomal_content;
    }

    public void setNomal_content(ArrayList<String> nomal_content) {
        this.nomal_content = nomal_content;
    }
}
