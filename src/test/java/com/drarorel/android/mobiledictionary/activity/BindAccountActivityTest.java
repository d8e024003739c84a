package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.event.LoginEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** J36 after the sign-in service: bind the third-party id to a new account or an existing one. */
public class BindAccountActivityTest extends AccountTest {

    /** The bind options screen with the extras the login screen puts for an unbound WeChat id. */
    private static BindAccountActivity openForWeChat(String thirduserid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class);
        intent.putExtra("thirduserid", thirduserid);
        intent.putExtra("thirdname", "weixin");
        intent.putExtra("headurl", "");
        intent.putExtra("thirdusername", "微信读者");
        return Robolectric.buildActivity(BindAccountActivity.class, intent).setup().get();
    }

    @Test
    public void loggingInWithoutBindingMakesAnAccountForTheId() {
        BindAccountActivity options = openForWeChat("wx-reader");
        assertEquals("微信读者", ((TextView) options.findViewById(R.id.nickname)).getText().toString());
        assertTrue(((TextView) options.findViewById(R.id.tv_bind_tip)).getText().toString().contains("微信"));
        tap(root(options), R.id.unbind_logon);
        waitFor("the login", options::isFinishing);
        String user = server.store().userOf(DicApplication.token);
        assertNotNull(user);
        assertTrue(server.store().accounts.get(user).get("thirdBindings").toString().contains("wx-reader"));
        LoginBean bean = EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean;
        assertEquals("weixin", bean.thirdname);
        assertEquals(user, bean.username);
    }

    @Test
    public void bindingAnExistingAccountNeedsItsPasswordThenLogsIn() {
        BindAccountActivity options = openForWeChat("wx-second");
        tap(root(options), R.id.tv_bind);
        BindLoginActivity bind = next(options, BindLoginActivity.class);
        assertFalse(bind.findViewById(R.id.bind).isEnabled());
        type(root(bind), R.id.et_username, "dictuser");
        type(root(bind), R.id.et_password, "wrong_pass");
        tap(root(bind), R.id.bind);
        toast("用户名或密码错误");
        assertEquals("", DicApplication.token);

        type(root(bind), R.id.et_password, "dict_2026");
        tap(root(bind), R.id.bind);
        waitFor("the login", () -> bind.isFinishing() && options.isFinishing());
        assertEquals("dictuser", server.store().userOf(DicApplication.token));
        assertTrue(server.store().accounts.get("dictuser").get("thirdBindings").toString().contains("wx-second"));
        assertEquals("weixin", EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean.thirdname);
    }
}
