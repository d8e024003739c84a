/*
 * Serializable holder that pairs one suoXie string with a list of yixiang strings. Both field
 * types are serializable, so the whole object can be serialized; the fields are public and also
 * have getters and setters.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AcronymListBean implements Serializable{

    public String suoXie;
    public ArrayList<String> yixiang;

    public ArrayList<String> getYixiang() {
        return yixiang;
    }

    public void setYixiang(ArrayList<String> yixiang) {
        this.yixiang = yixiang;
    }

    public String getsuoXie() {
        return suoXie;
    }

    public void setsuoXie(String suoXie) {
        this.suoXie = suoXie;
    }
}
