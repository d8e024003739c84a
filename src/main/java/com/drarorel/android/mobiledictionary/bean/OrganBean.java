package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

/**
 * A saved institution account (OrganDBDao's columns). The flags are the texts "0" and "1": isChecked
 * marks the bound entry, isRelevance the one whose binding failed, lastChecked the one bound last;
 * time is the row's key.
 */
public class OrganBean implements Serializable {
    public String account;
    public String orgname;
    public String orgpwd;
    public String isChecked;
    public String lastChecked;
    public String time;
    public String isRelevance;
}
