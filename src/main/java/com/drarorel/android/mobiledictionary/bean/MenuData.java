package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

/**
 * One subject area of the quick-choose menu: its id, its name, its dict_c flag ("Y" when the area
 * can be chosen) and flag, the id of the area it sits under (0 for the first level). Serializable
 * because QuickChooseActivity returns one as an intent extra.
 */
public class MenuData implements Serializable {
    public int id;
    public String name;
    public String dict_c;
    public int flag;

    public MenuData() {
    }

    public MenuData(int id, String name, int flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }
}
