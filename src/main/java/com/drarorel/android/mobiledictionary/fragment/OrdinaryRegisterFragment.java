/*
 * Drives a user registration form: it checks the entered username, password, repeated password and
 * email locally, then sends them through LoginRequestUtil.ordinRegister. When the server accepts
 * the registration, startLogin logs in right away with the same credentials. On a good login it
 * stores the credentials and raw response, posts sticky CloseRegister and LoginEvent events, and
 * finishes RegisterActivity and LoginActivity. A single onClick dispatches every tap by view id,
 * and the fields mChecked, isShow and isagainShow hold the toggle states between taps.
 * initListener uses views looked up in initView, so initView has to run first.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.LoginActivity;
import com.drarorel.android.mobiledictionary.activity.RegisterActivity;
import com.drarorel.android.mobiledictionary.activity.WebActivity;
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

/**
 * Serves as the click listener for all its own controls, so every tap is handled in onClick by
 * view id.
 */
public class OrdinaryRegisterFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private EditText et_username;
    private EditText et_password;
    private EditText et_password_agin;
    private EditText et_email;
    private Button btn_register;
    private TextView user_protocol;
    private ImageView mCheckView;
    private ImageView iv_username_clear;
    private ImageView iv_password_clear;
    private ImageView iv_password_visible;
    private ImageView iv_passagin_clear;
    private ImageView iv_passagin_visible;
    private ImageView iv_email_clear;
    private RelativeLayout rl_read;
    /**
     * Whether the registration agreement is accepted; it starts false, so registration is refused
     * until rl_read is tapped, and it also picks the check image.
     */
    private boolean mChecked = false;
    /**
     * Applied only to the password; matches() needs the whole string to fit, so "abc_123" (7
     * chars) passes, while "abc 12" (space) or any 21-character string fails.
     */
    private String regx="[a-zA-Z0-9_]{6,20}";//6-20位字母、数字或下划线
    private String email_regx="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; mContext is then used for inflating, toasts, intents
        // and both network callbacks.
        this.mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_ordinregister, null);
        et_username = (EditText) view.findViewById(R.id.et_username);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_password_agin = (EditText) view.findViewById(R.id.et_password_agin);
        et_email = (EditText) view.findViewById(R.id.et_email);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        user_protocol = (TextView) view.findViewById(R.id.user_protocol);
        mCheckView = (ImageView) view.findViewById(R.id.log_on_check_box);

        iv_username_clear = (ImageView) view.findViewById(R.id.iv_username_clear);
        iv_password_clear = (ImageView) view.findViewById(R.id.iv_password_clear);
        iv_password_visible = (ImageView) view.findViewById(R.id.iv_password_visible);
        iv_passagin_clear = (ImageView) view.findViewById(R.id.iv_passagin_clear);
        iv_passagin_visible = (ImageView) view.findViewById(R.id.iv_passagin_visible);
        iv_email_clear = (ImageView) view.findViewById(R.id.iv_email_clear);
        rl_read = (RelativeLayout) view.findViewById(R.id.rl_read);


        //初始化勾选按钮
        mCheckView.setBackgroundResource(mChecked ? R.drawable.log_on_check : R.drawable.log_on_uncheck);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        // Nine views share this fragment as listener; their fields are null until initView has
        // run.
        super.initListener();
        btn_register.setOnClickListener(this);
        rl_read.setOnClickListener(this);
        user_protocol.setOnClickListener(this);
        iv_username_clear.setOnClickListener(this);
        iv_password_clear.setOnClickListener(this);
        iv_password_visible.setOnClickListener(this);
        iv_passagin_clear.setOnClickListener(this);
        iv_passagin_visible.setOnClickListener(this);
        iv_email_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //注册
            case R.id.btn_register:
                // All four inputs are trimmed, so leading and trailing spaces never count toward
                // lengths or comparisons.
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String password_agin = et_password_agin.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                // The length checks run before the empty checks, so an empty username or password
                // gets the length message rather than the empty one.
                if (username.length()<6){
                    CommonUtil.show(mContext,"用户名长度至少6位");
                    return;
                }
                if (password.length()<6){
                    CommonUtil.show(mContext,"密码长度至少6位");
                    return;
                }
                if (TextUtils.isEmpty(username)) {
                    CommonUtil.show(mContext, "用户名为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtil.show(mContext, "密码为空");
                    return;
                }
                if (TextUtils.isEmpty(password_agin)) {
                    CommonUtil.show(mContext, "确认密码为空");
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    CommonUtil.show(mContext, "邮箱地址为空");
                    return;
                }
                // Since the text is already trimmed, only inner spaces or other characters outside
                // letters, digits and _ make this fail.
                if(!password.matches(regx)){
                    CommonUtil.show(mContext,"密码格式不正确");
                    return;
                }
                // Both sides are trimmed, so "secret1 " and "secret1" count as equal.
                if (!password.equals(password_agin)) {
                    CommonUtil.show(mContext, "两次输入的密码不一致");
                    return;
                }
                if (!email.matches(email_regx)){
                    CommonUtil.show(mContext,"邮箱格式不正确");
                    return;
                }
                if (!mChecked) {
                    CommonUtil.show(mContext, "请同意用户注册协议");
                    return;
                }
                // Inner spaces are stripped from the username only at this point: "ab cdefg"
                // passes the 6-character check at length 8 and is sent as "abcdefg".
                ordinRegister(username.trim().replace(" ",""), password.trim().replace(" ",""), email);
                break;
            //勾选注册协议
            case R.id.rl_read:
                // Each tap flips acceptance and redraws the check image to match.
                if (mChecked) {
                    mChecked = false;
                } else {
                    mChecked = true;
                }
                mCheckView.setBackgroundResource(mChecked ? R.drawable.log_on_check : R.drawable.log_on_uncheck);
                break;
            //查看注册协议
            case R.id.user_protocol:
                // The agreement page address is handed to WebActivity under the "url" extra.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "http://portal.example/elibregister/RegisterStruction.htm");
                startActivity(intent);
                break;
            case R.id.iv_username_clear:
                et_username.setText("");
                break;
            case R.id.iv_password_clear:
                et_password.setText("");
                break;
            case R.id.iv_password_visible:
                // isShow true means the password is shown in plain text; tapping swaps between the
                // show/hide icons and transformation methods, and setSelection keeps the cursor at
                // the end after the swap.
                if (isShow){
                    isShow = false;
                    iv_password_visible.setBackgroundResource(R.drawable.hide_pwd_edit);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }else {
                    isShow = true;
                    iv_password_visible.setBackgroundResource( R.drawable.show_pwd_edit );
                    et_password.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    et_password.setSelection( et_password.length() );
                }
                break;
            case R.id.iv_passagin_clear:
                et_password_agin.setText("");
                break;
            case R.id.iv_passagin_visible:
                // Same toggle for the confirmation field, with its own flag so the two fields
                // switch independently.
                if (isagainShow){
                    isagainShow = false;
                    iv_passagin_visible.setBackgroundResource(R.drawable.hide_pwd_edit);
                    et_password_agin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password_agin.setSelection(et_password_agin.length());
                }else {
                    isagainShow = true;
                    iv_passagin_visible.setBackgroundResource( R.drawable.show_pwd_edit );
                    et_password_agin.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    et_password_agin.setSelection( et_password_agin.length() );
                }
                break;
            case R.id.iv_email_clear:
                et_email.setText("");
                break;
        }
    }

    /**
     * Both flags start false, so the first tap on each eye icon reveals that field.
     */
    boolean isShow = false;
    boolean isagainShow = false;

    /**
     * 普通用户注册
     *
     * @param username             用户名
     * @param password             密码
     * @param registrationNumber   邮箱地址
     */
    private void ordinRegister(final String username, final String password, String registrationNumber) {
        // onSucc gets the raw response body, read as JSON with a boolean "result" key and an
        // optional "message".
        LoginRequestUtil.ordinRegister(username, password, registrationNumber, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "result普通注册" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without "result" ends here silently, with no toast and no login.
                    if (!jsonObject.has("result")){
                        return;
                    }
                    // A "result" that is not a boolean throws JSONException, which is only
                    // printed, so the user sees nothing.
                    if (jsonObject.getBoolean("result")){
                        CommonUtil.show(mContext, "注册成功");
                        // Passes the username and password just sent, so a new account is logged
                        // in without going back to the login screen.
                        startLogin(mContext, username, password);
                    }else {
                        // A rejection shows the server's "message" only when one is present;
                        // otherwise no toast appears.
                        if( jsonObject.has("message")){
                            String message = jsonObject.getString( "message" );
                            CommonUtil.show(mContext, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                LogSuperUtil.i("Tag", "result普通注册msg" + result);
                // Any transport failure shows the same generic message; the server text goes only
                // to the log.
                CommonUtil.show(mContext, "注册失败");
            }
        });
    }

    /**
     * 登录
     *
     * @param context
     * @param username
     * @param password
     */
    private void startLogin(final Context context, final String username, final String password) {
        // Logs in with the credentials from registration; the callbacks decide whether the screens
        // close.
        LoginRequestUtil.startLogin(context, username, password, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // 响应中含有用户令牌，不写入日志
                LogSuperUtil.i("Tag", "result received");
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike registration, a missing "result" key here shows the login-failed
                    // toast.
                    if(!jsonObject.has("result")){
                        CommonUtil.show(mContext,"登录失败！");
                        return;
                    }

                    {
                        if (jsonObject.getBoolean("result")) {
                            // The whole response is parsed by Gson into LoginBean, whose usertoken
                            // seeds LoginDataUtils.init below.
                            LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                            CommonUtil.show(mContext, "登录成功！");
                            // Posted sticky, so a subscriber that registers after this call still
                            // receives the close request.
                            EventBus.getDefault().postSticky(new CloseRegister());//关闭注册界面
                            LoginDataUtils.putRecord(mContext, "username", username);
                            LoginDataUtils.putRecord(mContext, "password", password);
                            // The full raw response is cached, next to the username and password
                            // records saved just before.
                            LoginDataUtils.saveLoginDataCache(mContext, result);
                            LoginDataUtils.init(loginBean.usertoken, username);
                            triggerLoginEvent(loginBean);
                            //关闭页面
                            DicApplication.getInstance().finishActivityclass(RegisterActivity.class);
                            DicApplication.getInstance().finishActivityclass(LoginActivity.class);
                        } else  {
                            CommonUtil.show(mContext, "登录失败！");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogSuperUtil.i("Tag","catch");
                }
            }

            @Override
            public void onFail(String result) {
                // Shows the failure toast before logging the server text.
                CommonUtil.show(mContext, "登录失败！");
                LogSuperUtil.i("Tag", "msg=" + result);
            }
        });
    }

    /**
     * 触发登录事件
     *
     * @param loginBean
     */
    private void triggerLoginEvent(LoginBean loginBean) {
        // Sticky posting keeps the latest LoginEvent, with its parsed bean, available to
        // subscribers that register later.
        EventBus.getDefault().postSticky(new LoginEvent(loginBean));
    }
}
