/*
 * Covers the change-password screen reached from the Person page. change fills the old password,
 * the new one and its repeat, then taps confirm. A wrong old password is refused and the screen
 * stays open. A successful change logs the user out locally and on the server and opens the login
 * screen, after which only the new password logs in. Bad input is refused before any request is
 * sent.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;

/** Change password from the Person page: a wrong old password, then the right one, then log in with the new one. */
public class ModifyPasswordActivityTest extends AccountTest {

    /**
     * The fields are filled in order: old password, new password, then the repeat of the new one.
     */
    private static void change(ModifyPasswordActivity modify, String old, String neu, String again) {
        type(root(modify), R.id.oldpassword, old);
        type(root(modify), R.id.newpassword, neu);
        type(root(modify), R.id.password, again);
        tap(root(modify), R.id.btn_sure);
    }

    @Test
    public void changesThePasswordFromThePersonPageWithTheRightOldOneAndLogsOut() {
        logInThroughTheApp("dictuser", "dict_2026");
        String token = DicApplication.token;
        PersonFragment person = personPage();
        assertEquals(View.VISIBLE, person.getView().findViewById(R.id.modify_pass).getVisibility());
        ModifyPasswordActivity modify = openFrom(person, R.id.modify_pass, ModifyPasswordActivity.class);
        change(modify, "wrong_pass", "dict_2027", "dict_2027");
        toast("原密码错误");
        assertFalse(modify.isFinishing());

        // On success the screen finishes, the token is cleared and forgotten by the server, and
        // the sticky LoginEvent carries a null bean, so the Person page shows a guest.
        change(modify, "dict_2026", "dict_2027", "dict_2027");
        waitFor("the change", modify::isFinishing);
        assertEquals("", DicApplication.token);
        assertNull(server.store().userOf(token));
        assertNull(EventBus.getDefault().getStickyEvent(LoginEvent.class).mLoginBean);
        assertEquals(View.VISIBLE, person.getView().findViewById(R.id.rl_login).getVisibility());
        // next checks that the finished screen started LoginActivity.
        next(modify, LoginActivity.class);

        // The old password is now refused, and the new one logs in.
        logIn("dictuser", "dict_2026");
        toast("用户名或密码错误");
        logInThroughTheApp("dictuser", "dict_2027");
        assertEquals("dictuser", server.store().userOf(DicApplication.token));
    }

    @Test
    public void theFieldsAreCheckedBeforeTheRequest() {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        change(modify, "", "dict_2027", "dict_2027");
        toast("原密码为空");
        change(modify, "dict_2026", "dict-2027", "dict-2027");
        toast("请输入正确格式的新密码");
        change(modify, "dict_2026", "dict_2027", "dict_2028");
        toast("两次输入的新密码不一致");
        // Each bad input is stopped on the device, so the server saw no call.
        assertTrue(server.calls().isEmpty());
    }
}
