/*
 * Drives the launch through the splash screen from four start states: nothing cached, a cached
 * password login, a cached third-party login, and a cached login the server rejects. Each test
 * starts from the fresh server and reset globals of StandInTest, then checks the requests the
 * server recorded, the token and username globals, the latest toast and, where subscribed, the
 * LoginEvent.
 */
package com.drarorel.android.mobiledictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.SplashActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import standin.StandInServer;

/** The start: SplashActivity into MainActivity, with and without a cached login. */
public class LaunchTest extends StandInTest {

    /**
     * Set by onLogin only in tests that register this object on the event bus; it stays null when
     * no LoginEvent is posted.
     */
    private final AtomicReference<LoginEvent> loginEvent = new AtomicReference<>();

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvent.set(event);
    }

    /** Runs the splash screen until it starts the next screen, and returns that intent. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor("the splash screen to move on", () -> {
            // compareAndSet keeps the first intent seen; once it is set the condition holds and
            // polling stops.
            next.compareAndSet(null, shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());
        // Building MainActivity from the splash's own intent checks that the next screen actually
        // starts.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next.get()).setup().get());
        return next.get();
    }

    private void cacheLogin(String username, String password) {
        Context app = RuntimeEnvironment.getApplication();
        LoginDataUtils.putRecord(app, "username", username);
        LoginDataUtils.putRecord(app, "password", password);
        // With these saved the splash sends a password login, as cachedLoginLogsInAndOpensMain
        // checks; without them it sends nothing.
        LoginDataUtils.saveLoginDataCache(app, "{\"result\":true,\"username\":\"" + username + "\"}");
    }

    @Test
    public void withoutCachedLoginTheSplashOpensMain() {
        launch();
        // With nothing cached no request is made and the token stays empty.
        assertTrue(server.calls().isEmpty());
        assertEquals("", DicApplication.token);
    }

    @Test
    public void cachedLoginLogsInAndOpensMain() {
        // Registered before launch so a LoginEvent posted while the splash runs is caught.
        EventBus.getDefault().register(this);
        cacheLogin("dictuser", "dict_2026");
        launch();
        StandInServer.Call login = server.calls().get(0);
        assertEquals("http://mdict.dictionary.example/crfdmngr/app/accountlogin", login.url);
        assertEquals("dictuser", login.param("username"));
        assertNotNull(loginEvent.get());
        assertEquals("dictuser", loginEvent.get().mLoginBean.username);
        // The token the app now holds must be the one the server issued to this user.
        assertEquals(server.store().userOf(DicApplication.token), "dictuser");
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // asked after the login and again by the Person page, which the sticky LoginEvent reaches
        waitFor("the institution status", () -> server.calls().size() == 3);
        for (StandInServer.Call status : server.calls().subList(1, 3)) {
            assertEquals("/crfdmngr/app/user/orgstatus", status.path);
            assertEquals(DicApplication.token, status.header("usertoken"));
        }
    }

    @Test
    public void cachedThirdPartyLoginLogsInByItsBinding() {
        Context app = RuntimeEnvironment.getApplication();
        // Only a binding is cached, with no username or password records, so the login goes by the
        // third-party id.
        LoginDataUtils.saveLoginDataCache(app,
                "{\"result\":true,\"thirdname\":\"weixin\",\"thirduserid\":\"wx-dictuser\"}");
        launch();
        StandInServer.Call login = server.calls().get(0);
        assertEquals("/crfdmngr/app/thirdlogin", login.path);
        assertEquals("wx-dictuser", login.param("thirduserid"));
        // The username is not in the cache, so it can only have come from the server's answer.
        assertEquals("dictuser", DicApplication.username);
        assertTrue(LoginDataUtils.getLoginBeanFromCache(app).thirdname.equals("weixin"));
    }

    @Test
    public void wrongCachedPasswordShowsTheFailureAndStillOpensMain() {
        EventBus.getDefault().register(this);
        cacheLogin("dictuser", "wrong_pass");
        launch();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected login posts no LoginEvent and leaves the token empty, yet launch has still
        // opened MainActivity.
        assertEquals(null, loginEvent.get());
        assertEquals("", DicApplication.token);
    }
}
