/*
 * Runs the splash screen's automatic sign-in. attemptLogin reads the cached login record and
 * chooses a password login, a third-party login or none, and the branches of that choice lead to
 * toActivity, which opens MainActivity after 500 ms and finishes the splash. A successful login
 * stores its data, posts a sticky LoginEvent and fires an organization-relevance request that sets
 * the static DicApplication.isRelevance flag without being waited on. Separately, the static
 * setStystemTime stores the server-minus-device clock offset through saveDiff and sends message
 * what 1 to a caller-supplied Handler, the code this class's own handler answers by rerunning
 * attemptLogin.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.CommonRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * First-launch flag loaded from the "is_launched" preference; toActivity reads it only when
     * its delayed task runs, so it must be loaded by then.
     */
    private boolean mIsLaunched;

    /**
     * Reruns attemptLogin when it receives a message whose what is 1, the code setStystemTime
     * sends; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                attemptLogin();
            }

        }
    };

    /**
     * Absolute server time parsed by setStystemTime from the last reply that carried a "data"
     * field; it is static, so it is shared across instances, and it stays 0 until then.
     */
    public static long sysTime;

    @Override
    protected void initView() {

    }

    /**
     * Login starts right after the layout is set and before setDefaultInit. Navigation never
     * happens inside onCreate, because every path reaches MainActivity through the 500 ms delay in
     * toActivity, and most first wait on a network callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        attemptLogin();
        setDefaultInit();
    }

    @Override
    protected void initData() {
        //判断是否是第一次启动app
        mIsLaunched = SPUtil.getInstance().getBoolean("is_launched");
    }

    @Override
    protected void initListener() {
    }

    /**
     * A null cached bean means there is no stored login, so the app opens without logging in. An
     * empty or null thirdname (TextUtils.isEmpty covers both) selects username/password login. Any
     * other value selects third-party login using the cached bean's fields.
     */
    private void attemptLogin() {
        //先从缓存中获取登录信息的Bean实例
        LoginBean bean = LoginDataUtils.getLoginBeanFromCache(mContext);
        //当本地有用户名和密码或者第三方登录信息，则登录，否则跳过登录
        if (bean != null) {
            LogSuperUtil.i("Tag", "本地有登录信息，loginBean=" + bean.toString());
            if (TextUtils.isEmpty(bean.thirdname)) //非第三方登录(用户名密码方式)
            {
                commonLogin();
            } else {//第三方登录
                LogSuperUtil.i("mylogin", "第三方信息登录");
                thirdLogin(bean);
            }
        } else {
            LogSuperUtil.i("mylogin", "本地没有登录信息，直接进");
            toActivity();
        }
    }

    /**
     * 使用用户名/密码 登录
     */
    private void commonLogin() {
        // Credentials come from the separate records written after an earlier successful login,
        // not from the cached bean.
        String username = LoginDataUtils.getRecord(this, "username");
        String password = LoginDataUtils.getRecord(this, "password");
        // If either value is empty, the login is skipped rather than sent with a blank field. For
        // example, username "user1" with an empty password goes straight to MainActivity.
        if (username.isEmpty() || password.isEmpty()) {
            LogSuperUtil.i("mylogin", "username=" + username + ",password empty=" + password.isEmpty());
            toActivity();

        } else {
            LogSuperUtil.i("mylogin", "用户名密码方式去登录");
            startLogin(mContext, username, password);
        }

    }

    /**
     * The callback treats a JSON body with "result" true as success. "result" false is a rejection
     * whose "message" is shown. Any other body, or a transport failure, is a generic failure. Each
     * of these outcomes ends in toActivity.
     */
    private void startLogin(Context context, final String username, final String password) {

        LoginRequestUtil.startLogin(context, username, password, new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean result1 = jsonObject.getBoolean("result");
                        if (result1) {
                            //登录成功
                            LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                            // The credentials are written only after the server accepts them, so a
                            // rejected password never replaces the stored one. The raw response
                            // body is cached as-is.
                            CommonUtil.show(mContext, "登录成功！");
                            //保存用户名和密码
                            LoginDataUtils.putRecord(mContext, "username", username);
                            LoginDataUtils.putRecord(mContext, "password", password);
                            //把登录成功的返回信息存入sp中
                            LoginDataUtils.saveLoginDataCache(mContext, result);
                            // The session is initialized with the usertoken parsed from the
                            // response and the username that was sent, not one taken from the
                            // response.
                            LoginDataUtils.init(loginBean.usertoken, username);
                            triggerLoginEvent(loginBean);
                            // The relevance request is not awaited, and toActivity below runs at
                            // once. DicApplication.isRelevance may therefore still hold its
                            // earlier value when MainActivity opens, and it changes whenever this
                            // callback arrives.
                            OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    LogSuperUtil.i("Tag", "关联状态=" + result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("result")) {
                                            boolean relevance = jsonObject.getBoolean("result");
                                            // A reply without "result" leaves isRelevance
                                            // unchanged. A parse error or a failed request forces
                                            // it to false.
                                            if (relevance)
                                                DicApplication.isRelevance = true;
                                            else
                                                DicApplication.isRelevance = false;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        DicApplication.isRelevance = false;
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    LogSuperUtil.i("Tag", "关联状态=" + msg);
                                    DicApplication.isRelevance = false;
                                }
                            });
                            toActivity();
                        } else {
                            // The server's own message is shown only when present; otherwise the
                            // rejection produces no toast before navigating.
                            if (jsonObject.has("message")) {
                                CommonUtil.show(mContext, jsonObject.getString("message"));
                            }
                            toActivity();
                        }
                    } else {
                        //服务端返回出错
                        CommonUtil.show(mContext, "登录失败！");
                        toActivity();
                    }
                } catch (Exception e) {
                    // Any exception lands here, not only JSONException, so a malformed body or a
                    // failure while saving still leads to MainActivity.
                    e.printStackTrace();
                    LogSuperUtil.i("Tag", "catch");
                    toActivity();
                }


            }

            @Override
            public void onFail(String msg) {
                // On a transport failure the stored credentials are kept and the app still moves
                // on to MainActivity.
                CommonUtil.show(mContext, "登录失败！");
                LogSuperUtil.i("Tag", "msg=" + msg);
                toActivity();
            }
        });

    }


    /**
     * 第三方登录
     */
    private void thirdLogin(final LoginBean bean) {
        // The third-party identity is read from the cached bean before the request, because the
        // response is parsed into a new bean that is then given these same values.
        final String thirduserid = bean.thirduserid;
        final String thirdname = bean.thirdname;
        String clientid = MacUtil.getCliendid(mContext);
        LogSuperUtil.i("Tag", "clientid=" + clientid);
        String appversion = PackageInfoUtil.getVersionName();
        final String headurl = bean.headurl;
        LoginRequestUtil.thirdLogin(thirduserid, thirdname, clientid, appversion, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "thirdLoginonSucc" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean result1 = jsonObject.getBoolean("result");
                        if (result1) {
                            // Unlike startLogin, which caches the raw response, this path copies
                            // thirdname, thirduserid and headurl onto the parsed bean. It then
                            // caches that bean re-serialized, so the saved data keeps the
                            // non-empty thirdname that attemptLogin tests.
                            LoginBean loginBean = GsonUtils.fromJson(result, LoginBean.class);
                            loginBean.thirdname = thirdname;
                            loginBean.thirduserid = thirduserid;
                            loginBean.headurl = headurl;
                            CommonUtil.show(mContext, "登录成功！");
                            //保存用户名信息
                            LoginDataUtils.putRecord(mContext, "username", loginBean.username);
                            // Only the username record is written here; no password record is
                            // written on this path.
                            String loginData = new Gson().toJson(loginBean);
                            //把登录成功的返回信息存入sp中
                            LoginDataUtils.saveLoginDataCache(mContext, loginData);
                            // Here both the token and the username come from the server response.
                            LoginDataUtils.init(loginBean.usertoken, loginBean.username);
                            triggerLoginEvent(loginBean);
                            // As in startLogin, the relevance result arrives independently of the
                            // navigation scheduled just below.
                            OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    LogSuperUtil.i("Tag", "关联状态=" + result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("result")) {
                                            boolean relevance = jsonObject.getBoolean("result");
                                            if (relevance)
                                                DicApplication.isRelevance = true;
                                            else
                                                DicApplication.isRelevance = false;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        DicApplication.isRelevance = false;
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    LogSuperUtil.i("Tag", "关联状态=" + msg);
                                    DicApplication.isRelevance = false;
                                }
                            });
                            toActivity();

                        } else {
                            // A false result shows only the generic failure toast; any "message"
                            // field in the reply is not shown on this path.
                            CommonUtil.show(mContext, "登录失败！");
                            toActivity();
                        }
                    } else {
                        //服务端返回出错
                        CommonUtil.show(mContext, "登录失败！");
                        toActivity();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; it produces the failure toast and then
                    // navigation.
                    e.printStackTrace();
                    CommonUtil.show(mContext, "登录失败！");
                    toActivity();
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure is logged without a toast, unlike startLogin, and the app
                // continues to MainActivity.
                LogSuperUtil.i("Tag", "thirdLoginFail" + msg);
                toActivity();
            }
        });
    }

    /**
     * Posts the event as sticky with greenrobot EventBus, which keeps the latest event of each
     * type. Subscribers that register for sticky events later still receive it.
     */
    private void triggerLoginEvent(LoginBean loginBean) {
        EventBus.getDefault().postSticky(new LoginEvent(loginBean));
    }

    /**
     * Ignores result and only navigates.
     */
    private void handleLoginResponse(String result) {
        toActivity();
    }

    /**
     * Each call schedules its own delayed task, so the 500 ms wait counts from when the login
     * outcome is known, not from activity start. Both branches open MainActivity and finish this
     * activity, so Back does not return to the splash. The first-run branch also records
     * "is_launched" as true, so later launches take the other branch.
     */
    private void toActivity() {
        //延迟后跳转到主页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the task runs, 500 ms after scheduling, not when
                // toActivity was called.
                if (mIsLaunched) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    //把第一次启动记录到偏好文件中
                    SPUtil.getInstance().putBoolean("is_launched", true);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 500);

    }

    /**
     * On success with a "data" field, the offset is server time minus current device time, stored
     * with true: server 1,000,500 ms and device 1,000,000 ms gives 500. A false "result", a
     * missing "result", bad JSON or a failed request each store 0 with false. A "result" true
     * reply without "data" stores nothing and sends no message.
     */
    public static void setStystemTime(final Handler handler_time) {
        LogSuperUtil.i("Tag", "开始");
        CommonRequestUtil.getServerTime(new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "服务器时间result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean result1 = jsonObject.getBoolean("result");
                        if (result1) {
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                LogSuperUtil.i("Tag", "服务器时间=" + data);
                                long timeFromFormat1 = DateUtil.getTimeFromFormat1(data);
                                // getTimeFromFormat1 is called a second time only for this log
                                // line; the value used is the one from the line above.
                                LogSuperUtil.i("Tag", "服务器时间=" + DateUtil.getTimeFromFormat1(data));
                                LogSuperUtil.i("Tag", "当前时间:" + System.currentTimeMillis());
                                // Despite its name, diff holds the device's current time; the
                                // subtraction passed to saveDiff turns it into the offset.
                                long diff = System.currentTimeMillis();
                                sysTime = timeFromFormat1;
                                saveDiff(timeFromFormat1 - diff, true);
                                // A new Message is built for each send, and sendMessage delivers
                                // it on the Looper that handler_time belongs to.
                                Message message = new Message();
                                message.what = 1;
                                handler_time.sendMessage(message);
                            }
                        } else {
                            saveDiff(0, false);
                            Message message = new Message();
                            message.what = 1;
                            handler_time.sendMessage(message);
                            LogSuperUtil.i("Tag", "服务器时间错误");
                        }
                    } else {
                        saveDiff(0, false);
                        Message message = new Message();
                        message.what = 1;
                        handler_time.sendMessage(message);
                        LogSuperUtil.i("Tag", "服务器时间错误111");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveDiff(0, false);
                    LogSuperUtil.i("Tag", "服务器时间错误");
                    Message message = new Message();
                    message.what = 1;
                    handler_time.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("Tag", "服务器时间错误" + msg);
                saveDiff(0, false);
                Message message = new Message();
                message.what = 1;
                handler_time.sendMessage(message);
            }
        });


    }

    /**
     * Pairs the offset with a flag saying whether it came from a server reply, and hands the pair
     * to the application instance. A false flag marks the 0 as a fallback, not a measured offset.
     */
    private static void saveDiff(long diff, boolean isStander) {
        Pair<Long, Boolean> pair = new Pair<>(diff, isStander);
        DicApplication.getInstance().setDiff(pair);
    }
}
