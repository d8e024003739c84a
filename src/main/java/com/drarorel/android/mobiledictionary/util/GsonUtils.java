/*
 * Wraps Gson conversion between JSON text and objects in four forms: two report the outcome
 * through a CallBack, and two return the value directly, giving an empty string or null on
 * failure. A fresh Gson is built on each call, so calls share no state. parse2Class instead fills
 * a new object by reflection from a list of name/value entries, matching each entry's Name to a
 * field declared on the target class.
 */
package com.drarorel.android.mobiledictionary.util;

import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GsonUtils {

    public static <T> void fromJson(String s, Class<T> tClass, CallBack<T> callBack) {
        try {
            Gson mGson = new Gson();
            T t = mGson.fromJson(s, tClass);
            // This call sits inside the try, so an exception thrown by the caller's own callBack
            // also ends up in exception().
            callBack.callBack(t);
        } catch (Exception e) {
            callBack.exception(e);
            e.printStackTrace();
        }
    }

    public static void toJson(Object object, CallBack<String> callBack) {
        try {
            Gson mGson = new Gson();
            String json = mGson.toJson(object);
            callBack.callBack(json);
        } catch (Exception e) {
            callBack.exception(e);
            e.printStackTrace();
        }
    }

    public static <T> String tojson(T t){
        String jSon = "";
        try {
            Gson mGson = new Gson();
            jSon = mGson.toJson(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when serialization throws.
        return jSon;
    }

    public static <T> T fromJson(String s, Class<T> tClass) {
        T t = null;
        try {
            Gson mGson = new Gson();
             t = mGson.fromJson(s, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    public static <T> T parse2Class(ArrayList<JournalListBean.JournalInfo> journalInfos,
                                    Class<T> tClass) {
        T t = null;
        try {
            // Needs an accessible no-argument constructor; if construction fails, the outer catch
            // logs it and null is returned.
            t = tClass.newInstance();
            for (JournalListBean.JournalInfo journalInfo : journalInfos) {
                Field objField = null;
                try {
                    // getDeclaredField sees only fields declared on tClass itself, not inherited
                    // ones; an entry whose name matches no field, or whose value cannot be
                    // assigned to the field's type, is skipped silently.
                    objField = tClass.getDeclaredField(journalInfo.Name);
                    objField.setAccessible(true);
                    objField.set(t, journalInfo.Value);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            LogSuperUtil.i("Tag", "e=" + e);
        }

        return t;
    }


    public interface CallBack<T> {
        void callBack(T t);

        void exception(Exception e);

    }


}
