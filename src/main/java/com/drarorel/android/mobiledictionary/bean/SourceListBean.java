/*
 * Holds one source-list row as five public Strings, all set by the single constructor in parameter
 * order; entryId is stored in the capitalized field EntryId.
 */
package com.drarorel.android.mobiledictionary.bean;

public class SourceListBean {
    public String snapshort;
    public String idexPath;
    public String ref;
    public String idexType;
    public String EntryId;

    public SourceListBean(String snapshort, String idexPath, String ref, String idexType, String entryId) {
        this.snapshort = snapshort;
        this.idexPath = idexPath;
        this.ref = ref;
        this.idexType = idexType;
        this.EntryId = entryId;
    }


}
