/*
 * Carries one bilingual example-sentence record as nineteen public String fields: English and
 * Chinese sentences, their segmentations and highlight variants, word groups and word-pair fields.
 * An instance is made either empty, to be filled field by field, or through the nineteen-argument
 * constructor. toString dumps every field for debugging, and no field is checked or typed beyond
 * String.
 */
package com.drarorel.android.mobiledictionary.bean;

public class SentenceBean {
    public String DOCUMENT;//文档号
    public String ID;
    /**
     * SCORE is held as text like every other field, so it must be parsed before any numeric
     * comparison, since as Strings "10" sorts before "9".
     */
    public String SCORE;//数据库排序
    public String SEGMENT_EN;//英文分词
    public String SEGMENT_ZH;//中文分词
    public String SENT_EN;//英文简单句
    public String SENT_ZH;//中文简单句
    public String TABLE;//来源表
    public String VSM_EN;//英文分词高亮
    public String VSM_ZH;//中文分词高亮
    public String VSM1_NEW_EN;//英文分词高亮
    public String VSM1_NEW_ZH;//中文分词高亮
    public String WORD_GROUP_EN;//词组英文
    public String WORD_GROUP_ZH;//词组中文
    public String WORD_PAIR;
    public String WORD_PAIR_FILTER;
    public String WORD_UNALIGN_EN;
    public String WORD_UNALIGN_ZH;
    public String ZTDM;//专题代码

    @Override
    public String toString() {
        // Unset fields print as 'null', e.g. a record with only ID set shows DOCUMENT='null'.
        return "SentenceBean{" +
                "DOCUMENT='" + DOCUMENT + '\'' +
                ", ID='" + ID + '\'' +
                ", SCORE='" + SCORE + '\'' +
                ", SEGMENT_EN='" + SEGMENT_EN + '\'' +
                ", SEGMENT_ZH='" + SEGMENT_ZH + '\'' +
                ", SENT_EN='" + SENT_EN + '\'' +
                ", SENT_ZH='" + SENT_ZH + '\'' +
                ", TABLE='" + TABLE + '\'' +
                ", VSM_EN='" + VSM_EN + '\'' +
                ", VSM_ZH='" + VSM_ZH + '\'' +
                ", VSM1_NEW_EN='" + VSM1_NEW_EN + '\'' +
                ", VSM1_NEW_ZH='" + VSM1_NEW_ZH + '\'' +
                ", WORD_GROUP_EN='" + WORD_GROUP_EN + '\'' +
                ", WORD_GROUP_ZH='" + WORD_GROUP_ZH + '\'' +
                ", WORD_PAIR='" + WORD_PAIR + '\'' +
                ", WORD_PAIR_FILTER='" + WORD_PAIR_FILTER + '\'' +
                ", WORD_UNALIGN_EN='" + WORD_UNALIGN_EN + '\'' +
                ", WORD_UNALIGN_ZH='" + WORD_UNALIGN_ZH + '\'' +
                ", ZTDM='" + ZTDM + '\'' +
                '}';
    }

    /**
     * Leaves all nineteen fields null, so a caller must set each field it later reads.
     */
    public SentenceBean() {

    }

    /**
     * Each argument is assigned one-to-one in declaration order. Because all nineteen are Strings,
     * passing SENT_ZH where SENT_EN belongs compiles without error, so keep the call's argument
     * order exactly as listed.
     */
    public SentenceBean(String DOCUMENT, String ID, String SCORE, String SEGMENT_EN, String SEGMENT_ZH, String SENT_EN, String SENT_ZH, String TABLE, String VSM_EN, String VSM_ZH, String VSM1_NEW_EN, String VSM1_NEW_ZH, String WORD_GROUP_EN, String WORD_GROUP_ZH, String WORD_PAIR, String WORD_PAIR_FILTER, String WORD_UNALIGN_EN, String WORD_UNALIGN_ZH, String ZTDM) {
        this.DOCUMENT = DOCUMENT;
        this.ID = ID;
        this.SCORE = SCORE;
        this.SEGMENT_EN = SEGMENT_EN;
        this.SEGMENT_ZH = SEGMENT_ZH;
        this.SENT_EN = SENT_EN;
        this.SENT_ZH = SENT_ZH;
        this.TABLE = TABLE;
        this.VSM_EN = VSM_EN;
        this.VSM_ZH = VSM_ZH;
        this.VSM1_NEW_EN = VSM1_NEW_EN;
        this.VSM1_NEW_ZH = VSM1_NEW_ZH;
        this.WORD_GROUP_EN = WORD_GROUP_EN;
        this.WORD_GROUP_ZH = WORD_GROUP_ZH;
        this.WORD_PAIR = WORD_PAIR;
        this.WORD_PAIR_FILTER = WORD_PAIR_FILTER;
        this.WORD_UNALIGN_EN = WORD_UNALIGN_EN;
        this.WORD_UNALIGN_ZH = WORD_UNALIGN_ZH;
        this.ZTDM = ZTDM;
    }
}
