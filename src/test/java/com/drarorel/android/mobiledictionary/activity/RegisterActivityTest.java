/*
 * Covers the two registration pages that RegisterActivity hosts as fragments: by phone with an SMS
 * code, and by user name, password and e-mail. Successful runs end with the screen finishing and
 * the app's static token belonging to the new account in the server store. Failed runs leave no
 * new account and keep the screen open. The checks made in the app are shown to send no request at
 * all.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.fragment.FastRegisterFragment;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;
import com.drarorel.android.mobiledictionary.fragment.OrdinaryRegisterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register by phone (from the Person page) with the SMS code, register with user name and e-mail, the agreement. */
public class RegisterActivityTest extends AccountTest {

    /** The register screen as the login screen's "register" link opens it. */
    private RegisterActivity openFromLogin(LoginActivity login) {
        // The login screen's tv_fast link opens registration; next takes the activity it started.
        tap(root(login), R.id.tv_fast);
        return next(login, RegisterActivity.class);
    }

    private static View page(RegisterActivity register, Class<? extends Fragment> type) {
        // Searches the fragments the manager holds; the first of the given type wins.
        for (Fragment fragment : register.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails when the pager has not created that page.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void registersByPhoneFromThePersonPageWithTheSmsCodeAndLogsIn() {
        PersonFragment person = personPage();
        RegisterActivity register = openFrom(person, R.id.tv_register, RegisterActivity.class);
        View fast = page(register, FastRegisterFragment.class);
        type(fast, R.id.et_phone, "13912345678");
        tap(fast, R.id.getcode);
        // The test reads the code from the server's store in place of receiving an SMS.
        waitFor("the SMS code", () -> server.store().smsCodes.containsKey("13912345678"));
        // The get-code button is no longer clickable right after a code was sent.
        assertFalse(fast.findViewById(R.id.getcode).isClickable());
        type(fast, R.id.et_password, "phone_2026");
        type(fast, R.id.et_check, server.store().smsCodes.get("13912345678"));
        tap(fast, R.id.btn_register);
        waitFor("the login", register::isFinishing);
        assertEquals("13912345678", server.store().userOf(DicApplication.token));
        assertEquals("phone_2026", server.store().accounts.get("13912345678").get("password").getAsString());
        // The Person page masks the middle four digits: 13912345678 shows as 139****5678.
        assertEquals("139****5678", text(person.getView(), R.id.username));
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeRegistersNothing() {
        RegisterActivity register = openFromLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        View fast = page(register, FastRegisterFragment.class);
        // Seven digits fail the format check before any request.
        type(fast, R.id.et_phone, "1380000");
        tap(fast, R.id.getcode);
        toast("手机格式不正确");
        // This number already has an account in the store, so no code is sent; the empty code map
        // shows neither attempt produced one.
        type(fast, R.id.et_phone, "13800000001");
        tap(fast, R.id.getcode);
        toast("已经注册过");
        assertTrue(server.store().smsCodes.isEmpty());

        type(fast, R.id.et_phone, "13912345678");
        tap(fast, R.id.getcode);
        waitFor("the SMS code", () -> server.store().smsCodes.containsKey("13912345678"));
        type(fast, R.id.et_password, "phone_2026");
        // With a wrong code the server refuses, no account is made and the screen stays open.
        type(fast, R.id.et_check, "wrong");
        tap(fast, R.id.btn_register);
        toast("验证码错误");
        assertNull(server.store().accounts.get("13912345678"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void registersWithUserNameAndEmailAfterReadingTheAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(root(register), R.id.real_name_text);
        // The real_name_text tab moves the pager to page 1, the ordinary page, and marks itself
        // selected.
        assertEquals(1, ((ViewPager) register.findViewById(R.id.viewpager_register)).getCurrentItem());
        assertTrue(register.findViewById(R.id.real_name_text).isSelected());
        View ordinary = page(register, OrdinaryRegisterFragment.class);

        // The agreement link opens a web screen loading the agreement page.
        tap(ordinary, R.id.user_protocol);
        WebActivity web = next(register, WebActivity.class);
        assertEquals("http://portal.example/elibregister/RegisterStruction.htm",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        type(ordinary, R.id.et_username, "newreader");
        type(ordinary, R.id.et_password, "reader_1");
        type(ordinary, R.id.et_password_agin, "reader_1");
        type(ordinary, R.id.et_email, "reader@mail.test");
        tap(ordinary, R.id.btn_register);
        // Valid fields are still refused until the agreement box rl_read is ticked.
        toast("请同意用户注册协议");
        tap(ordinary, R.id.rl_read);
        tap(ordinary, R.id.btn_register);
        waitFor("the login", register::isFinishing);
        assertEquals("newreader", server.store().userOf(DicApplication.token));
        assertEquals("reader@mail.test", server.store().accounts.get("newreader").get("email").getAsString());
    }

    @Test
    public void ordinaryRegistrationChecksItsFieldsAndTheServerRefusesATakenName() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View ordinary = page(register, OrdinaryRegisterFragment.class);
        // Ticking the agreement first makes the following toasts come from the field checks.
        tap(ordinary, R.id.rl_read);
        type(ordinary, R.id.et_username, "dictuser");
        // Checks run in this order: password length, then the two passwords agreeing, then the
        // e-mail format; each fix lets the next check show.
        type(ordinary, R.id.et_password, "");
        tap(ordinary, R.id.btn_register);
        toast("密码长度至少6位");
        type(ordinary, R.id.et_password, "reader_1");
        type(ordinary, R.id.et_password_agin, "reader_2");
        type(ordinary, R.id.et_email, "reader@mail.test");
        tap(ordinary, R.id.btn_register);
        toast("两次输入的密码不一致");
        type(ordinary, R.id.et_password_agin, "reader_1");
        type(ordinary, R.id.et_email, "reader-mail");
        tap(ordinary, R.id.btn_register);
        toast("邮箱格式不正确");
        // None of the three checks reached the server.
        assertTrue(server.calls().isEmpty());

        type(ordinary, R.id.et_email, "reader@mail.test");
        tap(ordinary, R.id.btn_register);
        // The name is already taken at the server, and the existing account's password is left
        // unchanged.
        toast("用户名已存在");
        assertEquals("dict_2026", server.store().accounts.get("dictuser").get("password").getAsString());
        assertFalse(register.isFinishing());
    }
}
