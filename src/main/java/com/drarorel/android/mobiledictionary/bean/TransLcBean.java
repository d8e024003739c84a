/*
 * Holds five public String fields, set by direct assignment since only the default constructor
 * exists. toString prints each field as name='value', with an unset field shown as 'null'.
 */
package com.drarorel.android.mobiledictionary.bean;

public class TransLcBean {
    public String CYRIL_CAP;
    public String CYRIL_LOW;
    public String LATIN_CAP;
    public String LATIN_LOW;
    public String SYSTEM;

    @Override
    public String toString() {
        return "TransLcBean{" +
                "CYRIL_CAP='" + CYRIL_CAP + '\'' +
                ", CYRIL_LOW='" + CYRIL_LOW + '\'' +
                ", LATIN_CAP='" + LATIN_CAP + '\'' +
                ", LATIN_LOW='" + LATIN_LOW + '\'' +
                ", SYSTEM='" + SYSTEM + '\'' +
                '}';
    }
}
