/*
 * Keeps login data in the private "logindata" SharedPreferences file and mirrors token and
 * username into static fields of DicApplication. The cached login is stored as a JSON string under
 * "login" and parsed back into a LoginBean with Gson. Login state is judged only from the
 * in-memory token, so init must have been called for isLoginState to see a saved session.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LoginDataUtils {

    private static final String KEY_LOGIN_BEAN = "login";

    /**
     * 存储信息
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putRecord(Context context, String key, String value) {
        // commit writes synchronously before returning, so a read right after it sees the value.
        context.getSharedPreferences("logindata", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 获取存储信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getRecord(Context context, String key) {
        // A key that was never written reads as "", the same as a cleared one.
        return context.getSharedPreferences("logindata", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 清除保存的值
     *
     * @param context
     * @param key
     */
    public static void clearRecord(Context context, String key) {
        context.getSharedPreferences("logindata", Context.MODE_PRIVATE).edit().putString(key, "").commit();
    }


    /**
     * 保存登录信息
     *
     * @param context
     * @param dataCache
     */
    public static void saveLoginDataCache(Context context, String dataCache) {
        putRecord(context, KEY_LOGIN_BEAN, dataCache);
    }

    /**
     * 获取缓存的登录信息
     *
     * @return
     */
    public static LoginBean getLoginBeanFromCache(Context context) {
        String dataCache = getRecord(context, KEY_LOGIN_BEAN);
        Gson gson = new Gson();
        LoginBean user = null;
        try {
            // An empty cache, as left by loginOut or clearAllData, makes Gson return null;
            // malformed JSON is printed and also gives null, so callers must check for null.
            user = gson.fromJson(dataCache, LoginBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 退出登录
     */
    public static void loginOut(Context context) {
        putRecord(context, KEY_LOGIN_BEAN, "");
        DicApplication.token = "";
        DicApplication.username = "";
    }

    /**
     * 清楚所有信息
     *
     * @param context
     */
    public static void clearAllData(Context context) {
        // Unlike loginOut, this leaves DicApplication.token and username untouched, so
        // isLoginState can still report true until they are reset.
        putRecord(context, KEY_LOGIN_BEAN, "");
    }

    /**
     * 获取创建时候获取存储的信息，存到全局变量
     *
     * @param token
     * @param username
     */
    public static void init(String token, String username) {
        DicApplication.token = token;
        DicApplication.username = username;
    }

    public static String getUserAvatarName(LoginBean user){
        return "";
    }


    public static String getUserAvatarPath(LoginBean user){
        return Environment.getExternalStorageDirectory()+ "/a/" + getUserAvatarName(user);

    }


    /***
     * 判断当前登录状态
     *
     * @return true：登录状态  false：未登录
     */
    public static boolean isLoginState() {
        // Any non-empty token counts as logged in; null and "" both count as logged out.
        return !TextUtils.isEmpty(DicApplication.token) ? true : false;
    }
}
