/*
 * Per-user key-value storage in SharedPreferences. The file name is the current
 * DicApplication.username followed by one of the two key constants: strings go to the file ending
 * in KEY_ORGAN and booleans to the one ending in KEY_RELEVANCE, so switching users reads different
 * files.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.mobiledictionary.base.DicApplication;

public class RelevanceSPUtils {
    public static final String KEY_ORGAN = "which_organ";//机构number
    public static final String KEY_RELEVANCE = "relevance_open";//关联开关

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(DicApplication.username + KEY_ORGAN, Context.MODE_PRIVATE)
                        .edit();
        // commit writes synchronously on the calling thread before returning.
        editor.putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(DicApplication.username + KEY_ORGAN, Context.MODE_PRIVATE);
        // A key never written reads as the string "0", not null.
        return sharedPreferences.getString(key, "0");
    }

    public static void putOrganBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(DicApplication.username + KEY_RELEVANCE, Context.MODE_PRIVATE)
                        .edit();
        editor.putBoolean(key, value).commit();
    }

    public static Boolean getOrganBoolean(Context context, String key) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(DicApplication.username + KEY_RELEVANCE, Context.MODE_PRIVATE);
        // A key never written reads as false.
        return sharedPreferences.getBoolean(key, false);
    }
}
