package com.drarorel.android.mobiledictionary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a screen sets its layout, then calls setDefaultInit, which runs
 * initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void setDefaultInit() {
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void toActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }
}
