/*
 * Tests WeChat login from the Person page, with the device's WeChat user set through the
 * standin.wechat.user property as "id,nickname". weChatLogin opens the login screen and taps the
 * WeChat row; bindOptions waits for the bind-choice screen that this login leads to here. One test
 * logs in without binding, and the server creates an account bound to the WeChat id. The other
 * binds the id to dictuser with its password, logs out, and shows that a second WeChat login goes
 * straight in. Results are checked in the server's store, DicApplication.token, the sticky
 * LoginEvent and the Person page's user name.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;

import org.junit.Test;

import de.greenrobot.event.EventBus;

/**
 * WeChat login from the Person page with a WeChat user signed in on the device, binding the
 * WeChat id to a new account or an existing one.
 */
public class BindAccountActivityTest extends AccountTest {

    /** Signs the given WeChat user in on the device, then Person → 登录 → the WeChat row. */
    private static LoginActivity weChatLogin(PersonFragment person, String user) {
        // The property is set before the login screen opens, so the WeChat tap finds this user
        // signed in.
        System.setProperty("standin.wechat.user", user);
        LoginActivity login = openFrom(person, R.id.tv_login, LoginActivity.class);
        // The WeChat row is tapped only once the other-login layout is known to be visible.
        assertEquals(View.VISIBLE, login.findViewById(R.id.other_login_layout).getVisibility());
        tap(root(login), R.id.weixinlogin);
        return login;
    }

    /** The bind options screen that the WeChat login of a user with no account opens. */
    private static BindAccountActivity bindOptions(LoginActivity login) {
        // The bind screen is started only after the server answers, so this polls; peek leaves the
        // intent queued for next.
        waitFor("the bind options", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, BindAccountActivity.class);
    }

    @Test
    public void aNewWeChatUserLogsInWithoutBinding() {
        PersonFragment person = personPage();
        BindAccountActivity options = bindOptions(weChatLogin(person, "wx-reader,微信读者"));
        assertEquals("微信读者", ((TextView) options.findViewById(R.id.nickname)).getText().toString());
        assertTrue(((TextView) options.findViewById(R.id.tv_bind_tip)).getText().toString().contains("微信"));
        tap(root(options), R.id.unbind_logon);
        waitFor("the login", options::isFinishing);
        // The token must map to a user whose thirdBindings include the WeChat id, and the sticky
        // LoginEvent records the login as weixin.
        String user = server.store().userOf(DicApplication.token);
        assertNotNull(user);
        assertTrue(server.store().accounts.get(user).get("thirdBindings").toString().contains("wx-reader"));
        LoginBean bean = EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean;
        assertEquals("weixin", bean.thirdname);
        assertEquals(user, text(person.getView(), R.id.username));
    }

    @Test
    public void aWeChatUserBoundToAnAccountWithItsPasswordLaterLogsStraightIn() {
        PersonFragment person = personPage();
        BindAccountActivity options = bindOptions(weChatLogin(person, "wx-second,第二位读者"));
        tap(root(options), R.id.tv_bind);
        BindLoginActivity bind = next(options, BindLoginActivity.class);
        // Before anything is typed, the bind button is disabled.
        assertFalse(bind.findViewById(R.id.bind).isEnabled());
        type(root(bind), R.id.et_username, "dictuser");
        type(root(bind), R.id.et_password, "wrong_pass");
        tap(root(bind), R.id.bind);
        // A wrong password gives the error toast, and the token stays empty.
        toast("用户名或密码错误");
        assertEquals("", DicApplication.token);

        type(root(bind), R.id.et_password, "dict_2026");
        tap(root(bind), R.id.bind);
        // Both the bind screen and the options screen must finish.
        waitFor("the login", () -> bind.isFinishing() && options.isFinishing());
        assertEquals("dictuser", server.store().userOf(DicApplication.token));
        assertTrue(server.store().accounts.get("dictuser").get("thirdBindings").toString().contains("wx-second"));
        assertEquals("dictuser", text(person.getView(), R.id.username));

        // Logging out first means the next WeChat login starts with no token.
        tap(person.getView(), R.id.out_login);
        toast("退出登录成功");
        LoginActivity login = weChatLogin(person, "wx-second,第二位读者");
        // This time the login screen finishes by itself, with no bind screen, because the id is
        // already bound to dictuser.
        waitFor("the login", login::isFinishing);
        assertEquals("dictuser", server.store().userOf(DicApplication.token));
        assertEquals("weixin", EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean.thirdname);
        assertEquals("dictuser", text(person.getView(), R.id.username));
    }
}
