/*
 * Stores the user's left or right hand choice as one boolean and lets them flip it with two radio
 * buttons. initData reads the stored value once and checks exactly one button. Each tap writes its
 * value straight back, so there is no save step, and leaving by the back arrow keeps whatever was
 * tapped last.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.util.SettingSPUtils;

/**
 * Left or right hand: "setting_hands" true means left, and the delete dialogs then put their
 * buttons on the left side.
 */
public class HandsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RadioButton rb_left;
    private RadioButton rb_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hands);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_right = (RadioButton) findViewById(R.id.rb_right);
    }

    @Override
    protected void initData() {
        // Both buttons are set from this single value, so exactly one is checked and left and
        // right are always opposites.
        boolean left = SettingSPUtils.getBoolean(mContext, SettingSPUtils.KEY_HANDS);
        rb_left.setChecked(left);
        rb_right.setChecked(!left);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        rb_left.setOnClickListener(this);
        rb_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_left:
                // The value is written on each tap, not on exit, so the choice is kept however the
                // screen is closed.
                SettingSPUtils.putBoolean(mContext, SettingSPUtils.KEY_HANDS, true);
                break;
            case R.id.rb_right:
                SettingSPUtils.putBoolean(mContext, SettingSPUtils.KEY_HANDS, false);
                break;
        }
    }
}
