/*
 * Shows the user's account area. When signed out it offers login and register entry points; when
 * signed in it shows a masked or plain username, logout and password change, plus whether the
 * account is linked to an institution and until when roaming lasts. Login state arrives as sticky
 * LoginEvent objects over the default EventBus, which is registered in initData and unregistered
 * in onDestroyView; a null bean means signed out. Each state change calls refreshRelevance, which
 * either resets the link text locally or asks the server, and writes the outcome into the shared
 * DicApplication.isRelevance flag. Taps go through one onClick switch, and results of started
 * activities come back through onActivityResult.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.AbortProductActivity;
import com.drarorel.android.mobiledictionary.activity.LoginActivity;
import com.drarorel.android.mobiledictionary.activity.MajorCustomActivity;
import com.drarorel.android.mobiledictionary.activity.ModifyPasswordActivity;
import com.drarorel.android.mobiledictionary.activity.OrganRelevanceActivity;
import com.drarorel.android.mobiledictionary.activity.RegisterActivity;
import com.drarorel.android.mobiledictionary.activity.SettingActivity;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.bean.OrganRoamingBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.OrganBackEvent;
import com.drarorel.android.mobiledictionary.imageloader.GlideImageLoaderFactory;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.RelevanceSPUtils;
import com.drarorel.android.mobiledictionary.view.RoundImageView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.json.JSONException;
import org.json.JSONObject;

import zxing.activity.CaptureActivity;

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    private Intent intent;
    private TextView tv_login;
    private TextView tv_register;
    private Context mContext;
    private RelativeLayout rl_setting;
    private TextView tv_username;
    private TextView modify_pass;
    private TextView out_login;
    private RoundImageView iv;
    private RelativeLayout rl_aboutpruduc, rl_custom;
    private RelativeLayout rl_login;
    private TextView tv_power;
    private TextView tv_organ;
    private TextView tv_relevance;
    private RelativeLayout rl_relevance;
    private TextView tv_scan;
    /**
     * Request code for the QR scan screen, kept apart from the code 0 used for the institution
     * link screen so onActivityResult can tell the two results apart.
     */
    private static final int REQ_CODE = 0x404;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; every later view inflation, preference read, network
        // callback toast and date lookup uses this context.
        this.mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_person, null);
        this.iv = (RoundImageView) view.findViewById(R.id.person_portrait);
        this.tv_login = (TextView) view.findViewById(R.id.tv_login);
        this.tv_register = (TextView) view.findViewById(R.id.tv_register);
        this.tv_username = (TextView) view.findViewById(R.id.username);
        this.modify_pass = (TextView) view.findViewById(R.id.modify_pass);
        this.out_login = (TextView) view.findViewById(R.id.out_login);
        this.tv_power = (TextView) view.findViewById(R.id.tv_power);
        this.tv_organ = (TextView) view.findViewById(R.id.tv_organ);
        this.tv_relevance = (TextView) view.findViewById(R.id.tv_relevance);
        this.tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        // Starts with the signed-out head image; a sticky LoginEvent delivered after registration
        // replaces it.
        iv.setBackgroundResource(R.drawable.person_nologin_head);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rl_aboutpruduc = (RelativeLayout) view.findViewById(R.id.rl_aboutpruduc);
        rl_custom = (RelativeLayout) view.findViewById(R.id.rl_customization);
        rl_relevance = (RelativeLayout) view.findViewById(R.id.rl_relevance);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Because the subscribers are sticky, registering immediately delivers the last posted
        // LoginEvent and OrganBackEvent, if any, and their handlers touch the views, so the views
        // from initView must already be bound when this runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_login.setOnClickListener(this);
        modify_pass.setOnClickListener(this);
        out_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_aboutpruduc.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
        rl_relevance.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every listener set in initListener lands here, and the view id picks the target screen
        // or action.
        switch (v.getId()) {
            case R.id.tv_login:
                toActivity(LoginActivity.class);
                break;
            case R.id.tv_register:
                toActivity(RegisterActivity.class);
                break;
            case R.id.rl_setting:
                toActivity(SettingActivity.class);
                break;
            case R.id.rl_aboutpruduc:
                toActivity(AbortProductActivity.class);
                break;
            case R.id.rl_customization:
                toActivity(MajorCustomActivity.class);
                break;
            case R.id.out_login://退出登录
              // The server logout runs asynchronously and the sticky null event is posted right
              // away, so the page switches to the signed-out layout without waiting for the
              // server's reply; being sticky, the null event also reaches subscribers that
              // register later.
              onLoginOut();
                EventBus.getDefault().postSticky(new LoginEvent(null));
                break;
            case R.id.modify_pass://修改密码

                toActivity(ModifyPasswordActivity.class);
                break;
            case R.id.rl_relevance://关联机构
                // Linking needs an account, so signed-out users are sent to login instead. The
                // link screen is started for a result so that a resultCode of 1 can refresh the
                // link text.
                if (LoginDataUtils.isLoginState()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrganRelevanceActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_scan:
                //调起二维码扫描界面
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // The scanner answers under REQ_CODE with its text in the qrcode_result extra.
                startActivityForResult(intent, REQ_CODE);
                break;
            default:
                break;
        }
    }

    //扫描二维码  回调结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is only logged. If the scan returns no Intent the method returns early, so
        // the resultCode check below is skipped for it.
        if (requestCode == REQ_CODE) {
            if (data == null) return;
            String scanResutl = data.getStringExtra("qrcode_result");
            LogSuperUtil.i("Tag", "扫描结果=" + scanResutl);
        }
        // This check runs for any request code, so a result of 1 from either the link screen
        // (request 0) or the scanner re-queries the link state.
        if (resultCode == 1) {
            refreshRelevance(true);
        }
    }

     //展示登录信息
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(LoginEvent loginEvent) {
        LoginBean mLoginBean = loginEvent.mLoginBean;
        // A null bean is the signed-out state posted by the logout button; this branch clears
        // stored login data and resets the link text without a network call.
        if (mLoginBean == null) {//退出登录刷新页面展示
            LoginDataUtils.loginOut(mContext);
            iv.setImageResource(R.drawable.person_nologin_head);
            rl_login.setVisibility(View.VISIBLE);
            tv_username.setVisibility(View.GONE);
            out_login.setVisibility(View.GONE);
            modify_pass.setVisibility(View.GONE);
            //刷新关联
            refreshRelevance(false);

        } else {
            out_login.setVisibility(View.VISIBLE);
            modify_pass.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the login and register row in the
            // layout.
            rl_login.setVisibility(View.INVISIBLE);
            tv_username.setVisibility(View.VISIBLE);
            refreshRelevance(true);
            String username = mLoginBean.username;//用户名

            //第三方登录 展示明文 普通登录展示密文
            String thirdname = mLoginBean.thirdname;//第三方返回用户名
            // A non-empty thirdname marks a third-party login: its username is shown in full and
            // the avatar is loaded from headurl. Otherwise the account name is masked and a fixed
            // image is shown.
            if (!TextUtils.isEmpty(thirdname)) {
                String iv_url = mLoginBean.headurl;
                //加载第三方用户头像
                GlideImageLoaderFactory.builder(mContext).loadLogo(iv_url, iv);
                //显示第三方用户的名字
                tv_username.setText(username);
            } else {
                // Masks the middle four of any eleven-digit run, e.g. 13812345678 becomes
                // 138****5678; names without such a run stay unchanged. username is dereferenced
                // here, so it must be non-null on this path.
                String maskedName = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                tv_username.setText(maskedName);
                iv.setImageResource(R.drawable.person_img_login);
                refreshAvatar();
            }
        }
    }

    /**
     * 从机构版返回
     *
     * @param organBackEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(OrganBackEvent organBackEvent) {
        // Returning from the institution side always re-queries the link state as a signed-in
        // user.
        refreshRelevance(true);
    }

    /**
     * 刷新页面关联信息
     */
    private void refreshRelevance(boolean isLogin) {
        // true queries the server and colors the labels black; false resets everything locally to
        // the unlinked state with gray labels.
        if (isLogin) {
            tv_power.setTextColor(getResources().getColor(R.color.person_common_black));
            tv_organ.setTextColor(getResources().getColor(R.color.person_common_black));
            //已登录情况 查询是否已关联
            OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("Tag", "关联状态=" + result);
                    OrganRoamingBean roamingBean = GsonUtils.fromJson(result, OrganRoamingBean.class);
                    // An unparsable response leaves both the text and DicApplication.isRelevance
                    // as they were.
                    if (roamingBean == null) return;
                    if (roamingBean.result) {
                        String unitname = roamingBean.unitname;//已关联的机构名称
                        String orgname = roamingBean.orgname;//机构账号
                        String time = roamingBean.time;//登录时间
                        int days = roamingBean.days;//漫游天数
                        StringBuilder sBuilder = new StringBuilder();
                        // Roaming end is the linked time plus days in milliseconds. days*24*3600
                        // is computed as an int and then widened by 1000L, e.g. 30 days adds
                        // 2,592,000,000 ms. The value from DateUtil must be in milliseconds for
                        // this sum to hold.
                        long currentSeconds = DateUtil.getTimeFromFormat1(time) + days * 24 * 3600 * 1000L;
                        String str2 = DateUtil.getStrAsFormat1(currentSeconds);
                        sBuilder.append("\n漫游至").append(str2);
                        //刷新关联信息
                        if (RelevanceSPUtils.getOrganBoolean(mContext, "relevance_open")) {
                            tv_relevance.setText("已关联到" + unitname + sBuilder.toString());
                            DicApplication.isRelevance = true;
                        } else {
                            //关闭漫游
                            tv_relevance.setText("未关联");
                            DicApplication.isRelevance = false;
                        }
                    } else {
                        DicApplication.isRelevance = false;
                        tv_relevance.setText("未关联");
                    }
                }

                @Override
                public void onFail(String result) {
                    LogSuperUtil.i("Tag", "关联状态=" + result);
                    // A failed request counts as unlinked, both on screen and in the global flag.
                    DicApplication.isRelevance = false;
                    tv_relevance.setText("未关联");
                }
            });
        } else {
            //未登录状态 重置关联信息
            DicApplication.isRelevance = false;
            tv_power.setTextColor(getResources().getColor(R.color.person_common_gray));
            tv_organ.setTextColor(getResources().getColor(R.color.person_common_gray));
            tv_relevance.setText("未关联");
        }
    }

    //退出登录
    private void onLoginOut() {
        // The client id from MacUtil identifies this device in the logout request.
        LoginRequestUtil.outLogin(MacUtil.getCliendid(mContext), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "退出登录=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a result key only logs and shows no toast, and a non-JSON
                    // body is caught and printed. A failed request does nothing, and the local
                    // sign-out has already happened either way.
                    if (jsonObject.has("result")) {
                        boolean success = jsonObject.getBoolean("result");
                        if (success) {
                            CommonUtil.show(mContext, "退出登录成功");
                        } else {
                            CommonUtil.show(mContext, "退出登录失败");
                        }
                    } else {
                        LogSuperUtil.i("Tag", "退出登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    //退出登录要刷新的页面
    private void outRefresh() {
        // Performs the same reset as the null-bean branch of onEvent, but leaves the link state
        // untouched.
        LoginDataUtils.loginOut(mContext);
        iv.setImageResource(R.drawable.person_nologin_head);
        rl_login.setVisibility(View.VISIBLE);
        tv_username.setVisibility(View.GONE);
        out_login.setVisibility(View.GONE);
        modify_pass.setVisibility(View.GONE);
    }

    private void refreshAvatar() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData. Without it the bus keeps a reference to this
        // fragment and would deliver events to released views. EventBus also throws when a
        // subscriber that is still registered is registered again.
        EventBus.getDefault().unregister(this);
    }
}
