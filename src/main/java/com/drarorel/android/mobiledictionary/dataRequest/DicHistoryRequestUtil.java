/*
 * Wraps two parallel sets of four endpoints, one for search records and one for browse records:
 * fetch a page, insert or update, delete all, and delete by id. Each method builds a URL, posts a
 * JSON body through the shared OkHttpUtil instance and leaves all response handling to the
 * caller's callback. The list calls carry page and rows twice, once in the query string and again
 * in the body.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.mobiledictionary.util.JsonUtil;

public class DicHistoryRequestUtil {

    //***********************无痕检索

    /**
     * 获取无痕检索记录
     * @param page
     * @param rows
     * @param myOkHttpCallBack
     */
    public static void getUserNoSearchQueryHistory(int page, String rows, MyOkHttpCallBack myOkHttpCallBack){
        // page is an int but rows is a String. For page=2 and rows "20", the URL ends
        // ?page=2&rows=20 and the body gets page as the text "2".
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninsearchrecord/getlist"+"?page="+page+"&rows="+rows;
        String body=JsonUtil.toJson("page",String.valueOf(page),"rows",rows);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 插入或修改无痕检索
     * @param word
     * @param myOkHttpCallBack
     */
    public static void postUserQueryHistory(String word, MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninsearchrecord/insertorupdate";
        // Only the word is sent; whether the record is inserted or updated is decided by the
        // endpoint.
        String body=JsonUtil.toJson("word",word);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 删除所有无痕检索
     * @param myOkHttpCallBack
     */
    public static void clearAllUserQueryHistory(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninsearchrecord/delete";
        // An empty toJson() body still goes out because the request is a POST; the endpoint path
        // alone selects delete-all.
        String body=JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);

    }

    /**
     * 根据id删除无痕检索
     * @param id
     * @param myOkHttpCallBack
     */
    public static void clearUserQueryHistory(long id, MyOkHttpCallBack myOkHttpCallBack){
        // The id is appended as a path segment, e.g. id=42 makes the path end in deletebyid/42,
        // and the body carries no fields.
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninsearchrecord/deletebyid/"+id;
        String body=JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    //***********************无痕浏览
    /**
     * 获取无痕浏览记录
     * @param page
     * @param rows
     * @param myOkHttpCallBack
     */
    public static void getUserNoSearchBrowsingHistory(int page, String rows, MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninbrowserecord/getlist"+"?page="+page+"&rows="+rows;
        String body=JsonUtil.toJson("page",String.valueOf(page),"rows",rows);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 插入或修改无痕浏览
     * @param body
     * @param myOkHttpCallBack
     */
    public static void postUserBrowsingHistory(String body, MyOkHttpCallBack myOkHttpCallBack){
        // Unlike postUserQueryHistory, the caller supplies the whole body, so this method adds no
        // fields of its own.
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninbrowserecord/insertorupdate";
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 删除所有无痕浏览
     * @param myOkHttpCallBack
     */
    public static void clearAllUserBrowsingHistory(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninbrowserecord/delete";
        String body=JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);

    }

    /**
     * 根据id删除无痕浏览记录
     * @param id
     * @param myOkHttpCallBack
     */
    public static void clearUserBrowsingHistory(int id, MyOkHttpCallBack myOkHttpCallBack){
        // Takes an int id, while the search-record counterpart takes a long, so ids outside the
        // int range cannot be passed here.
        String url="http://mdict.dictionary.example/crfdmngr/app/user/noninbrowserecord/deletebyid/"+id;
        String body=JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

}
