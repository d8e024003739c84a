/*
 * Holder for five strings (CLASS, CODE, NAME, SUB, SUPCODE) that are filled through the full
 * constructor or assigned after the empty one. toString prints all five.
 */
package com.drarorel.android.mobiledictionary.bean;

public class FKDMBean {
    public String CLASS;
    public String CODE;
    public String NAME;
    public String SUB;
    public String SUPCODE;

    public FKDMBean(String CLASS, String CODE, String NAME, String SUB, String SUPCODE) {
        this.CLASS = CLASS;
        this.CODE = CODE;
        this.NAME = NAME;
        this.SUB = SUB;
        this.SUPCODE = SUPCODE;
    }

    /**
     * Leaves every field null for later assignment.
     */
    public FKDMBean() {
    }

    @Override
    public String toString() {
        return "FKDMBean{" +
                "CLASS='" + CLASS + '\'' +
                ", CODE='" + CODE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", SUB='" + SUB + '\'' +
                ", SUPCODE='" + SUPCODE + '\'' +
                '}';
    }
}
