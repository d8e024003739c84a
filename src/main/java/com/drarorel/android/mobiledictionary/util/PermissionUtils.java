/*
 * Builds a request body describing a dictionary file and asks the server for open permission
 * through CommonRequestUtil, then turns the asynchronous outcome into a Message on the caller's
 * Handler. Both methods send the same fields, but the second one first requires a user login and
 * cleans the file name. Results reach the caller only through handler_data, so the looper of that
 * Handler decides which thread sees them, and the server's result string travels in Message.obj.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.mobiledictionary.dataRequest.CommonRequestUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;

public class PermissionUtils {


    /**
     * 请求打开权限，结果通过 handler_data 发送：what 为 0 表示成功，1 表示失败
     *
     * @param fileName     文件id与文件名
     * @param prod         prod
     * @param typeId       typeid
     * @param context
     * @param handler_data Handler
     */
    public static void getDicOpenPermission(String fileName,
                                            String prod,
                                            String typeId,
                                            Context context,

                                            final Handler handler_data) {
        String object ;//服务端参数
        // isbind is the only field that differs between the two branches: "1" when OrganUtil
        // reports an organization login, "0" otherwise. The same fileName string fills both fileid
        // and filename.
        if (OrganUtil.isLoginState(context)) {//true表示已经是机构登录了
            object = JsonUtil.toJson("prod", prod, "typeid",
                    typeId, "fileid", fileName,
                    "filename", fileName, "isbind", "1", "clientid", MacUtil.getMac(context));
        } else {//false表示还未机构登录
            object = JsonUtil.toJson("prod", prod, "typeid",
                    typeId, "fileid", fileName,
                    "filename", fileName, "isbind", "0", "clientid", MacUtil.getMac(context));
        }
        LogSuperUtil.i("Tag","json "+object);
        // The request is asynchronous, so this method returns before either callback runs, and
        // each callback posts one message.
        CommonRequestUtil.getDicOpenPermission(object
                , new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        // obtainMessage takes a pooled Message already targeted at handler_data,
                        // so sendMessage needs no further setup.
                        Message message = handler_data.obtainMessage();
                        message.what = 0;
                        message.obj = result;
                        handler_data.sendMessage(message);
                    }

                    @Override
                    public void onFail(String result) {
                        Message message = handler_data.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler_data.sendMessage(message);
                    }
                });
    }


    /**
     * 同上，但需先登录；文件名中的 # 与 $ 会被去掉，未登录时 what 为 2
     */
    public static void getRefOpenPermission(String fileName,
                                            String prod,
                                            String typeId,
                                            Context context,

                                            final Handler handler_data) {
        String object ;//服务端参数

        // There are two separate login checks: LoginDataUtils decides whether any request is made,
        // while OrganUtil only sets isbind.
        if (LoginDataUtils.isLoginState()) {//如果登录
            String isBind = OrganUtil.isLoginState(context) ? "1" : "0";//1表示已经是机构登录了
            String ClientId = MacUtil.getMac(context);
            // For example, a fileName of "ab#c$" is sent as "abc" in both fields. String.replace
            // removes every occurrence, not just the first.
            object = JsonUtil.toJson("prod", prod, "typeid",
                    typeId, "fileid", fileName.replace("#","").replace("$",""),
                    "filename", fileName.replace("#","").replace("$",""), "isbind", isBind, "clientid", ClientId);
            LogSuperUtil.i("Tag","json "+object);
            CommonRequestUtil.getDicOpenPermission(object
                    , new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String result) {
                            Message message = handler_data.obtainMessage();
                            message.what = 0;
                            message.obj = result;
                            handler_data.sendMessage(message);
                        }

                        @Override
                        public void onFail(String result) {
                            Message message = handler_data.obtainMessage();
                            message.what = 1;
                            message.obj = result;
                            handler_data.sendMessage(message);
                        }
                    });

        } else {//没登录
            // Without a login no request is made, and obj carries a prompt string the handler can
            // show directly.
            Message message = handler_data.obtainMessage();
            message.what = 2;
            message.obj = "请先登录";
            handler_data.sendMessage(message);

        }
    }


}
