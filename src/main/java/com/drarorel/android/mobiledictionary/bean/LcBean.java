/*
 * Holds five private string fields with no constructor, setter or getter; the only code is a
 * toString that prints all five, showing null for any field never assigned.
 */
package com.drarorel.android.mobiledictionary.bean;

public class LcBean {
    private String CYRIL_CAP;
    private String CYRIL_LOW;
    private String LATIN_CAP;
    private String LATIN_LOW;
    private String SYSTEM;

    @Override
    public String toString() {
        return "LcBean{" +
                "CYRIL_CAP='" + CYRIL_CAP + '\'' +
                ", CYRIL_LOW='" + CYRIL_LOW + '\'' +
                ", LATIN_CAP='" + LATIN_CAP + '\'' +
                ", LATIN_LOW='" + LATIN_LOW + '\'' +
                ", SYSTEM='" + SYSTEM + '\'' +
                '}';
    }
}
