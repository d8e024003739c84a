/*
 * Feedback screen: the user types free text, and the submit button sends it to the server through
 * CommonRequestUtil.inserSuggestion. The button is disabled as soon as it is tapped and enabled
 * again in both callbacks, or at once when the text is empty. This keeps repeated taps from
 * sending duplicates while a request is pending. The back icon finishes the activity.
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
import com.drarorel.android.mobiledictionary.dataRequest.CommonRequestUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_search;
    private Button btn_login;

    @Override
    protected void initData() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_login = (Button) findViewById(R.id.btn_login);
        // 防止输入内容超过输入框
        et_search.setHorizontallyScrolling(false);
        et_search.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:    //点击提交按钮
                String content = et_search.getText().toString();
                // The button is disabled before the empty check, so every branch below must enable
                // it again or it stays dead.
                btn_login.setEnabled(false);
                // TextUtils.isEmpty treats whitespace as content, so a message of only spaces is
                // still sent.
                if (!TextUtils.isEmpty(content)) {
                    CommonRequestUtil.inserSuggestion(content, new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String result) {
                            LogSuperUtil.i("Tag", "提交成功" + result);
                            CommonUtil.show(mContext, "提交成功");
                            // The text is left in the box after success, so tapping submit again
                            // sends the same content once more.
                            btn_login.setEnabled(true);
                        }

                        @Override
                        public void onFail(String reason) {
                            LogSuperUtil.i("Tag", "提交失败" + reason);
                            CommonUtil.show(mContext, "提交失败");
                            btn_login.setEnabled(true);
                        }
                    });

                } else {
                    CommonUtil.show(mContext, "请输入内容");
                    btn_login.setEnabled(true);
                }
                break;
        }
    }
}
