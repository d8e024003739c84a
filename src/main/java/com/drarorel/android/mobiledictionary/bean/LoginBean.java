/*
 * Holds the outcome of a login as public fields: a boolean result plus the usertoken, username,
 * headurl, thirduserid and thirdname strings.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

/**
 * Implements Serializable so whole instances can be written through Java serialization.
 */
public class LoginBean implements Serializable {
    public boolean result;
    public String usertoken;
    public String username;
    public String headurl;
    public String thirduserid;
    public String thirdname;

    @Override
    public String toString() {
        return "LoginBean{" +
                "result=" + result +
                ", usertoken='" + usertoken + '\'' +
                ", username='" + username + '\'' +
                ", headurl='" + headurl + '\'' +
                ", thirduserid='" + thirduserid + '\'' +
                ", thirdname='" + thirdname + '\'' +
                '}';
    }
}
