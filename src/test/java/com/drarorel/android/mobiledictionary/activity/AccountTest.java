package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.base.DicApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the account screens' tests share: typing, tapping, toasts and the app's own login. */
public abstract class AccountTest extends StandInTest {

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the latest toast says text. */
    static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the given one started last, built and set up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types a user name and password into the login screen and taps log in. */
    static LoginActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(root(login), R.id.et_username_login, username);
        type(root(login), R.id.et_password_login, password);
        tap(root(login), R.id.btn_login);
        return login;
    }

    /** Logs in through the login screen and waits until it closes. */
    static void logInThroughTheApp(String username, String password) {
        LoginActivity login = logIn(username, password);
        waitFor("the login", () -> login.isFinishing() && !DicApplication.token.isEmpty());
    }
}
