/*
 * Holds a boolean result, the orgname and unitname strings, a time string and an int count of
 * days.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

/**
 * 机构漫游用户
 */
public class OrganRoamingBean implements Serializable {
    public boolean result;

    public String orgname;
    public String time;
    public int days;
    public String unitname;
}
