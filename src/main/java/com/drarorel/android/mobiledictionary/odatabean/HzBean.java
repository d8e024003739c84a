/*
 * Plain serializable record of one item: a public id, a type, fourteen text fields and a numeric
 * NUM, read and written directly with no getters, defaults or checks, plus a toString that lists
 * them for logging.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field makes older serialized copies fail to load.
 */
public class HzBean implements Serializable {
    public String itemId;
    public String itemtype;

    public String BH;
    public String BS;
    public String CHARACTER;
    public String HT_BS;
    public String HT_BS_BH;
    public String HT_SY_BH;
    public String JG;
    public String NM;
    public String NO;
    public String NORM_CLASS;
    public String NOTE;
    public String PINYIN;
    public String UNICODE;
    public String WB;
    /**
     * Boxed Integer, so it may be null; toString then prints NUM='null'.
     */
    public Integer NUM;

    @Override
    public String toString() {
        return "HzBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", BH='" + BH + '\'' +
                ", BS='" + BS + '\'' +
                ", CHARACTER='" + CHARACTER + '\'' +
                ", HT_BS='" + HT_BS + '\'' +
                ", HT_BS_BH='" + HT_BS_BH + '\'' +
                ", HT_SY_BH='" + HT_SY_BH + '\'' +
                ", JG='" + JG + '\'' +
                ", NM='" + NM + '\'' +
                ", NO='" + NO + '\'' +
                ", NORM_CLASS='" + NORM_CLASS + '\'' +
                ", NOTE='" + NOTE + '\'' +
                ", PINYIN='" + PINYIN + '\'' +
                ", UNICODE='" + UNICODE + '\'' +
                ", WB='" + WB + '\'' +
                ", NUM='" + NUM + '\'' +
                '}';
    }
}
