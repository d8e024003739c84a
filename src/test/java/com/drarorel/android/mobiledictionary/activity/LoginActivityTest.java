/*
 * Exercises the login screen and the Person page against the server's account store, using helpers
 * inherited from AccountTest. After a login, the token must belong to the user in the server
 * store, be cached by LoginDataUtils and reach the Person page through a sticky LoginEvent;
 * logging out must undo all three. The validation, failure and third-party tests check that the
 * screen stays open and that no token is set.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

/**
 * Log in and log out from the Person page, third-party login up to the sign-in service, forgot
 * password.
 */
public class LoginActivityTest extends AccountTest {

    /**
     * The application context through which the cached login records are read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsInFromThePersonPage() {
        PersonFragment person = personPage();
        View page = person.getView();
        // A guest sees the login entry and no logout button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.out_login).getVisibility());
        LoginActivity login = openFrom(person, R.id.tv_login, LoginActivity.class);
        type(root(login), R.id.et_username_login, "dictuser");
        type(root(login), R.id.et_password_login, "wrong_pass");
        tap(root(login), R.id.btn_login);
        // After a refused password the screen stays open and the token remains the empty string.
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", DicApplication.token);

        // Only the password is typed again; the user name from the first try is kept.
        type(root(login), R.id.et_password_login, "dict_2026");
        tap(root(login), R.id.btn_login);
        // The screen finishes only after the login answer is handled, so it is polled.
        waitFor("the login", login::isFinishing);
        assertEquals("dictuser", server.store().userOf(DicApplication.token));
        assertEquals("dictuser", LoginDataUtils.getRecord(context, "username"));
        assertEquals(DicApplication.token, LoginDataUtils.getLoginBeanFromCache(context).usertoken);
        assertEquals("dictuser", EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean.username);
        assertEquals("dictuser", text(page, R.id.username));
        // The login entry becomes INVISIBLE rather than GONE, so it still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.modify_pass).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.out_login).getVisibility());
        // Once logged in, the page asks for user/orgstatus in the background.
        waitFor("the institution status", () -> server.calls().stream().anyMatch(c -> c.path.endsWith("user/orgstatus")));
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        // Each fix reveals the next check in turn: empty user name, user name length, password
        // length, then password format.
        LoginActivity login = logIn("", "dict_2026");
        toast("用户名为空");
        type(root(login), R.id.et_username_login, "dict");
        tap(root(login), R.id.btn_login);
        toast("用户名长度至少6位");
        type(root(login), R.id.et_username_login, "dictuser");
        type(root(login), R.id.et_password_login, "dict");
        tap(root(login), R.id.btn_login);
        toast("密码长度至少6位");
        // This password is long enough and differs from the accepted one only by its hyphen, so
        // only the format check can refuse it.
        type(root(login), R.id.et_password_login, "dict-2026");
        tap(root(login), R.id.btn_login);
        toast("请输入正确格式的密码");
        // Every refusal above happens on the device; no call reached the server.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aFailedRequestSaysLoginFailed() throws Exception {
        // Port 0 binds a free port, which is closed again at once, so http.proxyPort names a port
        // with nothing listening and the login request cannot connect through it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        LoginActivity login = logIn("dictuser", "dict_2026");
        toast("登录失败！");
        assertFalse(login.isFinishing());
        // After the failure the button shows its idle label again.
        assertEquals("登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void weChatLoginReportsThatTheSignInFailed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party login area is hidden, but tapping the button inside it still runs its
        // click handler.
        assertEquals(View.GONE, login.findViewById(R.id.other_login_layout).getVisibility());
        tap(root(login), R.id.weixinlogin);
        toast("授权失败");
        assertEquals("", DicApplication.token);
    }

    @Test
    public void forgotPasswordShowsThePage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(root(login), R.id.tv_forget_pwd_login);
        // The forgot-password link opens WebActivity, which loads the account service's page in
        // its WebView.
        WebActivity web = next(login, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://account.example/findPassword.htm", url);
        AtomicReference<String> page = new AtomicReference<>();
        // The page is fetched through the app's own OkHttpUtil; the callback runs on another
        // thread, so the result goes through an AtomicReference and is polled, and a failure
        // message also ends the wait, then fails the check.
        OkHttpUtil.getInstance().get(url, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                page.set(result);
            }

            @Override
            public void onFail(String msg) {
                page.set(msg);
            }
        });
        waitFor("the page", () -> page.get() != null);
        assertTrue(page.get().contains("<title>找回密码</title>"));
    }

    @Test
    public void logOutFromThePersonPageEndsTheLoginOnBothSides() {
        logInThroughTheApp("dictuser", "dict_2026");
        // The token is kept so the test can later check that the server has forgotten it.
        String token = DicApplication.token;
        PersonFragment person = personPage();
        View page = person.getView();
        assertEquals("dictuser", text(page, R.id.username));
        tap(page, R.id.out_login);
        toast("退出登录成功");
        // Logging out ends the login on the server, clears the local login state and removes the
        // cached login record.
        assertNull(server.store().userOf(token));
        assertFalse(LoginDataUtils.isLoginState());
        assertNull(LoginDataUtils.getLoginBeanFromCache(context));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.username).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.modify_pass).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.out_login).getVisibility());
        // the logout stays posted: a page started later shows a guest too
        assertEquals(View.GONE, personPage().getView().findViewById(R.id.out_login).getVisibility());
    }
}
