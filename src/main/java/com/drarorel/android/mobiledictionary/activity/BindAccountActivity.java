/*
 * Lets a third-party user with no linked account either bind an existing account or log in
 * directly by having the server create the link. The platform user id, platform key, avatar URL
 * and nickname arrive as intent extras, fill the header, and feed both paths. The bind path only
 * forwards these extras to BindLoginActivity. The direct path sends an auto-bind login request. On
 * success it caches the login data, initialises LoginDataUtils, posts a sticky LoginEvent, starts
 * an organisation-relevance query that sets DicApplication.isRelevance when it answers, and then
 * closes LoginActivity and this screen.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.imageloader.GlideImageLoaderFactory;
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
 * 第三方登录绑定账户选项页
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The third-party fields are read once in initData and reused in three places: the extras for
     * BindLoginActivity, the auto-bind request, and the LoginBean saved after a successful login.
     */
    private String thirduserid;
    private ImageView headImage,iv_back;
    private String clienttype = "android"; //手机客户端类型标示
    private TextView nickname,bindTip,bind,login;
    private String thirdname,headurl,thirdusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // Runs after setContentView, so any view lookups it triggers find views in this layout.
        setDefaultInit();
    }


    @Override
    protected void initView() {

        headImage = (ImageView) findViewById(R.id.headimage);
        nickname = (TextView) findViewById(R.id.nickname);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bindTip = (TextView) findViewById(R.id.tv_bind_tip);
        bind = (TextView) findViewById(R.id.tv_bind);
        login = (TextView) findViewById(R.id.unbind_logon);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras come back as null; initName then falls through to an empty platform label
        // and an empty nickname.
        thirduserid = intent.getStringExtra("thirduserid");
        thirdname = intent.getStringExtra("thirdname");
        headurl = intent.getStringExtra("headurl");
        thirdusername = intent.getStringExtra("thirdusername");

        // Depends on nickname and bindTip, which initView must have assigned already.
        initName();
        // 加载头像
        GlideImageLoaderFactory.builder(mContext).loadLogo(headurl,headImage);
    }

    @Override
    protected void initListener() {

        iv_back.setOnClickListener(this);
        bind.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回登录页面
                finish();

                break;

            case R.id.tv_bind:
                // 跳转到绑定账号输入页面
                Intent intent = new Intent(mContext, BindLoginActivity.class);
                // Only the user id, platform key and avatar URL are forwarded; the next screen
                // never receives thirdusername.
                intent.putExtra("thirduserid",thirduserid);
                intent.putExtra("thirdname",thirdname);
                intent.putExtra("headurl",headurl);
                startActivity(intent);
                break;

            case R.id.unbind_logon:
                // 这个页面是用于未绑定账号的用户在应用第三方登录按钮登录后触发这个页面的，
                //可以选择不绑定，直接使用第三方登录自动绑定账户并登录
                String clientId = MacUtil.getCliendid(mContext);
                // 获取版本号
                String  version=PackageInfoUtil.getVersionName();

                // Sends the platform id and key together with the client type, device client id
                // and app version; the callback parses the JSON reply into one of several
                // outcomes.
                LoginRequestUtil.thirdAutoBindLogin(thirduserid,thirdname,clienttype, clientId , version,new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("Tag", "result=" + result);
                        try{
                            JSONObject object=new JSONObject(result);
                            // No "result" key shows a generic failure toast; a false "result"
                            // shows the server's "message" only if one is present, so a reply
                            // without it fails silently.
                            if (object.has("result")) {
                                boolean loginflag = object.getBoolean("result");
                                if (loginflag) {
                                    // The server reply does not carry the third-party fields, so
                                    // they are copied from the extras before the bean is
                                    // persisted.
                                    LoginBean bean = GsonUtils.fromJson(result, LoginBean.class);
                                    bean.thirdname = thirdname;
                                    bean.headurl = headurl;
                                    bean.thirduserid = thirduserid;
                                    CommonUtil.show(mContext, "登录成功！");
                                    // The username record and the JSON cache are written before
                                    // LoginDataUtils.init and the event, so anything reacting to
                                    // the login can already read the stored data.
                                    LoginDataUtils.putRecord(mContext, "username",
                                            bean.username);
                                    // 将登录信息保存
                                    Gson gson = new Gson();
                                    String s = gson.toJson(bean);
                                    LoginDataUtils.saveLoginDataCache(mContext, s);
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
//这里要注意：finish在，finishActivityclass后面
                                    // 销毁登录页面
                                    DicApplication.getInstance().finishActivityclass(LoginActivity.class);
                                    finish();
                                }else {
                                    if (object.has("message")) {
                                        String message = object.getString("message");
                                        CommonUtil.show(mContext, message);
                                    }
                                }
                            }else {
                                CommonUtil.show(mContext, "登录失败！");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            CommonUtil.show(mContext, "登录失败！");
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        // A transport failure is only logged; the user sees no message and stays
                        // on this screen.
                        LogSuperUtil.i("Tag", "msg=" + msg);
                    }
                });
                break;
        }
    }

    /**
     * 触发登录事件
     */
    private void triggerLoginEvent(LoginBean bean) {
        LoginEvent loginEvent = new LoginEvent(bean);
        // Sticky, so subscribers that register after this point still receive the most recent
        // login event.
        EventBus.getDefault().postSticky(loginEvent);
    }

    /**
     * 选择三方登录平台
     */
    private void initName() {
        // Maps the platform key to a display label for the tip text. For example, "weixin" selects
        // its label; any other key, or null, leaves the label empty, and R.string.after_bind is
        // formatted with "".
        String plateform = "";
        if ("qq".equals(thirdname)){
            plateform = "QQ";
        }else if ("sina".equals(thirdname)){
            plateform = "新浪微博";
        }else if ("weixin".equals(thirdname)){
            plateform = "微信";
        }
        nickname.setText(thirdusername);
        bindTip.setText(String.format(getString(R.string.after_bind), plateform));
    }
}
