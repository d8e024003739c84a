/*
 * Holds one pool record as a flat set of public String fields, plus the lowercase itemtype and
 * itemId. Every value stays text, including those with numeric-looking names such as NUM_CHAR,
 * PAGE or PUB_YEAR, so callers parse numbers themselves and must expect null for any field never
 * set. The only behaviour is toString, which prints the uppercase fields in name order rather than
 * in declaration order.
 */
package com.drarorel.android.mobiledictionary.bean;

public class PoolBean {


    /**
     * itemtype and itemId are the only two fields toString does not print.
     */
    public String itemtype;
    public String itemId;
    /**
     * Fields from here on are plain Strings with no default, so each is null until assigned.
     */
    public String ZTH ;
    public String ENTRY ;
    public String ENTRY_2 ;
    public String ENTRY_3 ;
    public String ENTRY_4 ;
    public String ENTRY_5 ;
    public String ENTRY_61 ;
    public String ENTRY_62 ;
    public String ENTRY_63 ;
    public String SER_ID ;
    public String ZTDM ;
    /**
     * ENTRY_ID is separate from ENTRY and from itemId; no code here keeps them in step.
     */
    public String ENTRY_ID;
    public String CONCEPT_TYPE ;
    public String ENTRY_10 ;
    public String ENTRY_11 ;
    public String ENTRY_12 ;

    public String ENTRY_13 ;
    public String ENTRY_14 ;
    public String ENTRY_15 ;
    public String IDX_S ;
    public String IDX_A ;

    /**
     * TYPE is separate from the lowercase itemtype; nothing in this class links the two.
     */
    public String TYPE ;
    public String FKDM ;
    public String AUTHORITY ;
    public String PUBLISHER ;
    public String PUB_DATE ;

    public String PUB_PLACE ;
    public String HEADWORD ;
    public String TERM_TYPE ;
    public String CODE ;
    public String NODE_DEG ;

    public String PC ;



    public String IDX_PATH ;
    public String BOOK_ID ;
    public String FILE_PATH ;
    public String S0 ;
    public String S1 ;

    public String S1Z ;
    public String S2 ;
    public String S2A ;
    public String S2B ;
    public String S2Z ;

    public String S3 ;
    public String S4 ;
    public String S5 ;
    public String S6 ;
    public String S7 ;

    public String ZJDM ;
    public String ZTZLMDM ;
    public String ZJPCDM ;
    public String ZLMDM;
    public String ZTPCDM ;

    public String PARENT_NODE ;
    public String PARENT_CODE ;
    public String LEAF_NODE ;
    public String SENSE ;

    public String SENSE_LANG ;
    public String COPR ;
    public String AUTO_TITLE ;
    public String SRC_DB ;

    public String BOOK ;
    public String NORM_EFF ;
    public String NORM_ADMIN ;
    public String NODE_CLS ;
    public String LANG ;
    public String VS1 ;
    public String VS2 ;
    public String VS3 ;
    public String USABLE ;
    public String SNAPSHOT ;

    public String PAGE ;
    public String PAGE_PDF ;
    public String SYS_VSM ;
    public String GXPC ;
    public String NUM_CHAR ;

    public String NUM_CHAR_H ;
    public String NUM_TAB ;
    public String NUM_PIC ;
    public String MEDIA ;

    public String LXDM ;
    /**
     * WXDM and FKDM share names with fields of LanguageClassTwo, but nothing here connects the two
     * classes.
     */
    public String WXDM ;

    /**
     * Lists the fields sorted by name compared without regard to case, not in declaration order.
     * So ENTRY_10 comes before ENTRY_2 because '1' sorts below '2', and PUB_YEAR comes before
     * PUBLISHER because, lowercased, '_' (0x5F) sorts below 'l' (0x6C). A new field has to be
     * added here by hand, at its sorted position, to show up.
     */
    @Override
    public String toString() {
        return "PoolBean{" +
                "AUTHORITY='" + AUTHORITY + '\'' +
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
                ", NUM_CHAR_H='" + NUM_CHAR_H + '\'' +
                ", NUM_PIC='" + NUM_PIC + '\'' +
                ", NUM_TAB='" + NUM_TAB + '\'' +
                ", PAGE='" + PAGE + '\'' +
                ", PAGE_PDF='" + PAGE_PDF + '\'' +
                ", PARENT_CODE='" + PARENT_CODE + '\'' +
                ", PARENT_NODE='" + PARENT_NODE + '\'' +
                ", PC='" + PC + '\'' +
                ", PROD='" + PROD + '\'' +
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
                ", S2Z='" + S2Z + '\'' +
                ", S3='" + S3 + '\'' +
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

    /**
     * IDX_TYPE, PROD, PUB_YEAR and REF are declared after toString, which Java allows because a
     * method may use instance fields declared later; they are still printed, at their sorted
     * places in the list above.
     */
    public String IDX_TYPE ;
    public String PROD ;
    public String PUB_YEAR ;
    public String REF ;
}
