/*
 * Plain holder of six strings that are all set through the one constructor. The fields stay
 * public, so callers can change them afterwards.
 */
package com.drarorel.android.mobiledictionary.bean;

public class BaikeBean {
    public String snapshort;//简介
    public String idexPath;//名称
    public String ref;//来源
    public String idexType;//释义项目录数据库名
    public String EntryId;
    public String itemId;//库名+id

    public BaikeBean(String snapshort, String idexPath, String ref, String idexType, String entryId, String itemId) {
        this.snapshort = snapshort;
        this.idexPath = idexPath;
        this.ref = ref;
        this.idexType = idexType;
        // No this. is needed here because the capitalized field EntryId differs from the lowercase
        // parameter entryId.
        EntryId = entryId;
        this.itemId = itemId;
    }
}
