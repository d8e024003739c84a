/*
 * Holds one recommended dictionary entry as eight public String fields. It is built either all at
 * once through the eight-argument constructor or empty and filled field by field, and toString
 * lists every field for logging.
 */
package com.drarorel.android.mobiledictionary.bean;

public class RecommendListBean {
    public String HeadWord;
    public String SnapShort;
    public String itemId;
    public String Lang;
    public String senseLang;
    public String pron;
    public String abbr;
    public String prod_div;

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles and puts values
     * in the wrong fields; keep the argument order the same as the field order.
     */
    public RecommendListBean(String headWord, String snapShort, String itemId, String lang, String senseLang, String pron, String abbr, String prod_div) {
        HeadWord = headWord;
        SnapShort = snapShort;
        this.itemId = itemId;
        Lang = lang;
        this.senseLang = senseLang;
        this.pron = pron;
        this.abbr = abbr;
        this.prod_div = prod_div;
    }

    public RecommendListBean() {

    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, e.g. pron left unset gives
        // pron='null'.
        return "RecommendListBean{" +
                "HeadWord='" + HeadWord + '\'' +
                ", SnapShort='" + SnapShort + '\'' +
                ", itemId='" + itemId + '\'' +
                ", Lang='" + Lang + '\'' +
                ", senseLang='" + senseLang + '\'' +
                ", pron='" + pron + '\'' +
                ", abbr='" + abbr + '\'' +
                ", prod_div='" + prod_div + '\'' +
                '}';
    }
}
