/*
 * Holds seven public string fields for one major entry, with a toString that lists them all.
 */
package com.drarorel.android.mobiledictionary.bean;

public class MajorBean {
    public String CLASS;
    public String DICT;
    public String CODE;
    public String DICT_C;
    public String NAME;
    public String NAME_ABB;
    public String SUPCODE;


    @Override
    public String toString() {
        return "MajorBean{" +
                "CLASS='" + CLASS + '\'' +
                ", DICT='" + DICT + '\'' +
                ", CODE='" + CODE + '\'' +
                ", DICT_C='" + DICT_C + '\'' +
                ", NAME='" + NAME + '\'' +
                ", NAME_ABB='" + NAME_ABB + '\'' +
                ", SUPCODE='" + SUPCODE + '\'' +
                '}';
    }

    /**
     * Leaves every field null.
     */
    public MajorBean() {
    }
    /**
     * Fills only CODE and NAME; the other five fields stay null.
     */
    public MajorBean(String CODE, String NAME) {
        this.CODE = CODE;
        this.NAME = NAME;
    }
}
