/*
 * Serializable record of one item with public string fields and an int NUM, plus a toString for
 * logging.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

public class HzbsBean implements Serializable {

    public String itemId;
    public String itemtype;

    public String BH;
    public String BS;
    public String F2;
    public String HT_BS;
    public String HT_NO;
    public String NO;
    /**
     * Primitive int, so an unset NUM reads 0, not null, unlike the Integer NUM in HzBean.
     */
    public int NUM;
    public String ZF;

    @Override
    public String toString() {
        // NUM is quoted like the strings, e.g. NUM='0'.
        return "HzbsBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", BH='" + BH + '\'' +
                ", BS='" + BS + '\'' +
                ", F2='" + F2 + '\'' +
                ", HT_BS='" + HT_BS + '\'' +
                ", HT_NO='" + HT_NO + '\'' +
                ", NO='" + NO + '\'' +
                ", NUM='" + NUM + '\'' +
                ", ZF='" + ZF + '\'' +
                '}';
    }
}
