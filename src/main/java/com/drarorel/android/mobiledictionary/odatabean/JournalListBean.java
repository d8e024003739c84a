/*
 * Paged result wrapper: counts, error details and Rows of JournalBean, each holding a list of
 * name/value cells.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.util.ArrayList;
import java.util.List;

public class JournalListBean {

    public int Count;
    public ArrayList<JournalBean> Rows;
    public String Description;
    public int ErrorCode;
    public String ErrorMessage;
    public ArrayList Info;
    public int ProcessingTime;
    public int Start;

    public List<BaseODataBean> dataList;

    /**
     * These inner classes are non-static, so each instance needs an enclosing JournalListBean to
     * be created.
     */
    public class JournalBean{
        public ArrayList<JournalInfo> Cells;
        public String Id;
        public String Type;
    }


    public class JournalInfo{
        public String Name;
        public String Value;
    }
}
