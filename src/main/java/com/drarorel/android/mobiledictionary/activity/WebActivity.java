/*
 * Opens one web page in a WebView. initView creates the view and gives it a client, and initData
 * then loads the address passed in the launching Intent. The back arrow closes the screen.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;

/**
 * Shows the web page given as the "url" extra (the user agreement, the forgot-password page);
 * links open inside it.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, a tapped link is handed to the system to open in another app.
        // The default client makes the WebView load it itself.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // This depends on initView having set webView. getStringExtra returns null when the Intent
        // has no "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
