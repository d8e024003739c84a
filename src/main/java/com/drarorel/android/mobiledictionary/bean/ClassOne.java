/*
 * Holds a languge string and a headWord string with matching getters and setters. The accessor
 * names getLanguge and setLanguge follow the field's own spelling.
 */
package com.drarorel.android.mobiledictionary.bean;

public class ClassOne {
    public String languge;
    public String headWord;

    public String getLanguge() {
        return languge;
    }

    public void setLanguge(String languge) {
        this.languge = languge;
    }

    public String getHeadWord() {
        return headWord;
    }

    public void setHeadWord(String headWord) {
        this.headWord = headWord;
    }
}
