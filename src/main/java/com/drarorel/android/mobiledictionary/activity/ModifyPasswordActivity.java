/*
 * Lets a logged-in user change their password. onClick checks the three fields locally, then
 * modifyPassword sends the stored username with the old and new passwords through
 * LoginRequestUtil. If the JSON reply has a true "result", the stored login is cleared, a sticky
 * LoginEvent with a null bean is posted, LoginActivity is opened and this screen closes. A false
 * result shows the server's "message" if there is one. The back icon only finishes the activity.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldpassword;
    private EditText newpassword;
    private EditText password;
    private Button btn_sure;
    private ImageView iv_back;
    /**
     * Both the old and the new password must match this whole pattern: 6 to 20 letters, digits or
     * underscores. So "abc12" (five characters) and "abc-123" fail, while "abc_123" passes.
     */
    private String pwd_regx = "[a-zA-Z0-9_]{6,20}";
    // 加密密钥

    private static final String ENCYRPT = "ENCRYPTION_KEY_PLACEHOLDER";

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById in initView returns null unless this layout has been set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypass);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        newpassword = (EditText) findViewById(R.id.newpassword);
        password = (EditText) findViewById(R.id.password);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        btn_sure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Sends the change request and handles the reply asynchronously. Only a parsable JSON body
     * with a boolean "result" leads to any visible outcome.
     */
    private void modifyPassword(String username, String oldPwd, String newPwd) {
        LoginRequestUtil.modifyPassword(username, oldPwd, newPwd, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "修改密码=" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply without a "result" key shows nothing and stays on this screen. A
                    // body that is not JSON, or has a non-boolean "result", ends in the catch
                    // block with the failure toast.
                    if (obj.has("result")) {
                        boolean rs = obj.getBoolean("result");
                        if (rs) {
                            CommonUtil.show(mContext, "修改成功");
                            // Stored login data is cleared before the event is posted and the
                            // login screen opens, so nothing reached from here still sees the old
                            // session.
                            LoginDataUtils.loginOut(mContext);
                            triggerLoginEvent(null);
                            toActivity(LoginActivity.class);
                            finish();
                        } else {
                            if (obj.has("message")) {
                                CommonUtil.show(mContext, obj.getString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.show(mContext, "修改失败");
                }
            }

            @Override
            public void onFail(String reason) {

            }
        });
    }
    /**
     * 登入或登出触发登入事件
     */
    private void triggerLoginEvent(LoginBean loginBean) {
        EventBus.getDefault().postSticky(new LoginEvent(loginBean));
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order: each field for emptiness, then the format of the old and
        // the new password, then that the confirmation equals the new one. The first failure shows
        // a toast and returns before any request is sent.
        switch (v.getId()) {
            case R.id.btn_sure:
                String oldpwd = oldpassword.getText().toString();
                String newpwd = newpassword.getText().toString();
                String pwd = password.getText().toString();
                if (TextUtils.isEmpty(oldpwd)) {
                    CommonUtil.show(mContext, "原密码为空");
                    return;
                }
                if (TextUtils.isEmpty(newpwd)) {
                    CommonUtil.show(mContext, "新密码为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    CommonUtil.show(mContext, "确认密码为空");
                    return;
                }
                if (!oldpwd.matches(pwd_regx)) {
                    CommonUtil.show(mContext, "请输入正确格式的原密码");
                    return;
                }
                if (!newpwd.matches(pwd_regx)) {
                    CommonUtil.show(mContext, "请输入正确格式的新密码");
                    return;
                }
                // The confirmation field is never checked against the pattern itself. It only has
                // to equal the new password, which already passed that check.
                if (!pwd.equals(newpwd)) {
                    CommonUtil.show(mContext, "两次输入的新密码不一致");
                    return;
                }
                // The username comes from the locally stored login record. It is logged and sent
                // exactly as read.
                String username = LoginDataUtils.getRecord(mContext, "username");
                LogSuperUtil.i("Tag", "username=" + username);
                modifyPassword(username, oldpwd, newpwd);

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
