/*
 * Builds and starts search requests against server-side dictionary tables. Each public static
 * method fixes a table name and a comma-separated column list, then wraps the caller's
 * ODataCallback in a new ODataHandler. It passes these, with the search word, a sort string, page
 * and gd values, to the inherited commonHandle; getTest calls commonHandleTest instead. Every
 * method first calls the inherited initCommonMapData, so base-class setup runs again for each
 * request. Results travel back through the handler. An exception thrown inside the try block
 * becomes callback.onFail with its message, and is dropped when callback is null.
 */
package com.drarorel.android.mobiledictionary.odataResuest;

/**
 * Declares no fields and only static methods, so two calls share nothing through this class beyond
 * what the inherited helpers keep; most methods differ only in table, columns, sort string and
 * which ints fill the page and gd slots.
 */
public class HomeODataUtil extends BaseODataUtil {

    /**
     * Searches MDICT_DICT for word, passing a fixed 0 in the slot where the paged overload below
     * passes pageIndex, and sorts by NUM_CHAR_H.
     */
    public static void getDict(String word, int gd, ODataCallback callback) {
        // initCommonMapData and the ODataHandler constructor run before the try, so anything they
        // throw reaches the caller directly instead of arriving through callback.onFail; the same
        // holds in every method here.
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            // The column list is sent as one comma-separated string exactly as written; nothing
            // here checks the names against the table, so an edit must keep commas and spelling
            // intact.
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,FKDM,HEADWORD,ID,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_DICT";
            // The fourth argument is always an empty string in this class, and the sort string is
            // a column name; the handler built above is the only route by which results reach
            // callback.
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            // A null callback is allowed: a synchronous failure is then silently swallowed, while
            // the handler still receives the null callback it was built with.
            if (callback != null) {
                // getMessage can itself be null, for example for a bare NullPointerException, so
                // onFail must accept a null reason; the e == null branch covers the same case
                // defensively.
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Same request shape as getDict(word, gd, callback) but against MDICT_TERM, with ENTRY_T and
     * ENTRY_S added to the selected columns.
     */
    public static void getTerm(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_TERM";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_SENTENCE with a sentence-specific column set and sorts by SCORE DESC, so rows
     * with the highest SCORE come first; page slot is fixed at 0.
     */
    public static void getSentence(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "DOCUMENT,ID,SCORE,SEGMENT_EN,SEGMENT_ZH,SENT_EN,SENT_ZH,TABLE,VSM_EN,VSM_ZH,VSM1_NEW_EN,VSM1_NEW_ZH,WORD_GROUP_EN,WORD_GROUP_ZH,WORD_PAIR,WORD_PAIR_FILTER,WORD_UNALIGN_EN,WORD_UNALIGN_ZH,ZTDM";
            String tableName = "MDICT_SENTENCE";
            // The sort string carries its own direction keyword; commonHandle receives it
            // unchanged.
            commonHandle(tableName, salect, word, "", "SCORE DESC", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_XG; its column list adds SNAPSHOT2 to the getTerm columns and lists TERM_TYPE
     * in two places.
     */
    public static void getXg(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_XG";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Sends the same table, columns, sort string and slot values as getXg, so both methods yield
     * the same request for the same word and gd.
     */
    public static void getMajor(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_XG";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_YW_ZH with a two-key sort: rows are ordered by S1 first and by NUM_CHAR_H
     * only among rows whose S1 is equal.
     */
    public static void getHanyu(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
             String tableName = "MDICT_YW_ZH";
            commonHandle(tableName, salect, word, "", "S1,NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Same columns and S1,NUM_CHAR_H sort as getHanyu, but against MDICT_YW_TEST.
     */
    public static void getYW(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_YW_TEST";
            commonHandle(tableName, salect, word, "", "S1,NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Same columns and two-key sort as getHanyu, against MDICT_YW_ZH_EN.
     */
    public static void getHanying(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_YW_ZH_EN";
            commonHandle(tableName, salect, word, "", "S1,NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Same columns and two-key sort as getHanyu, against MDICT_YW_EN_ZH.
     */
    public static void getYinghan(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_YW_EN_ZH";
            commonHandle(tableName, salect, word, "", "S1,NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_M_RM with the shared entry columns, sorted by NUM_CHAR_H only, first page
     * slot 0.
     */
    public static void getRenming(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_M_RM";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_M_DM with the same columns and sort as getRenming.
     */
    public static void getDiming(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_M_DM";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Builds the same table, columns and sort as getDiming but sends them through
     * commonHandleTest, so any behaviour difference comes only from that helper.
     */
    public static void getTest(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler handler = new ODataHandler(callback);
        try {
            String columns = "ABBR,CONCEPT_TYPE,COPR,ENTRY,ENTRY_T,ENTRY_S,FKDM,HEADWORD,ID,TERM_TYPE,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,SNAPSHOT2,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_M_DM";
            commonHandleTest(tableName, columns, word, "", "NUM_CHAR_H", 0, gd, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_ABBR; its column list is the getDict list without CLASS.
     */
    public static void getAbbr(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,FKDM,HEADWORD,ID,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,TERM_TYPE,VS1,VS2,WXDM,ZTH";
            String tableName = "MDICT_ABBR";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Paged form of getDict: identical table, columns and sort, with pageIndex passed in the slot
     * the single-page form fills with 0.
     */
    public static void getDict(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "ABBR,CONCEPT_TYPE,COPR,ENTRY,FKDM,HEADWORD,ID,IDX_A,IDX_S,LANG,NUM_CHAR_H,NUM_SENSE,PROD,PROD_DIV,PROD_TABLE,PRON,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE_LANG,SNAPSHOT,TERM_TYPE,VS1,VS2,WXDM,ZTH,CLASS";
            String tableName = "MDICT_DICT";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_HZPY with a pinyin-table column set and no sort string.
     */
    public static void getHzpy(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "LETTER1,MY,SD1A,SD1B,SD2A,SD2B,SD3A,SD3B,SD4A,SD4B,SD5A,SD5B,SM,YJ,YM";
            String tableName = "MDICT_HZPY";
            // Here gd fills the sixth argument and pageIndex the seventh, the reverse of
            // getDict(word, gd, pageIndex, callback); a maintainer changing commonHandle's
            // parameters must check both orders.
            commonHandle(tableName, salect, word, "", "", gd, pageIndex, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_HZBS with five columns and no sort, using the same gd-then-pageIndex argument
     * order as getHzpy.
     */
    public static void getHzbs(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "BH,F2,HT_BS,ZF,HT_NO";
            String tableName = "MDICT_HZBS";
            commonHandle(tableName, salect, word, "", "", gd, pageIndex, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_HZ for four columns, unsorted, gd then pageIndex.
     */
    public static void getHzDetail(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "BH,BS,CHARACTER,NORM_CLASS";
            String tableName = "MDICT_HZ";
            commonHandle(tableName, salect, word, "", "", gd, pageIndex, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Same table and argument order as getHzDetail, additionally selecting HT_BS and HT_SY_BH.
     */
    public static void getHz(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "BH,BS,CHARACTER,NORM_CLASS,HT_BS,HT_SY_BH";
            String tableName = "MDICT_HZ";
            commonHandle(tableName, salect, word, "", "", gd, pageIndex, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_PYSD sorted by MY ascending, with gd in the sixth slot and pageIndex in the
     * seventh.
     */
    public static void getPysd(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "MY,SD1A,SD2A,SD3A,SD4A";
            String tableName = "MDICT_PYSD";
            commonHandle(tableName, salect, word, "", "MY asc", gd, pageIndex, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_REF with the long reference column set, fixed NUM_CHAR_H sort, and pageIndex
     * before gd as in the paged getDict.
     */
    public static void getRef(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM";
            String tableName = "MDICT_REF";
            commonHandle(tableName, salect, word, "", "NUM_CHAR_H", pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Overload that lets the caller supply the sort string; it is passed through unchanged, so an
     * empty string sends no ordering and a column name must match the table.
     */
    public static void getRef(String word,String orderby, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM";
            String tableName = "MDICT_REF";
            commonHandle(tableName, salect, word, "", orderby, pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Same columns and caller-supplied sort as getRef(word, orderby, ...), against MDICT_REF_MCW.
     */
    public static void getRefMCW(String word,String orderby, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM";
            String tableName = "MDICT_REF_MCW";
            commonHandle(tableName, salect, word, "", orderby, pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Same columns and caller-supplied sort as getRef(word, orderby, ...), against MDICT_REF_BK.
     */
    public static void getRefBK(String word,String orderby, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM";
            String tableName = "MDICT_REF_BK";
            commonHandle(tableName, salect, word, "", orderby, pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Sends the same table, columns and values as getTransLc, so the two methods are
     * interchangeable for the same word and gd.
     */
    public static void getLc(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "CYRIL_CAP,CYRIL_LOW,LATIN_CAP,LATIN_LOW,SYSTEM";
            String tableName = "MDICT_TRANS_LC";
            commonHandle(tableName, salect, word, "", "", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_WXDM168 with no sort; pageIndex fills the sixth slot and gd the seventh.
     */
    public static void get168(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "CLASS,DICT,CODE,DICT_C,NAME,NAME_ABB,SUPCODE";
            String tableName = "MDICT_WXDM168";
            commonHandle(tableName, salect, word, "", "", pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_FKDM, unsorted, with the same pageIndex-then-gd order as get168.
     */
    public static void getFKDM(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "CLASS,CODE,NAME,SUPCODE,SUB";
            String tableName = "MDICT_FKDM";
            commonHandle(tableName, salect, word, "", "", pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_LANG for code and name columns, unsorted, page slot fixed at 0.
     */
    public static void getLang(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "CODE,NAME,NAME_ABB";
            String tableName = "MDICT_LANG";
            commonHandle(tableName, salect, word, "", "", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Searches MDICT_TRANS_LC for the five transliteration columns, unsorted, page slot 0.
     */
    public static void getTransLc(String word, int gd, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "CYRIL_CAP,CYRIL_LOW,LATIN_CAP,LATIN_LOW,SYSTEM";
            String tableName = "MDICT_TRANS_LC";
            commonHandle(tableName, salect, word, "", "", 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

    /**
     * Selects mixed-case column names, unlike every other method here, and passes pageIndex then
     * gd with no sort.
     */
    public static void getLiteratureData(String word, int gd, int pageIndex, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "Creator,DownloadedTimes,Date,ItCitedTimes,Source,Summary,Title,Id";
            // Four table names joined by commas travel as one tableName string; how commonHandle
            // treats the list is decided there, not here.
            String tableName = "CJFD,CDFD,CMFD,CPFD";
            commonHandle(tableName, salect, word, "", "", pageIndex, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_CRFD with a caller-supplied sort and a fixed 0 page slot; the column list
     * adds NUM_CHAR_H and PROD to the getRef set.
     */
    public static void getPoolData(String word, int gd, String orderby, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_CHAR_H,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PROD,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM";
            String tableName = "MDICT_CRFD";
            commonHandle(tableName, salect, word, "", orderby, 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }
    /**
     * Searches MDICT_REF with the getRef columns plus YT_LABEL, caller-supplied sort, and a fixed
     * 0 page slot, so only one page slot value is ever requested.
     */
    public static void getChineseDict(String word, int gd, String orderby, ODataCallback callback) {
        initCommonMapData();
        ODataHandler hand = new ODataHandler(callback);
        try {
            String salect = "AUTHORITY,AUTO_TITLE,BOOK,BOOK_ID,CODE,CONCEPT_TYPE,COPR,ENTRY,ENTRY_10,ENTRY_11,ENTRY_12,ENTRY_13,ENTRY_14,ENTRY_15,ENTRY_2,ENTRY_3,ENTRY_4,ENTRY_5,ENTRY_61,ENTRY_62,ENTRY_63,ENTRY_ID,FILE_PATH,FKDM,GXPC,HEADWORD,IDX_A,IDX_PATH,IDX_S,IDX_TYPE,LANG,LEAF_NODE,LXDM,MEDIA,NODE_CLS,NODE_DEG,NORM_ADMIN,NORM_EFF,NUM_CHAR,NUM_PIC,NUM_TAB,PAGE,PAGE_PDF,PARENT_CODE,PARENT_NODE,PC,PUB_DATE,PUB_PLACE,PUB_YEAR,PUBLISHER,REF,S0,S1,S1Z,S2,S2A,S2B,S2Z,S3,S4,S5,S6,S7,SENSE,SENSE_LANG,SER_ID,SNAPSHOT,SRC_DB,SYS_VSM,TERM_TYPE,TYPE,USABLE,VS1,VS2,VS3,WXDM,ZJDM,ZJPCDM,ZLMDM,ZTDM,ZTH,ZTPCDM,ZTZLMDM,YT_LABEL";
               String tableName ="MDICT_REF";
            commonHandle(tableName, salect, word, "", orderby, 0, gd, hand);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e == null ? null : e.getMessage());
            }
        }
    }

}
