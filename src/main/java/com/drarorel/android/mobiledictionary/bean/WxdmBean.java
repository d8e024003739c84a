/*
 * Keeps seven private String fields with no constructor, getter or setter in this class, so
 * toString is the only code here that reads them.
 */
package com.drarorel.android.mobiledictionary.bean;

public class WxdmBean {

    private String CLASS;
    private String CODE;
    private String DICT;
    private String DICT_C;
    private String NAME;
    private String NAME_ABB;
    private String SUPCODE;

    @Override
    public String toString() {
        // A field never assigned prints as 'null', e.g. NAME='null'.
        return "WxdmBean{" +
                "CLASS='" + CLASS + '\'' +
                ", CODE='" + CODE + '\'' +
                ", DICT='" + DICT + '\'' +
                ", DICT_C='" + DICT_C + '\'' +
                ", NAME='" + NAME + '\'' +
                ", NAME_ABB='" + NAME_ABB + '\'' +
                ", SUPCODE='" + SUPCODE + '\'' +
                '}';
    }
}
