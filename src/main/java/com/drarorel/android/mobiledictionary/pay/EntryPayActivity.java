package com.drarorel.android.mobiledictionary.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;

/**
 * Stand-in for the purchase screen of a dictionary entry (billing is not rebuilt): it says that
 * the entry is not paid for and offers nothing but going back.
 */
public class EntryPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_view_back_title)).setText(titleText());
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.message_pay)).setText(unpaidText());
    }

    protected int titleText() {
        return R.string.pay_entry_title;
    }

    protected int unpaidText() {
        return R.string.pay_entry_unpaid;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_view_back_title).setOnClickListener((View v) -> finish());
    }
}
