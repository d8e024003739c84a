/*
 * Static request helpers for account flows: password login, logout, phone-number check and code
 * request, phone and ordinary registration, password change, and third-party login and binding.
 * Each builds an endpoint URL and then either sends a GET with parameters in the query string or
 * POSTs a JSON body. Every request goes through the shared OkHttpUtil instance, and the response
 * is handed to the caller's callback untouched. startLogin reads the client id from MacUtil using
 * a Context, while outLogin, thirdLogin and thirdAutoBindLogin take it as a parameter.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import android.content.Context;

import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;

/**
 * 用户登录/注册/修改密码
 */

public class LoginRequestUtil {

    /**
     普通登录
     */
    public static void startLogin(Context ctx, String username, String password, MyOkHttpCallBack myOkHttpCallBack) {
        PackageInfoUtil.getPlatform();
        String url="http://mdict.dictionary.example/crfdmngr/app/accountlogin";
        // Besides the credentials, the body carries the device client id from MacUtil and the app
        // version name, which makes this the only method here that needs a Context.
        String body= JsonUtil.toJson("username",username,"password",password,
                "clientid",MacUtil.getCliendid(ctx),"version",PackageInfoUtil.getVersionName());
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 登出
     */
    public static void outLogin(String clientid, MyOkHttpCallBack myOkHttpCallBack){
        // The client id travels in the query string, since logout is sent as a GET with no body.
        String url="http://mdict.dictionary.example/crfdmngr/app/user/logout"+"?clientid="+clientid;
        // Logs only whether a token is set, never its value; DicApplication.token is read here
        // just for this log line.
        LogSuperUtil.i("Tag","hasToken="+ (DicApplication.token != null));
        OkHttpUtil.getInstance().get(url,myOkHttpCallBack);
    }

    /**
     * 校验手机号
     * @param phonenum
     * @param myOkHttpCallBack
     */
    public static void checkPhone(String phonenum,MyOkHttpCallBack myOkHttpCallBack){
        // phonenum is sent under the query key username, so the phone number is checked against
        // existing user names.
        String url="http://mdict.dictionary.example/crfdmngr/app/isusernameexist"+"?username="+phonenum;
        OkHttpUtil.getInstance().get(url,myOkHttpCallBack);
    }

    /**
     * 获取验证码
     * @param phonenum
     * @param myOkHttpCallBack
     */
    public static void getPhoneCode(String phonenum,MyOkHttpCallBack myOkHttpCallBack){
        // The query key here is phonenum, unlike checkPhone, which sends the same value as
        // username.
        String url="http://mdict.dictionary.example/crfdmngr/app/authcode"+"?phonenum="+phonenum;
        OkHttpUtil.getInstance().get(url,myOkHttpCallBack);
    }

    /**
     * 手机注册
     * @param phonenum
     * @param psd
     * @param code
     * @param myOkHttpCallBack
     */
    public static void fastRegister(String phonenum,String psd,String code,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/phoneregister";
        String body=JsonUtil.toJson("phonenum",phonenum,"password",psd,"code",code);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 普通注册
     * @param username
     * @param psd
     * @param email
     * @param myOkHttpCallBack
     */
    public static void ordinRegister(String username,String psd,String email,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/register";
        String body=JsonUtil.toJson("username",username,"password",psd,"email",email);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    //修改密码
    public static void modifyPassword(String username,String originPsd,String newPsd,MyOkHttpCallBack myOkHttpCallBack){
        // Logs the username only; neither password is written to the log.
        LogSuperUtil.i("Tag", "username="+username);
        String url="http://mdict.dictionary.example/crfdmngr/app/user/changepassword";
        // The current password goes under the key password and the new one under newPassword.
        String body=JsonUtil.toJson("username",username,"password",originPsd,"newPassword",newPsd);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 第三方登录
     */
    public static void thirdLogin(String thirduserid,String thirdname,String clientid,String version,
                                  MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/thirdlogin";
        // Unlike startLogin, clientid and version come from the caller instead of MacUtil and
        // PackageInfoUtil.
        String body=JsonUtil.toJson("thirduserid",thirduserid,"thirdname",thirdname,
                "clientid",clientid,"version",version);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 第三方账号自动生成账号并绑定登录
     */
    public static void thirdAutoBindLogin(String uid, String name, String clienttype, String clientid, String version,
                                          MyOkHttpCallBack myOkHttpCallBack){
        // Posts to the same endpoint as startBind, but this variant sends clienttype, clientid and
        // version and no username or password.
        String url="http://mdict.dictionary.example/crfdmngr/app/thirdautogeneandbind";
        String body=JsonUtil.toJson("thirduserid",uid,"thirdname",name,
                "clienttype",clienttype,"clientid",clientid,"version",version);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }

    /**
     * 开始登陆绑定
     * @param uid
     * @param name
     * @param myOkHttpCallBack
     */
    public static void startBind(String uid, String name, String usesname, String psd, String clienttype,
                                 MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/thirdautogeneandbind";
        // Shares thirdAutoBindLogin's endpoint but adds username and password and leaves out
        // clientid and version.
        String body=JsonUtil.toJson("thirduserid",uid,"thirdname",name,"username",usesname,
                "password",psd,"clienttype",clienttype);
        OkHttpUtil.getInstance().post(url,body,myOkHttpCallBack);
    }
}
