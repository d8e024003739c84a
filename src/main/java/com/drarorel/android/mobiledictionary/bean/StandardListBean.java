/*
 * Holds the same five Strings as a source-list row plus itemId, all filled by the only constructor
 * in parameter order. No no-arg constructor exists, so every instance is created with all six
 * arguments passed, though any of them may be null.
 */
package com.drarorel.android.mobiledictionary.bean;

public class StandardListBean {
    public String snapshort;
    public String idexPath;
    public String ref;
    public String idexType;
    public String EntryId;
    public String itemId;

    public StandardListBean(String snapshort, String idexPath, String ref, String idexType, String entryId, String itemId) {
        this.snapshort = snapshort;
        this.idexPath = idexPath;
        this.ref = ref;
        this.idexType = idexType;
        EntryId = entryId;
        this.itemId = itemId;
    }


}
