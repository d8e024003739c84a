/*
 * Holder for an itemId, headword, snapshot and lang, plus an optional prod_vid. Two constructors
 * set the fields, and a third, empty one leaves them all null.
 */
package com.drarorel.android.mobiledictionary.bean;

public class DapeiBean {
    public  String itemId;
    public  String headword;
    public  String snapshot;
    public  String lang;
    public  String prod_vid;

    /**
     * Leaves prod_vid null.
     */
    public DapeiBean(String itemId, String headword, String snapshot, String lang) {
        this.itemId = itemId;
        this.headword = headword;
        this.snapshot = snapshot;
        this.lang = lang;
    }

    public DapeiBean(String itemId, String headword, String snapshot, String lang, String prod_vid) {
        this.itemId = itemId;
        this.headword = headword;
        this.snapshot = snapshot;
        this.lang = lang;
        this.prod_vid = prod_vid;
    }

    @Override
    public String toString() {
        // Prints every field except prod_vid.
        return "DapeiBean{" +
                "itemId='" + itemId + '\'' +
                ", headword='" + headword + '\'' +
                ", snapshot='" + snapshot + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }

    /**
     * Every field stays null.
     */
    public DapeiBean() {
    }
}
