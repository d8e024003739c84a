package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

/**
 * Carries only MY and SD1A to SD4A, a subset of HzpyBean's fields; there is no SD5A and no B
 * field.
 */
public class PysdBean implements Serializable {
    public String itemId;
    public String itemtype;

    public String MY;
    public String SD1A;
    public String SD2A;
    public String SD3A;
    public String SD4A;

    @Override
    public String toString() {
        return "PysdBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", MY='" + MY + '\'' +
                ", SD1A='" + SD1A + '\'' +
                ", SD2A='" + SD2A + '\'' +
                ", SD3A='" + SD3A + '\'' +
                ", SD4A='" + SD4A + '\'' +
                '}';
    }


}
