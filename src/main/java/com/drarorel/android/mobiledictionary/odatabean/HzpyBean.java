/*
 * Serializable record of one item holding an id, a type and fifteen public string fields, with a
 * toString that lists them for logging.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

public class HzpyBean implements Serializable {
    public String itemId;
    public String itemtype;

    public String LETTER1;
    public String MY;
    /**
     * The SD fields come in A/B pairs numbered 1 to 5, each a separate field, so code handling
     * them by number must name all ten.
     */
    public String SD1A;
    public String SD1B;
    public String SD2A;
    public String SD2B;
    public String SD3A;
    public String SD3B;
    public String SD4A;
    public String SD4B;
    public String SD5A;
    public String SD5B;
    public String SM;
    public String YJ;
    public String YM;

    @Override
    public String toString() {
        // Null fields print as the word null inside quotes, e.g. SM='null', so the output cannot
        // tell a null from that literal string.
        return "HzpyBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", LETTER1='" + LETTER1 + '\'' +
                ", MY='" + MY + '\'' +
                ", SD1A='" + SD1A + '\'' +
                ", SD1B='" + SD1B + '\'' +
                ", SD2A='" + SD2A + '\'' +
                ", SD2B='" + SD2B + '\'' +
                ", SD3A='" + SD3A + '\'' +
                ", SD3B='" + SD3B + '\'' +
                ", SD4A='" + SD4A + '\'' +
                ", SD4B='" + SD4B + '\'' +
                ", SD5A='" + SD5A + '\'' +
                ", SD5B='" + SD5B + '\'' +
                ", SM='" + SM + '\'' +
                ", YJ='" + YJ + '\'' +
                ", YM='" + YM + '\'' +
                '}';
    }
}
