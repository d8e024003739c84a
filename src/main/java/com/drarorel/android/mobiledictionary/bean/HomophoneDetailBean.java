/*
 * Holds a content string and an itemId, both set in the constructor and public afterwards.
 */
package com.drarorel.android.mobiledictionary.bean;

public class HomophoneDetailBean {
    public HomophoneDetailBean(String content, String itemId) {
        this.content = content;
        this.itemId = itemId;
    }

    public String content;
    public String itemId;
}
