/*
 * Holds a single Tongyicixiang and a list of them; Tongyicixiang is a non-static inner class, so
 * creating one needs an enclosing TongyiBean.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class TongyiBean {
    public Tongyicixiang tongyicixiang;
    public ArrayList<Tongyicixiang> tongyicixiangs;

    public class Tongyicixiang{
        public String ref;
        public String tongyici;
        public String wxdm;
    }
}
