/*
 * Login form that binds a third-party identity to an existing username and password, then logs in
 * through that identity. The username field controls whether the password field can take focus,
 * and the password text controls whether the bind button is enabled. bind() checks the input and
 * connectivity, shows a blocking progress dialog and calls startBind. A successful bind leads to
 * thirdLogin with the device client id and app version. A successful login saves the login data,
 * posts a sticky LoginEvent and queries organisation relevance, then closes this screen,
 * BindAccountActivity and LoginActivity. A failed login only closes this screen.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定账户登录页
 */
public class BindLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etusername, etPassword;
    private Button bind;
    private ProgressDialog progressDialog;
    /**
     * Accepts 6 to 20 letters, digits or underscores. For example, "abc_123" passes, "abc12" fails
     * with five characters, and "pass word1" fails because of the space.
     */
    private String pwd_regx = "[a-zA-Z0-9_]{6,20}";
    /**
     * Hold the last values read from the fields; they are refreshed in bind() and, for username,
     * when the password field is tapped.
     */
    private String username, password;
    private String clienttype = "android"; //手机客户端类型标示
    private String thirduserid;
    private String headurl;
    private String thirdname;
    private TextView bindTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);
        setDefaultInit();
    }


    @Override
    protected void initView() {
        // Not cancelable, so the user cannot dismiss it while the bind request runs; both
        // startBind callbacks dismiss it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.binding));
        bindTip = (TextView) findViewById(R.id.tv_bind_tip);
        etusername = (EditText) findViewById(R.id.et_username);
        etusername.addTextChangedListener(new TextWatcher() { //用户名输入
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setFocusableInTouchMode(true) also makes the view focusable, so the password
                // field can take focus only while the username is non-empty. Clearing the username
                // takes focusability away again.
                if (editable.length()>0){
                    etPassword.setFocusableInTouchMode(true);
                }else
                    etPassword.setFocusableInTouchMode(false);
            }
        });
        // Assigned after the username watcher is registered; this works because the watcher only
        // runs on later text changes, by which point etPassword is set.
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() { //密码输入
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the password decides whether the button is enabled; an empty username is
                // caught later in bind().
                setBindEnabled(!(TextUtils.isEmpty(editable)));
            }


        });
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_account_clear = (ImageView) findViewById(R.id.iv_account_clear);
        ImageView iv_password_clear = (ImageView) findViewById(R.id.iv_password_clear);
        iv_account_clear.setOnClickListener(this);
        iv_password_clear.setOnClickListener(this);
        bind = (Button) findViewById(R.id.bind);
        // The button starts disabled because both fields are empty at first.
        setBindEnabled(false); //按钮不可点击
        // While the field is not focusable, a tap is delivered as a click, which reaches the
        // et_password case in onClick and checks the username.
        etPassword.setFocusable(false);
        etPassword.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bind.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        thirduserid = intent.getStringExtra("thirduserid");
        thirdname = intent.getStringExtra("thirdname");
        headurl = intent.getStringExtra("headurl");
        initName();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind:
                bind();
                break;
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_account_clear:
                etusername.setText("");

                break;
            case R.id.iv_password_clear:
                etPassword.setText("");
                break;
            // Reached when the password field is tapped; with an empty username it shows a toast,
            // moves focus back and shakes the username field.
            case R.id.et_password:
                username = String.valueOf(etusername.getText());
                if (TextUtils.isEmpty(username)) {
                    CommonUtil.show(mContext,"用户名为空");
                    etusername.requestFocus();
                    setShakeAnimation(etusername);
                }

                break;

        }
    }



    private void setBindEnabled(boolean enabled) {
        bind.setEnabled(enabled);
    }

    /**
     * 点击绑定之前调用，验证当前输入的用户名和密码
     */
    private void bind() {
        // 获取用户输入的用户名和密码
        username = etusername.getText().toString();
        password = etPassword.getText().toString();
        // 关闭输入法
        closeKeyboard();
        // An empty username returns here before the password is looked at, so only the password
        // can still be empty in the else branch.
        if (TextUtils.isEmpty(username)) {
            CommonUtil.show(mContext,"用户名为空");
            return;
        }

        // 如果用户名和密码都不为空
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Connectivity is checked before the password format, so a device with no network
            // reports that first, even if the password is malformed.
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.show(this,"网路断开，请检查您的网络设置");
                return;
            }
            // 验证密码格式
            if (!password.matches(pwd_regx)) {
                CommonUtil.show(this,"请输入正确格式的密码");
                return;
            }
            // The dialog is shown only after every check passes, so each path that reaches
            // startBind has a dialog for the callbacks to dismiss.
            progressDialog.show();
            startBind(thirduserid, thirdname, username, password, clienttype);


        } else {
            CommonUtil.show(mContext,"密码为空");
        }
    }

    /**
     * 从服务端判断请求数据是否正确
     */
    private void startBind(final String thirduserid, final String thirdname, String username, String password, String clienttype) {
        LoginRequestUtil.startBind(thirduserid, thirdname, username, password, clienttype, new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "bindresult=" + result);
                // Dismissed before the reply is parsed, so the dialog closes whether parsing
                // succeeds or throws.
                progressDialog.dismiss();
                //绑定成功就直接登录
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("result")) {
                        boolean flag = object.getBoolean("result");
                        if (flag) {
                            bind.setText("绑定");
                            CommonUtil.show(mContext,"绑定成功！");
                            //获取设备Id
                            String id = MacUtil.getCliendid(mContext);
                            // 获取版本号
                            String  version=PackageInfoUtil.getVersionName();
                            // thirdname goes in as the login type, and thirdLogin copies it into
                            // the bean's thirdname.
                            thirdLogin(thirduserid, thirdname, id , version);
                        } else {
                            if (object.has("message")) {
                                String message = object.getString("message");
                                CommonUtil.show(mContext,message);
                            }
                            bind.setText("绑定");
                        }
                    } else {
                        CommonUtil.show(mContext,"绑定失败！");
                        bind.setText("绑定");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.show(mContext,"绑定失败！");
                    bind.setText("绑定");
                }

            }

            @Override
            public void onFail(String msg) {
                // A transport failure only closes the dialog and logs; the form stays filled in so
                // the user can retry.
                progressDialog.dismiss();
                LogSuperUtil.i("Tag","msg="+msg);

            }
        });
    }


    /**
     * 关闭输入法
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window decor has not been created yet; then there is
        // no token to hide the keyboard with, so nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 实现了一个整型正弦波震动效果
     */
    public Animation shakeAnimation(int CycleTimes) {
        // Moves the view between 0 and 10 px on the x axis. CycleInterpolator(n) applies
        // sin(2π·n·t), so the offset swings from -10 to +10 px. With 5 cycles over 500 ms, each
        // full swing takes 100 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * 给某个控件设置 进行动画
     */
    public void setShakeAnimation(EditText v) {
        v.startAnimation(shakeAnimation(5));
    }

    /**
     * 选择三方登录平台
     */
    private void initName() {
        // Same key-to-label mapping as in BindAccountActivity; an unknown or null key formats the
        // tip with an empty label.
        String plateform = "";
        if ("qq".equals(thirdname)){
            plateform = "QQ";
        }else if ("sina".equals(thirdname)){
            plateform = "新浪微博";
        }else if ("weixin".equals(thirdname)){
            plateform = "微信";
        }
        bindTip.setText(String.format(getString(R.string.after_bind), plateform));
    }


    //已经绑定过的用户直接登录
    private void thirdLogin(final String thirduserid, final String type, String clientid, String version) {

        // The callback reads the result the same way as the direct login in BindAccountActivity,
        // but every failure branch also closes this screen.
        LoginRequestUtil.thirdLogin(thirduserid, type, clientid, version,new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag","thirdLoginonSucc"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean flag = jsonObject.getBoolean("result");
                        if (flag) {
                            // The login reply lacks the third-party fields, so the platform key,
                            // user id and the avatar URL from the extras are copied in before the
                            // bean is saved.
                            LoginBean bean = GsonUtils.fromJson(result, LoginBean.class);
                            bean.thirdname=type;
                            bean.thirduserid=thirduserid;
                            bean.headurl=headurl;
                            CommonUtil.show(mContext,"登录成功！");
                            LoginDataUtils.putRecord(mContext,"username",
                                    bean.username);
                            // 将登录信息保存
                            Gson gson = new Gson();
                            String s = gson.toJson(bean);
                            // Saved before LoginDataUtils.init and the event, so subscribers to
                            // LoginEvent can read the cached login.
                            LoginDataUtils.saveLoginDataCache(mContext,s);
                            // 触发第三方登录事件
                            LoginDataUtils.init(bean.usertoken,bean.username);
                            triggerLoginEvent(bean);
                            // 判断关联状态
                            OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    LogSuperUtil.i("Tag", "关联状态="+result);
                                    try{
                                        JSONObject object=new JSONObject(result);
                                        if (object.has("result")) {
                                            boolean isrelevance = object.getBoolean("result");
                                            if (isrelevance) {
                                                DicApplication.isRelevance = true;
                                            }else{
                                                DicApplication.isRelevance = false;
                                            }
                                        }

                                    }catch (JSONException e){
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
                            // Besides this screen, the two earlier screens of the login flow are
                            // closed, so going back does not return to the bind options or the
                            // login page.
                            finish();
                            DicApplication.getInstance().finishActivityclass(BindAccountActivity.class); //销毁绑定选项页面
                            // 销毁登录页面
                            DicApplication.getInstance().finishActivityclass(LoginActivity.class);
                        }else {
                            // A false result, a missing "result" key and a parse error all show a
                            // failure toast and close this screen.
                            CommonUtil.show(mContext,"登录失败！");
                            finish();
                        }
                    } else {
                        CommonUtil.show(mContext,"登录失败！");
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    CommonUtil.show(mContext,"登录失败！");
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure closes this screen without showing any message.
                LogSuperUtil.i("Tag","thirdLoginFail"+msg);
                finish();
            }
        });
    }
    /**
     * 触发登录事件
     */
    private void triggerLoginEvent(LoginBean bean) {
        LoginEvent loginEvent = new LoginEvent(bean);
        // Sticky, so subscribers that register later still receive the latest login event.
        EventBus.getDefault().postSticky(loginEvent);
    }

}
