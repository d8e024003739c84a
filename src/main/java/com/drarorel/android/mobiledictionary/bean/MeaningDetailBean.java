/*
 * Pairs a content string with the itemId it belongs to, both set once in the constructor.
 */
package com.drarorel.android.mobiledictionary.bean;

public class MeaningDetailBean {
    public String content;
    public String itemId;

    public MeaningDetailBean(String content, String itemId) {
        this.content = content;
        this.itemId = itemId;
    }
}
