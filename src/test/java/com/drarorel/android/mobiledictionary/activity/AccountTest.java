package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What the account and Person page screens' tests share: the started app's Person page, typing,
 * tapping, toasts and the app's own login.
 */
public abstract class AccountTest extends StandInTest {

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** Starts the app's main screen and goes to its Person page (the tab 我的). */
    public static PersonFragment personPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("我的".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof PersonFragment && page.isVisible()) {
                return (PersonFragment) page;
            }
        }
        throw new AssertionError("no Person page shown");
    }

    /** Taps id on the Person page and sets up the screen that it started. */
    public static <T extends Activity> T openFrom(PersonFragment person, int id, Class<T> type) {
        tap(person.getView(), id);
        return next(person.getActivity(), type);
    }
}
