/*
 * Runs a quick phone-number registration screen: the user asks for an SMS code, then registers
 * with phone, password and code, and a successful registration logs in at once with the same
 * credentials. Tapping the code button first asks the server whether the number is already
 * registered. Only an unregistered number starts the countdown on handler_register and then
 * requests the code. Registration success stops that countdown and calls startLogin. startLogin
 * saves the login data, posts sticky CloseRegister and LoginEvent events, and finishes the
 * register and login activities. Every server reply is read as a JSON object through its boolean
 * "result" key.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.LoginActivity;
import com.drarorel.android.mobiledictionary.activity.RegisterActivity;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.event.CloseRegister;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FastRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreate from mActivity, and used for every toast, network check and request, so it
     * is null until onCreate has run.
     */
    private Context mContext;
    private Button btn_register;
    private EditText et_phone, et_password, et_checkcode;
    private ImageView iv_phone_clear, iv_password_clear, iv_password_visible;
    private TextView getcode;
    /**
     * String.matches must cover the whole input, so the password must be 6 to 20 letters, digits
     * or underscores; "abc_123" passes, and "abc 123" fails on the space.
     */
    private String pwd_regx = "[a-zA-Z0-9_]{6,20}";
    /**
     * Accepts only whole 11-digit numbers with prefixes 13x, 145/147, 15x except 154, 18x except
     * 183/184, and 170/176/177/178. For example, "13812345678" matches, while the ten-digit
     * "1381234567" does not.
     */
    private String phone_regx = "13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[01256789]\\d{8}|" +
            "17[0678]\\d{8}";
    /**
     * True while the password is shown as plain text; it starts false, so the first tap on the eye
     * icon reveals the password.
     */
    boolean isShow = false;
    /**
     * The what code of every countdown message, so removeMessages(Check_Time) cancels any pending
     * tick.
     */
    private static final  int Check_Time = 0;
    /**
     * Seconds left in the resend countdown; checkPhone resets it to 60 before each countdown
     * starts.
     */
    public int time_Left = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;

    }

    @Override
    public View initView() {
        // initListener dereferences the views looked up here, so it must run after this method.
        View view = View.inflate(mContext, R.layout.fragment_fastregister, null);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_checkcode = (EditText) view.findViewById(R.id.et_check);
        getcode = (TextView) view.findViewById(R.id.getcode);
        iv_phone_clear = (ImageView) view.findViewById(R.id.iv_phone_clear);
        iv_password_clear = (ImageView) view.findViewById(R.id.iv_password_clear);
        iv_password_visible = (ImageView) view.findViewById(R.id.iv_password_visible);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
        btn_register.setOnClickListener(this);
        getcode.setOnClickListener(this);
        iv_phone_clear.setOnClickListener(this);
        iv_password_clear.setOnClickListener(this);
        iv_password_visible.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // 注册

                CommonUtil.closeKeyboard(mActivity);
                // Only the phone number is trimmed; a space around the password stays in it, and
                // pwd_regx rejects it.
                String phonenum = et_phone.getEditableText().toString().trim();
                String password = et_password.getEditableText().toString();
                String checkCode = et_checkcode.getEditableText().toString();

                // Checks run in a fixed order: empty phone, short password, empty code, no
                // network, bad phone format, bad password format. The first failing check shows
                // its toast, and no request is sent.
                if (TextUtils.isEmpty(phonenum)) {
                    CommonUtil.show(mContext, "手机号为空");
                } else if (password.length() < 6) {
                    CommonUtil.show(mContext, "密码长度至少6位");
                } else if (TextUtils.isEmpty(password)) {
                    CommonUtil.show(mContext, "密码为空");
                } else if (TextUtils.isEmpty(checkCode)) {
                    CommonUtil.show(mContext, "验证码为空");
                } else if (!TextUtils.isEmpty(phonenum) && !TextUtils.isEmpty(password) && !TextUtils
                        .isEmpty(checkCode)) {
                    if (!CommonUtil.isNetworkConnected(mContext)) {
                        CommonUtil.show(mContext, "网路断开，请检查您的网络设置");
                    } else {
                        if (!phonenum.matches(phone_regx)) {
                            CommonUtil.show(mContext, "手机格式不正确");
                        } else {
                            if (!password.matches(pwd_regx)) {
                                CommonUtil.show(mContext, "请输入正确格式的密码");
                            } else {
                                password = password.trim().replace(" ", "");
                                phonenum = phonenum.trim().replace(" ", "");
                                fastRegister(phonenum, password, checkCode);
                            }
                        }
                    }
                }
                break;
            case R.id.getcode:
                // 获取验证码
                String phone = et_phone.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtil.show(mContext, "手机号为空");
                } else if (!TextUtils.isEmpty(phone)) {
                    if (!CommonUtil.isNetworkConnected(mContext)) {
                        CommonUtil.show(mContext, "网路断开，请检查您的网络设置");
                    } else {
                        if (!phone.matches(phone_regx)) {
                            CommonUtil.show(mContext, "手机格式不正确");
                        } else {
                            checkPhone(phone);
                        }
                    }
                }
                break;
            case R.id.iv_phone_clear:
                et_phone.setText("");
                break;
            case R.id.iv_password_clear:
                et_password.setText("");
                break;
            case R.id.iv_password_visible:
                // Changing the transformation method can move the cursor, so setSelection puts it
                // back at the end of the text in both branches.
                if (isShow) {// 显示状态，改成隐藏状态
                    isShow = false;
                    iv_password_visible.setBackgroundResource(R.drawable.hide_pwd_edit);
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    et_password.setSelection(et_password.length());
                } else {
                    isShow = true;
                    iv_password_visible.setBackgroundResource(R.drawable.show_pwd_edit);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    et_password.setSelection(et_password.length());
                }
                break;
        }
    }

    /**
     * Expects a reply such as {"result":true,"isExist":false}. Nothing is shown when result is
     * false, when either key is missing, or when the request fails. An existing number only shows
     * a toast. A new number disables the button, starts the countdown, and then requests the code.
     */
    private void checkPhone(final String phone){
        LoginRequestUtil.checkPhone(phone, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("Tag", "checkPhone=" + json);
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    if (object.has("result")) {
                        boolean realResult = object.getBoolean("result");
                        if (realResult) {
                            if (object.has("isExist")) {
                                boolean isExist = object.getBoolean("isExist");
                                if (isExist) {
                                    CommonUtil.show(mContext, "已经注册过");
                                }else{
                                    getcode.setClickable(false);
                                    getcode.setTextColor(Color.rgb(153, 153, 153));
                                    time_Left = 60;
                                    // The first tick goes out without delay, so the label changes
                                    // to "59s后重新发送" immediately. The countdown starts before the
                                    // code request has answered.
                                    Message obtain = handler_register.obtainMessage();
                                    obtain.what = Check_Time;
                                    handler_register.sendMessage(obtain);
                                    // 获取验证码
                                    getPhoneCode(phone);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("Tag", "FastRegisterFragment=" + msg);
            }
        });
    }

    /**
     * Only a reply whose "result" is false cancels the countdown and restores the button to its
     * clickable state. A reply without "result", a parse error or a failed request only shows a
     * toast, and the countdown keeps running until it reaches zero.
     */
    private void getPhoneCode(String phone){
        LoginRequestUtil.getPhoneCode(phone, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("Tag", "getcode=" + json);
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    if (object.has("result")) {
                        boolean codeResult = object.getBoolean("result");
                        if (!codeResult) {
                            CommonUtil.show(mContext, "获取验证码失败");
                            handler_register.removeMessages(Check_Time);
                            getcode.setText("获取验证码");
                            getcode.setClickable(true);
                            getcode.setTextColor(Color.rgb(4, 151, 174));
                        }
                    } else {
                        CommonUtil.show(mContext, "获取验证码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.show(mContext, "获取验证码失败");
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("Tag", "FastRegisterFragmengetcode=" + msg);
                CommonUtil.show(mContext, "获取验证码失败");
            }
        });
    }

    /**
     * On a true result, the pending countdown tick is removed before logging in. On a false
     * result, the server's "message" text is shown if present; otherwise nothing is shown.
     */
    private void fastRegister(final String phonenum, final String password, String checkCode){
        LoginRequestUtil.fastRegister(phonenum, password, checkCode, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("Tag", "注册result=" + json);
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    if (object.has("result")) {
                        boolean resultRegister = object.getBoolean("result");
                        if (resultRegister) {
                            handler_register.removeMessages(Check_Time);
                            CommonUtil.show(mContext, "注册成功");
                            // The registered phone number is passed on as the login username.
                            startLogin(mContext, phonenum, password);
                        } else {
                            if (object.has("message")) {
                                String msg = object.getString("message");
                                CommonUtil.show(mContext, msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("Tag", "FastRegisterFragmentregister=" + msg);
                CommonUtil.show(mContext, "注册失败");
            }
        });
    }

    // 登录
    private void startLogin(final Context context, final String username, final String password) {
        // The reply is parsed twice: once as a JSONObject to read the result flag, and once by
        // Gson into LoginBean for the token. The catch of Exception also covers Gson failures and
        // a null bean.
        LoginRequestUtil.startLogin(context, username, password, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                // the login response carries the user token, so its body is not logged
                LogSuperUtil.i("Tag", "result received");
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    if (object.has("result")) {
                        boolean realResult = object.getBoolean("result");
                        if (realResult) {
                            LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);

                            CommonUtil.show(mContext, "登录成功！");
                            // Posted as sticky, so subscribers that register after this point
                            // still receive it.
                            EventBus.getDefault().postSticky(new CloseRegister());
                            //保存登录信息
                            LoginDataUtils.putRecord(mContext, "username", username);
                            LoginDataUtils.putRecord(mContext, "password", password);
                            // The whole response body is cached here, and the username and token
                            // go to LoginDataUtils.init on the next line.
                            LoginDataUtils.saveLoginDataCache(mContext, json);
                            LoginDataUtils.init(loginBean.usertoken, username);
                            triggerLoginEvent(loginBean);
                            // Closes the register and login activities through the application
                            // object, only after the login data has been saved and the event
                            // posted.
                            DicApplication.getInstance().finishActivityclass(RegisterActivity
                                    .class);
                            DicApplication.getInstance().finishActivityclass(LoginActivity.class);

                        } else {
                            CommonUtil.show(mContext, "登录失败！");
                        }
                    } else {
                        CommonUtil.show(mContext, "登录失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogSuperUtil.i("Tag", "catch");
                }
            }

            @Override
            public void onFail(String msg) {
                CommonUtil.show(mContext, "登录失败！");
                LogSuperUtil.i("Tag", "msg=" + msg);
            }
        });
    }

    private void triggerLoginEvent(LoginBean loginBean) {
        // Sticky, so a screen that subscribes later still gets the LoginBean of the latest login.
        EventBus.getDefault().postSticky(new LoginEvent(loginBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogSuperUtil.i("Tag", "快速注册ondestory");
        // Removing pending ticks keeps handleMessage from touching getcode after the fragment is
        // destroyed.
        if(handler_register != null){
            handler_register.removeMessages(Check_Time);
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment. Each Check_Time message decrements time_Left before testing it. With the start
     * value 60, the immediate first tick shows 59s. Ticks then re-post every 1000 ms down to 1s.
     * The tick that brings the value to 0 restores the label, the color and clickability about 59
     * seconds after the start.
     */
    private Handler handler_register = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Check_Time:
                    time_Left--;
                    if (time_Left > 0) {
                        getcode.setText(time_Left + "s后重新发送");
                        getcode.setTextColor(Color.rgb(153, 153, 153));
                        getcode.setClickable(false);
                        Message message = handler_register.obtainMessage();
                        message.what = Check_Time;
                        handler_register.sendMessageDelayed(message, 1000L);
                    } else {
                        getcode.setText("获取验证码");
                        getcode.setTextColor(Color.rgb(4, 151, 174));
                        getcode.setClickable(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
