/*
 * Shows the outcome of a WeChat payment. onCreate binds the views, creates the IWXAPI and passes
 * it the launching intent. onNewIntent does the same for intents that arrive while the activity is
 * already open. The SDK then calls back onResp, which writes a success or failure message into the
 * result view. Tapping the back view closes the screen.
 */
package com.drarorel.android.mobiledictionary.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    private TextView mTvDetail, mTvResult;
    /**
     * Holds the errCode of the last handled payment response, and stays -1 until one arrives.
     */
    private int mErrorCode = -1;
    private View person_footprint_backv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_wx_pay_entry);
        initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // initView has already run, so mTvResult is bound by the time the handler writes a result
        // into it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the original launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {

        // Only responses of type 5 change the screen; responses of any other type are ignored.
        if(resp.getType() == 5) {
            mErrorCode = resp.errCode;
            LogSuperUtil.i("Tag", "onPayFinish,errCode=" + resp.errCode);
            // An errCode of 0 shows "支付成功" (payment succeeded); any other code, such as -2, shows
            // the failure text.
            if(mErrorCode == 0) {
                mTvResult.setText("支付成功");
            } else {
                mTvResult.setText("支付失败");
            }
        }

    }

    public void initView() {
        mTvDetail = (TextView) findViewById(R.id.tv_account_balance_detail_wx_pay_entry);
        mTvResult = (TextView) findViewById(R.id.tv_result_wx_pay_entry);
        person_footprint_backv = findViewById(R.id.person_footprint_backv);
        person_footprint_backv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
