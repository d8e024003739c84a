/*
 * Holds six strings that locate one pool list item: snapshort, idexPath, ref, idexType, EntryId
 * and itemId, all set by the constructor.
 */
package com.drarorel.android.mobiledictionary.bean;

public class PoolListBean {
    @Override
    public String toString() {
        return "PoolListBean{" +
                "snapshort='" + snapshort + '\'' +
                ", idexPath='" + idexPath + '\'' +
                ", ref='" + ref + '\'' +
                ", idexType='" + idexType + '\'' +
                ", EntryId='" + EntryId + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }

    public String snapshort;
    public String idexPath;
    public String ref;
    public String idexType;
    public String EntryId;
    public String itemId;


    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile;
     * entryId is stored in the capitalised EntryId field.
     */
    public PoolListBean(String snapshort, String idexPath, String ref, String idexType, String entryId , String itemId) {
        this.snapshort = snapshort;
        this.idexPath = idexPath;
        this.ref = ref;
        this.idexType = idexType;
        EntryId = entryId;
        this.itemId = itemId;
    }
}
