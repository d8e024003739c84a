/*
 * Holds one Fanyicixiang and a list of them. Fanyicixiang is an inner, non-static class, so each
 * instance needs an enclosing FanyiBean, as in bean.new Fanyicixiang().
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class FanyiBean {

    public Fanyicixiang fanyicixiang;
    public ArrayList<Fanyicixiang> fanyicixiangs;

    public class Fanyicixiang{
        public String fanyici;
        public String headWord;
        public String ref;
        public String wxdm;
        public String lang;
    }
}
