/*
 * Holds the fields of one release description, set one by one through setters. Serializable, so it
 * can travel in an Intent or Bundle extra.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

/**
 * The newest release as the update XML describes it (version-name, version-code, version-force,
 * info, url).
 */
public class UpdateInfoBean implements Serializable {
    private String version_name;
    /**
     * version_code is an int while the other fields are text. It is 0 until setVersion_code runs,
     * and the text fields are null until set.
     */
    private int version_code;
    private String version_force;
    private String info;
    private String url;

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_force() {
        return version_force;
    }

    public void setVersion_force(String version_force) {
        this.version_force = version_force;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
