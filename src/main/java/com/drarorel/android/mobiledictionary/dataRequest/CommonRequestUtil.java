/*
 * Static helpers that each build one endpoint URL and, for POSTs, a JSON body, then hand both to
 * the shared OkHttpUtil instance with the caller's callback. Nothing is parsed or awaited here, so
 * results arrive only through that callback. getServerTime alone goes through OkHttpUtil.getTime
 * instead of get or post. getDicResultRelevance and getDicOpenPermission post to the same
 * endpoint: the first assembles the body from its arguments plus the client id, while the second
 * sends a body the caller has already built.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import android.content.Context;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.MacUtil;

public class CommonRequestUtil {

    public static void getServerTime(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/time";
        OkHttpUtil.getInstance().getTime(url,myOkHttpCallBack);
    }

    /**
     * 提交用户建议
     * @param content
     * @param myOkHttpCallBack
     */
    public static void inserSuggestion(String content,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/suggestion/insert";
        String body=JsonUtil.toJson("content",content);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 检查词典结果的权限
     * @param ctx
     * @param typeid
     * @param fileid
     * @param filename
     * @param status
     * @param myOkHttpCallBack
     */
    public static void getDicResultRelevance(Context ctx,String typeid,String fileid,
                                         String filename,String status,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/chkauthority";
        // Adds clientid from MacUtil.getCliendid(ctx), which is why this method needs a Context;
        // the status argument is sent under the key isbind.
        String body=JsonUtil.toJson("typeid",typeid,"fileid",fileid,"filename",filename,
                    "clientid", MacUtil.getCliendid(ctx),"isbind",status);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 获取词典开通权限
     */
    public static void getDicOpenPermission(String body,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/chkauthority";
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }


    /**
     * 一次性添加自定义专业
     * @param body
     * @param myOkHttpCallBack
     */
    public static void addMajorCustomAll(String body, MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/profession/complete";
        // The caller builds the entire body, so many entries can go in one request instead of one
        // addMajorCustom call each.
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 添加自定义专业
     * @param code
     * @param name
     * @param orders
     * @param myOkHttpCallBack
     */
    public static void addMajorCustom(String code,String name,String orders,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/profession/add";
        String body=JsonUtil.toJson("code",code,"name",name,"orders",orders);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 获取所有自定义专业
     * @param myOkHttpCallBack
     */
    public static void getMajorCustomAll(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/profession/get";
        // toJson is called with no pairs because post always takes a body, even when no fields are
        // sent.
        String body=JsonUtil.toJson();
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

}
