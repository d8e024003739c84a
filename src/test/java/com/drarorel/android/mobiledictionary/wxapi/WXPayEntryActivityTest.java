/*
 * Drives WXPayEntryActivity's onResp with WeChat responses and reads the result text view after
 * each one.
 */
package com.drarorel.android.mobiledictionary.wxapi;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The WeChat pay result screen: only a pay answer changes it; errCode 0 is success. */
public class WXPayEntryActivityTest extends StandInTest {

    /**
     * Builds a pay response that carries only the given errCode.
     */
    private static BaseResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void showsThePayResult() {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        TextView result = (TextView) screen.findViewById(R.id.tv_result_wx_pay_entry);
        // A login response with errCode 0 leaves the text empty, so the screen checks the response
        // type before the code.
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = 0;
        screen.onResp(login);
        assertEquals("", result.getText().toString());
        // A cancelled payment gives the failure text.
        screen.onResp(pay(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("支付失败", result.getText().toString());
        screen.onResp(pay(BaseResp.ErrCode.ERR_OK));
        assertEquals("支付成功", result.getText().toString());
    }
}
