/*
 * Copies a TransHisBean into a new TransHistoryBean, renaming the fields and turning the short
 * engine code into a full engine name.
 */
package com.drarorel.android.mobiledictionary.util;

import com.drarorel.android.mobiledictionary.bean.TransHisBean;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;

public class ChangeBeanUtil {
    public static TransHistoryBean changeBean(TransHisBean bean) {
        TransHistoryBean history = new TransHistoryBean();
        // A null bean yields an empty TransHistoryBean rather than null.
        if (bean != null) {
            history.fromLanguage = bean.sourcelang;
            history.toLanguage = bean.destlang;
            history.fromTrans = bean.content;
            history.toTrans = bean.digest;
            // Only "gg" and "yd" are matched; any other non-null type becomes "baidu". bean.type
            // must not be null, since equals is called on it.
            if (bean.type.equals("gg")) {
                history.type = "google";
            } else if (bean.type.equals("yd")) {
                history.type = "youdao";
            } else {
                history.type = "baidu";
            }
            history.time = bean.time;
            history.modified = bean.modified;
            // The source bean's id is kept as delid.
            history.delid = bean.id;
            return history;
        } else {
            return history;
        }
    }
}
