/*
 * Holder for a CODE, a NAME and a NAME_ABB string. The two-argument constructor leaves NAME_ABB
 * null, and the empty one leaves all three null.
 */
package com.drarorel.android.mobiledictionary.bean;

public class LangBean {
    public String CODE;//缩写代码
    public String NAME;//name
    public String NAME_ABB;//中英字段

    public LangBean(String CODE, String NAME) {
        this.CODE = CODE;
        this.NAME = NAME;
    }

    public LangBean() {
    }

    @Override
    public String toString() {
        // Prints all three fields, including NAME_ABB even when it was never set.
        return "LangBean{" +
                "CODE='" + CODE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", NAME_ABB='" + NAME_ABB + '\'' +
                '}';
    }
}
