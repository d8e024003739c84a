/*
 * Holds one entry as thirty-nine public string fields plus an item id and type, with no logic
 * beyond a toString that prints each in declaration order. The class is Serializable, so an
 * instance can be passed whole between components, but with no serialVersionUID its stream form
 * depends on the exact field set.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

public class ProjectsBean implements Serializable {
    /**
     * itemId and itemtype are declared again in each bean rather than inherited from
     * BaseODataBean, whose type field is spelled itemType.
     */
    public String itemId;
    public String itemtype;

    public String ABBR;
    public String CONCEPT_TYPE;
    public String TERM_TYPE;
    public String COPR;
    public String ENTRY;
    public String ENTRY_T;
    public String ENTRY_S;
    public String FKDM;
    public String HEADWORD;
    /**
     * ID is a separate field from itemId; neither is checked against the other.
     */
    public String ID;
    public String IDX_A;
    public String IDX_S;
    public String LANG;
    /**
     * Count-like values such as NUM_CHAR_H and NUM_SENSE are stored as text, so callers must parse
     * them and handle null or non-numeric values.
     */
    public String NUM_CHAR_H;
    public String NUM_SENSE;
    public String PROD;
    public String PROD_DIV;
    public String PROD_TABLE;
    public String PRON;
    /**
     * S0 to S7 and the Z/A/B variants are distinct fields, not an array, so each has to be read by
     * name.
     */
    public String S0;
    public String S1;
    public String S1Z;
    public String S2;
    public String S2A;
    public String S2B;
    public String S2Z;
    public String S3;
    public String S4;
    public String S5;
    public String S6;
    public String S7;
    public String SENSE_LANG;
    public String SNAPSHOT;
    public String SNAPSHOT2;
    public String VS1;
    public String VS2;
    public String WXDM;
    public String ZTH;
    /**
     * CLASS is a legal field name because Java identifiers are case sensitive; lowercase class
     * would be a reserved word.
     */
    public String CLASS;

    @Override
    public String toString() {
        return "ProjectsBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", ABBR='" + ABBR + '\'' +
                ", CONCEPT_TYPE='" + CONCEPT_TYPE + '\'' +
                ", TERM_TYPE='" + TERM_TYPE + '\'' +
                ", COPR='" + COPR + '\'' +
                ", ENTRY='" + ENTRY + '\'' +
                ", ENTRY_T='" + ENTRY_T + '\'' +
                ", ENTRY_S='" + ENTRY_S + '\'' +
                ", FKDM='" + FKDM + '\'' +
                ", HEADWORD='" + HEADWORD + '\'' +
                ", ID='" + ID + '\'' +
                ", IDX_A='" + IDX_A + '\'' +
                ", IDX_S='" + IDX_S + '\'' +
                ", LANG='" + LANG + '\'' +
                ", NUM_CHAR_H='" + NUM_CHAR_H + '\'' +
                ", NUM_SENSE='" + NUM_SENSE + '\'' +
                ", PROD='" + PROD + '\'' +
                ", PROD_DIV='" + PROD_DIV + '\'' +
                ", PROD_TABLE='" + PROD_TABLE + '\'' +
                ", PRON='" + PRON + '\'' +
                ", S0='" + S0 + '\'' +
                ", S1='" + S1 + '\'' +
                ", S1Z='" + S1Z + '\'' +
                ", S2='" + S2 + '\'' +
                ", S2A='" + S2A + '\'' +
                ", S2B='" + S2B + '\'' +
                ", S2Z='" + S2Z + '\'' +
                ", S3='" + S3 + '\'' +
                ", S4='" + S4 + '\'' +
                ", S5='" + S5 + '\'' +
                ", S6='" + S6 + '\'' +
                ", S7='" + S7 + '\'' +
                ", SENSE_LANG='" + SENSE_LANG + '\'' +
                ", SNAPSHOT='" + SNAPSHOT + '\'' +
                ", SNAPSHOT2='" + SNAPSHOT2 + '\'' +
                ", VS1='" + VS1 + '\'' +
                ", VS2='" + VS2 + '\'' +
                ", WXDM='" + WXDM + '\'' +
                ", ZTH='" + ZTH + '\'' +
                ", CLASS='" + CLASS + '\'' +
                '}';
    }
}
