/*
 * Carries one reference record as eighty-three public string fields plus an item id and type, with
 * no validation, defaults or behaviour beyond toString. Other code fills and reads it field by
 * field, so every value stays null until assigned. Because no serialVersionUID is declared, the
 * JVM derives one from the class structure, and adding, removing or renaming a field stops older
 * serialized copies from loading.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

public class RefBean implements Serializable {
    public String itemId;
    public String itemtype;

    public String AUTHORITY;
    public String AUTO_TITLE;
    public String BOOK;
    public String BOOK_ID;
    public String CODE;
    /**
     * CONCEPT_TYPE, TERM_TYPE, HEADWORD and the S and VS fields share names with ProjectsBean, but
     * the two classes are unrelated types, so converting between them means copying field by
     * field.
     */
    public String CONCEPT_TYPE;
    public String COPR;
    public String ENTRY;
    /**
     * ENTRY_10 to ENTRY_63 are individual fields with gaps in their suffixes (no 6 to 9, no 60),
     * so any loop over them must list the names explicitly.
     */
    public String ENTRY_10;
    public String ENTRY_11;
    public String ENTRY_12;
    public String ENTRY_13;
    public String ENTRY_14;
    public String ENTRY_15;
    public String ENTRY_2;
    public String ENTRY_3;
    public String ENTRY_4;
    public String ENTRY_5;
    public String ENTRY_61;
    public String ENTRY_62;
    public String ENTRY_63;
    /**
     * ENTRY_ID, BOOK_ID, SER_ID and itemId are independent strings; nothing here ties one to
     * another.
     */
    public String ENTRY_ID;
    public String FILE_PATH;
    public String FKDM;
    public String GXPC;
    public String HEADWORD;
    public String IDX_A;
    public String IDX_PATH;
    public String IDX_S;
    public String IDX_TYPE;
    public String LANG;
    public String LEAF_NODE;
    public String LXDM;
    public String MEDIA;
    public String NODE_CLS;
    public String NODE_DEG;
    public String NORM_ADMIN;
    public String NORM_EFF;
    /**
     * Counts, pages and years such as NUM_CHAR, PAGE and PUB_YEAR are kept as text, so sorting
     * them as strings puts "10" before "9"; parse them before comparing.
     */
    public String NUM_CHAR;
    public String NUM_PIC;
    public String NUM_TAB;
    public String PAGE;
    public String PAGE_PDF;
    /**
     * PARENT_CODE and PARENT_NODE are plain strings, so any tree built from them has to resolve
     * each link by lookup, since no object reference is held.
     */
    public String PARENT_CODE;
    public String PARENT_NODE;
    public String PC;
    public String PUBLISHER;
    public String PUB_DATE;
    public String PUB_PLACE;
    public String PUB_YEAR;
    public String REF;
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
    public String SENSE;
    public String SENSE_LANG;
    public String SER_ID;
    public String SNAPSHOT;
    public String SRC_DB;
    public String SYS_VSM;
    public String TERM_TYPE;
    public String TYPE;
    /**
     * USABLE and LEAF_NODE are text, not booleans, so callers compare strings rather than test a
     * flag.
     */
    public String USABLE;
    public String VS1;
    public String VS2;
    /**
     * VS3 exists here in addition to the VS1 and VS2 that ProjectsBean also has.
     */
    public String VS3;
    public String WXDM;
    public String ZJDM;
    public String ZJPCDM;
    public String ZLMDM;
    public String ZTDM;
    public String ZTH;
    public String ZTPCDM;
    public String ZTZLMDM;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and null prints as 'null'. The order mostly
        // follows the declarations, but PUBLISHER comes after the PUB_ fields and S3 comes before
        // S2Z, so nothing should parse this text by position.
        return "RefBean{" +
                "itemId='" + itemId + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", AUTHORITY='" + AUTHORITY + '\'' +
                ", AUTO_TITLE='" + AUTO_TITLE + '\'' +
                ", BOOK='" + BOOK + '\'' +
                ", BOOK_ID='" + BOOK_ID + '\'' +
                ", CODE='" + CODE + '\'' +
                ", CONCEPT_TYPE='" + CONCEPT_TYPE + '\'' +
                ", COPR='" + COPR + '\'' +
                ", ENTRY='" + ENTRY + '\'' +
                ", ENTRY_10='" + ENTRY_10 + '\'' +
                ", ENTRY_11='" + ENTRY_11 + '\'' +
                ", ENTRY_12='" + ENTRY_12 + '\'' +
                ", ENTRY_13='" + ENTRY_13 + '\'' +
                ", ENTRY_14='" + ENTRY_14 + '\'' +
                ", ENTRY_15='" + ENTRY_15 + '\'' +
                ", ENTRY_2='" + ENTRY_2 + '\'' +
                ", ENTRY_3='" + ENTRY_3 + '\'' +
                ", ENTRY_4='" + ENTRY_4 + '\'' +
                ", ENTRY_5='" + ENTRY_5 + '\'' +
                ", ENTRY_61='" + ENTRY_61 + '\'' +
                ", ENTRY_62='" + ENTRY_62 + '\'' +
                ", ENTRY_63='" + ENTRY_63 + '\'' +
                ", ENTRY_ID='" + ENTRY_ID + '\'' +
                ", FILE_PATH='" + FILE_PATH + '\'' +
                ", FKDM='" + FKDM + '\'' +
                ", GXPC='" + GXPC + '\'' +
                ", HEADWORD='" + HEADWORD + '\'' +
                ", IDX_A='" + IDX_A + '\'' +
                ", IDX_PATH='" + IDX_PATH + '\'' +
                ", IDX_S='" + IDX_S + '\'' +
                ", IDX_TYPE='" + IDX_TYPE + '\'' +
                ", LANG='" + LANG + '\'' +
                ", LEAF_NODE='" + LEAF_NODE + '\'' +
                ", LXDM='" + LXDM + '\'' +
                ", MEDIA='" + MEDIA + '\'' +
                ", NODE_CLS='" + NODE_CLS + '\'' +
                ", NODE_DEG='" + NODE_DEG + '\'' +
                ", NORM_ADMIN='" + NORM_ADMIN + '\'' +
                ", NORM_EFF='" + NORM_EFF + '\'' +
                ", NUM_CHAR='" + NUM_CHAR + '\'' +
                ", NUM_PIC='" + NUM_PIC + '\'' +
                ", NUM_TAB='" + NUM_TAB + '\'' +
                ", PAGE='" + PAGE + '\'' +
                ", PAGE_PDF='" + PAGE_PDF + '\'' +
                ", PARENT_CODE='" + PARENT_CODE + '\'' +
                ", PARENT_NODE='" + PARENT_NODE + '\'' +
                ", PC='" + PC + '\'' +
                ", PUB_DATE='" + PUB_DATE + '\'' +
                ", PUB_PLACE='" + PUB_PLACE + '\'' +
                ", PUB_YEAR='" + PUB_YEAR + '\'' +
                ", PUBLISHER='" + PUBLISHER + '\'' +
                ", REF='" + REF + '\'' +
                ", S0='" + S0 + '\'' +
                ", S1='" + S1 + '\'' +
                ", S1Z='" + S1Z + '\'' +
                ", S2='" + S2 + '\'' +
                ", S2A='" + S2A + '\'' +
                ", S2B='" + S2B + '\'' +
                ", S3='" + S3 + '\'' +
                ", S2Z='" + S2Z + '\'' +
                ", S4='" + S4 + '\'' +
                ", S5='" + S5 + '\'' +
                ", S6='" + S6 + '\'' +
                ", S7='" + S7 + '\'' +
                ", SENSE='" + SENSE + '\'' +
                ", SENSE_LANG='" + SENSE_LANG + '\'' +
                ", SER_ID='" + SER_ID + '\'' +
                ", SNAPSHOT='" + SNAPSHOT + '\'' +
                ", SRC_DB='" + SRC_DB + '\'' +
                ", SYS_VSM='" + SYS_VSM + '\'' +
                ", TERM_TYPE='" + TERM_TYPE + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", USABLE='" + USABLE + '\'' +
                ", VS1='" + VS1 + '\'' +
                ", VS2='" + VS2 + '\'' +
                ", VS3='" + VS3 + '\'' +
                ", WXDM='" + WXDM + '\'' +
                ", ZJDM='" + ZJDM + '\'' +
                ", ZJPCDM='" + ZJPCDM + '\'' +
                ", ZLMDM='" + ZLMDM + '\'' +
                ", ZTDM='" + ZTDM + '\'' +
                ", ZTH='" + ZTH + '\'' +
                ", ZTPCDM='" + ZTPCDM + '\'' +
                ", ZTZLMDM='" + ZTZLMDM + '\'' +
                '}';
    }
}
