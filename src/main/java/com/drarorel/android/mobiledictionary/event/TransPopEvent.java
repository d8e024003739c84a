/*
 * Holds a list of SortModel entries plus name and tag strings. The list reference is kept as
 * passed, so later changes by the caller show through.
 */
package com.drarorel.android.mobiledictionary.event;

import com.drarorel.android.mobiledictionary.transdialogview.SortModel;

import java.util.List;

/**
 * 启动百度翻译pop框
 */
public class TransPopEvent {

        public List<SortModel> filterDateList;
        public String name;
        public String tag;

    public TransPopEvent( List<SortModel> filterDateList , String name, String tag) {
        this.filterDateList = filterDateList;
        this.name = name;
        this.tag = tag;
    }
}
