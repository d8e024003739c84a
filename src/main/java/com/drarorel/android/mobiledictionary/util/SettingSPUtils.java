/*
 * Stores app setting switches as booleans in one SharedPreferences file, "settingdata", whose name
 * does not depend on the logged-in user. The KEY_ constants name its entries.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSPUtils {
    public static final String KEY_LOCALSERVICE = "setting_local";//服务器地址
    public static final String KEY_WIFI = "setting_wifi";//wifi下自动下载词库
    public static final String KEY_UPDATA = "setting_updata";//软件更新提醒
    public static final String KEY_HANDS = "setting_hands";//摇一摇
    public static final String KEY_MESSAGE = "setting_message";//系统消息
    public static final String KEY_DELETEPERSON = "setting_selete";//清除用户数据
    public static final String KEY_KEEPLITE = "setting_keeplite";//节约数据开关

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("settingdata", Context.MODE_PRIVATE)
                        .edit();
        // commit writes synchronously before this method returns.
        editor.putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("settingdata", Context.MODE_PRIVATE);
        // A setting never written reads as false, so each switch starts off until it is stored
        // once.
        return sharedPreferences.getBoolean(key, false);
    }
}
