/*
 * Sends the user's dictionary-entry favourite requests through the shared OkHttpUtil instance, and
 * the results come back only through the supplied callback. Insert, the favourite check, the paged
 * list and delete-all are POSTs with JsonUtil bodies, while delete-by-id is a GET with the id in
 * the path. No method keeps state.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.JsonUtil;

//收藏数据请求
public class UserCollectRequestUtil {

    /***
     * @param language     语言
     * @param head         词条
     * @param itemId       收藏的 条目id
     * @param prodDiv      产品id
     */
    public static void insertDicCollect(String language, String head, String itemId, String snapshotDigest,
                                        String prodDiv, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/user/dictionarylabel/insert";
        // The product key is sent in camel case as "prodDiv", unlike the lowercase keys around it.
        String param = JsonUtil.toJson("language", language, "head", head, "itemid", itemId, "snapshotdigest", snapshotDigest, "prodDiv", prodDiv);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    //判断本条信息是否收藏
    public static void isCollect(String itemId, final OkHttpUtil.MyOkHttpCallBack callBack) {
        // itemId is sent twice, once in the query string and once in the JSON body.
        String url = "http://dict.example/crfdmngr/app/user/dictionarylabel/iscollectd?itemid=" + itemId;
        String param = JsonUtil.toJson("itemid", itemId);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    //获取收藏信息列表
    public static void getUserNoSearchDicCollect(int page, String row, final OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/user/dictionarylabel/getlist?page=" + page + "&rows=" + row;
        // page is converted with String.valueOf so every body value is a string; page 3 with row
        // "10" sends page "3" and rows "10".
        String param = JsonUtil.toJson("page", String.valueOf(page), "rows", row);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    //删除单条收藏信息
    public static void deleteSingleDicCollect(int id, OkHttpUtil.MyOkHttpCallBack callBack) {
        // The int id is appended to the path as decimal text.
        String url = "http://dict.example/crfdmngr/app/user/dictionarylabel/deletebyid/" + id;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    //删除所有收藏信息
    public static void deleteAllDicCollect(OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/user/dictionarylabel/delete";
        // toJson is called with no pairs, so this POST carries no fields.
        String param = JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url, param, callBack);
    }
}
