/*
 * Stores strings per user in a SharedPreferences file named by the package name followed by
 * DicApplication.username. put commits synchronously, and an absent key reads as an empty string.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.mobiledictionary.base.DicApplication;

public class TranslateSPUtils {

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(context.getPackageName() + DicApplication.username, Context.MODE_PRIVATE)
                        .edit();
        editor.putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName() + DicApplication.username, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }
}
