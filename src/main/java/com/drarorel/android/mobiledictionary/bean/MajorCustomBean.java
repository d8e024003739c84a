/*
 * Holds one custom major entry: code, name, the int id and orders, time, username and a Class
 * string.
 */
package com.drarorel.android.mobiledictionary.bean;

public class MajorCustomBean {
    public String code;
    public int id;
    public String name;
    public int orders;
    public String time;
    public String username;

    /**
     * Class is the only field toString omits.
     */
    public String Class;

    /**
     * In every constructor the int fields id and orders default to 0, and any string not passed in
     * stays null.
     */
    public MajorCustomBean(){}
    public MajorCustomBean(String name) {
        this.name = name;
    }

    public MajorCustomBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return "MajorCustomBean{" +
                "code='" + code + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", orders=" + orders +
                ", time='" + time + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
