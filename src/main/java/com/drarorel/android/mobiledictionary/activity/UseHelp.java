/*
 * Shows a fixed help layout with a back arrow that closes the screen; the screen has no data or
 * other behaviour.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;

/**
 * 使用帮助: how to use the app's pages, as text.
 */
public class UseHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setDefaultInit, because the init hooks below look up their
        // views in it by id.
        setContentView(R.layout.activity_use_help);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        // The back arrow is wired here in initView, which is why initListener is empty.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
