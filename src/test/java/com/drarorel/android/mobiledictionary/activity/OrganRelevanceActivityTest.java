/*
 * Covers binding the user to an institution in three ways: by a saved institution account picked
 * from a list, by the current position, and by IP address. Tests share the static login fields and
 * position on DicApplication, so forgetThePosition zeroes the position after each test. organ()
 * builds the screen once the tips are loaded, and switchOn turns on the institution content.
 * save() drives the add screen and hands its result back by hand. tip() waits for a dialog with an
 * exact text and presses its OK, and orgStatus() asks the server what is bound now.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.db.OrganDBDao;
import com.drarorel.android.mobiledictionary.event.OrganBackEvent;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.tip.TipManager;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * Associate with an institution from the Person page (a guest logs in first): by a saved
 * account, by position, by IP address.
 */
@Config(qualifiers = "zh-rCN")
public class OrganRelevanceActivityTest extends AccountTest {

    @After
    public void forgetThePosition() {
        // The statics outlive a test, so a position set in
        // bindsByPositionAndByIpAddressWhenLoggedIn would otherwise reach the next test.
        DicApplication.mLatitude = 0;
        DicApplication.mLongitude = 0;
    }

    private void logIn() {
        // Logging in is only these two statics; the token is issued by the server's store, so
        // later requests count for dictuser.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
    }

    private static OrganRelevanceActivity organ() {
        // The screen is built only after the tip list loaded at start contains a known code, so it
        // starts with the tips in place.
        waitFor("the tips (tips.json, loaded at start)", () -> TipManager.getInstance().isContainsCode("2001"));
        return Robolectric.buildActivity(OrganRelevanceActivity.class).setup().get();
    }

    /** Turns the institution switch on: with GPS on, the app binds by the current position. */
    private void switchOn(OrganRelevanceActivity organ) {
        // With the location provider left enabled, switching on makes the screen bind by position
        // at once; no institution matches the zero position, so the name shows 未知机构.
        tap(root(organ), R.id.tb_organ);
        assertEquals(View.VISIBLE, organ.findViewById(R.id.ll_organ_content).getVisibility());
        // The count of bindorg calls is taken since the server started, so this wait only holds
        // the first time a test switches on.
        waitFor("the binding by position", () -> server.calls().stream().filter(c -> c.path.endsWith("user/bindorg")).count() == 1
                && "未知机构".equals(((TextView) organ.findViewById(R.id.location_name)).getText().toString()));
    }

    /** Adds an institution account through OrganAddActivity (a new one, or the row edited). */
    private static void save(OrganRelevanceActivity organ, String name, String account, String password)
            throws InterruptedException {
        // The add screen is built from the very intent the list screen started for a result, so it
        // sees that intent's extras, for example the row being edited.
        ShadowActivity.IntentForResult add = shadowOf(organ).getNextStartedActivityForResult();
        OrganAddActivity adding = Robolectric.buildActivity(OrganAddActivity.class, add.intent).setup().get();
        // typing takes a while: each entry gets its own time (OrganDBDao's key, in whole seconds)
        long second = System.currentTimeMillis() / 1000;
        // Spins in 20 ms steps until the clock enters a new second: started at 1000.7 s it returns
        // at about 1001.0 s, so each save costs up to one second.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        type(root(adding), R.id.add_organ_account, name);
        type(root(adding), R.id.add_organ_name, account);
        type(root(adding), R.id.add_organ_password, password);
        tap(root(adding), R.id.add_organ_ok);
        // Finishing shows that the add screen accepted the input and set its result.
        assertTrue(adding.isFinishing());
        // Robolectric does not pass results between activities by itself, so the add screen's code
        // and intent are fed back into the list screen here.
        shadowOf(organ).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        settle();
    }

    private static void settle() {
        // Advances the paused main looper by 100 ms so posted and slightly delayed work, such as
        // refreshing the list, runs before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ListView list(Activity organ) {
        return (ListView) organ.findViewById(R.id.listview);
    }

    private static String state(Activity organ, int row) {
        // Settles first so the row views show the adapter's latest data.
        settle();
        // getChildAt counts visible rows, which match list positions only while the list is
        // scrolled to the top, as with the short lists here.
        return ((TextView) list(organ).getChildAt(row).findViewById(R.id.tv_organ_state)).getText().toString();
    }

    private static void tapRow(Activity organ, int row) {
        ListView list = list(organ);
        // The row index is passed as both position and id, so the item click listener sees the
        // same number twice.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Waits for the tip or notice dialog with this text and taps its OK. */
    private static void tip(String text) {
        // A latest dialog without the style4_tips view, or with another text, does not end the
        // wait.
        waitFor("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips)).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.style4_ok).performClick();
    }

    private String orgStatus() {
        // A one-element array lets the anonymous callback hand back a value, since a captured
        // local must be effectively final.
        String[] reply = new String[1];
        OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String body) {
                reply[0] = body;
            }

            @Override
            public void onFail(String message) {
                // A failure message counts as the answer too, so the wait below ends on either
                // outcome.
                reply[0] = message;
            }
        });
        waitFor("user/orgstatus", () -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void aGuestLogsInFirstThenAWrongAccountFailsAndTheRightOneBinds() throws Exception {
        PersonFragment person = personPage();
        // A guest tapping the institution row gets the login screen first.
        LoginActivity login = openFrom(person, R.id.rl_relevance, LoginActivity.class);
        type(root(login), R.id.et_username_login, "dictuser");
        type(root(login), R.id.et_password_login, "dict_2026");
        tap(root(login), R.id.btn_login);
        waitFor("the login", login::isFinishing);
        // Same readiness check as organ(), since this test builds the screen by hand.
        waitFor("the tips (tips.json, loaded at start)", () -> TipManager.getInstance().isContainsCode("2001"));
        tap(person.getView(), R.id.rl_relevance);
        // The Person page starts the screen for a result; building it from that intent lets the
        // result go back to the Person page at the end.
        ShadowActivity.IntentForResult open = shadowOf(person.getActivity()).getNextStartedActivityForResult();
        OrganRelevanceActivity organ = Robolectric.buildActivity(OrganRelevanceActivity.class, open.intent).setup().get();
        assertEquals(View.GONE, organ.findViewById(R.id.ll_organ_content).getVisibility());
        switchOn(organ);
        tap(root(organ), R.id.tv_add_relate);
        save(organ, "东湖大学", "eastlib", "east_2025");
        tapRow(organ, 0);
        // The first save uses a wrong password, so binding row 0 shows the mismatch dialog.
        tip("机构帐号或密码错误\n请核对后重新关联");
        assertEquals("关联失败", state(organ, 0));
        assertTrue(orgStatus().contains("未关联机构"));

        tap(root(organ), R.id.tv_add_relate);
        save(organ, "东湖大学", "eastlib", "east_2026");
        // New entries are listed first: the second save is row 0 and the failed one moves to row
        // 1.
        assertEquals(2, list(organ).getCount());
        tapRow(organ, 0);
        waitFor("the binding", () -> "已关联".equals(state(organ, 0)));
        // The older row, whose bind failed, now shows an empty state.
        assertEquals("", state(organ, 1));
        assertTrue(orgStatus().contains("\"unitname\":\"东湖大学图书馆\""));

        tap(root(organ), R.id.iv_back);
        assertTrue(organ.isFinishing());
        // Leaving by the back button finishes with result code 1 and posts a sticky
        // OrganBackEvent.
        assertEquals(1, shadowOf(organ).getResultCode());
        assertTrue(EventBus.getDefault().getStickyEvent(OrganBackEvent.class) != null);
        // The result is delivered by hand, after which the Person page's relevance text names the
        // bound institution.
        shadowOf(person.getActivity()).receiveResult(open.intent, 1, null);
        waitFor("the binding on the Person page",
                () -> text(person.getView(), R.id.tv_relevance).startsWith("已关联到东湖大学图书馆\n漫游至"));
    }

    /** The menu button with this title in a row that a left swipe has opened. */
    private static View swipeOpen(Activity organ, int row, String title) {
        ListView list = list(organ);
        View child = list.getChildAt(row);
        // Touches the row at its vertical middle, starting at 80% of the list's width.
        float y = child.getTop() + child.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // Each step pairs an action with an offset used for both pixels and milliseconds: for a
        // list 480 px wide, x goes 384, 324, 184 and up at 184, over 200 ms.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_UP, 200}}) {
            MotionEvent event = MotionEvent.obtain(t, t + step[1], step[0], x - step[1], y, 0);
            list.dispatchTouchEvent(event);
            // Returns the event to the platform pool once dispatched.
            event.recycle();
        }
        View button = find((ViewGroup) list.getChildAt(row), title);
        assertTrue(button.isShown());
        return button;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; returns null when
     * no descendant matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static String account(Activity organ, int row) {
        // tv_organ_name holds the account, which save() types into add_organ_name.
        return ((TextView) list(organ).getChildAt(row).findViewById(R.id.tv_organ_name)).getText().toString();
    }

    @Test
    public void theSwipeMenuEditsAndDeletesSavedAccounts() throws Exception {
        logIn();
        OrganRelevanceActivity organ = organ();
        switchOn(organ);
        tap(root(organ), R.id.tv_add_relate);
        save(organ, "东湖大学", "eastlib", "east_2025");
        tap(root(organ), R.id.tv_add_relate);
        // After two saves the newest, citylib, is row 0 and eastlib is row 1.
        save(organ, "市立图书馆", "citylib", "city_2026");
        assertEquals("citylib", account(organ, 0));

        swipeOpen(organ, 1, "编辑").performClick();
        toast("关闭");
        // Editing row 1 opens the add screen for that entry; saving again changes its password to
        // east_2026.
        save(organ, "东湖大学", "eastlib", "east_2026");
        assertEquals("eastlib", account(organ, 1));
        // Still two entries in the database means editing replaced the entry in place.
        assertEquals(2, new OrganDBDao(organ).queryAll().size());
        tapRow(organ, 1);
        waitFor("the binding", () -> "已关联".equals(state(organ, 1)));

        swipeOpen(organ, 0, "删除").performClick();
        // Lets the list refresh after the delete before it is counted.
        settle();
        assertEquals(1, list(organ).getCount());
        assertEquals("eastlib", account(organ, 0));
        assertEquals("east_2026", new OrganDBDao(organ).queryAll().get(0).orgpwd);
    }

    @Test
    public void bindsByPositionAndByIpAddressWhenLoggedIn() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        OrganRelevanceActivity organ = organ();
        tap(root(organ), R.id.tb_organ);
        tip("请打开位置服务,定位更准确.");
        ShadowActivity.IntentForResult gps = shadowOf(organ).getNextStartedActivityForResult();
        // Pressing OK opens the system location settings for a result; a cancelled result still
        // leads to one bind by position.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.intent.getAction());
        shadowOf(organ).receiveResult(gps.intent, Activity.RESULT_CANCELED, null);
        waitFor("the binding by position", () -> server.calls().size() == 1);
        tap(root(organ), R.id.ll_ip);
        // A guest cannot bind by IP: the dialog asks to log in and the IP row shows a failure.
        tip("请先登录");
        assertEquals("关联失败", ((TextView) organ.findViewById(R.id.ip_name)).getText().toString());

        logIn();
        // The position is read from these statics; these coordinates match an institution in the
        // server's store, as the name check shows.
        DicApplication.mLatitude = 30.541;
        DicApplication.mLongitude = 114.359;
        tap(root(organ), R.id.ll_location);
        tip("关联成功");
        assertEquals("东湖大学图书馆", ((TextView) organ.findViewById(R.id.location_name)).getText().toString());
        assertTrue(organ.findViewById(R.id.bt_location_check).isSelected());
        // Moving only the latitude to 31.0 leaves no institution at the position, so the name
        // returns to 未知机构 and the check mark clears.
        DicApplication.mLatitude = 31.0;
        tap(root(organ), R.id.ll_location);
        tip("您所在的位置没有可关联的机构");
        assertEquals("未知机构", ((TextView) organ.findViewById(R.id.location_name)).getText().toString());
        assertFalse(organ.findViewById(R.id.bt_location_check).isSelected());

        tap(root(organ), R.id.ll_ip);
        tip("关联成功");
        assertTrue(organ.findViewById(R.id.bt_ip_check).isSelected());
        assertTrue(orgStatus().contains("\"unitname\":\"市立图书馆\""));
        // Emptying the ips array of the store's second institution makes the same address match
        // none, as the next dialog shows.
        server.store().institutions.get(1).getAsJsonObject().add("ips", new JsonArray());
        tap(root(organ), R.id.ll_ip);
        tip("您的IP不在任何机构的范围内");
        assertEquals("关联失败", ((TextView) organ.findViewById(R.id.ip_name)).getText().toString());
    }

    @Test
    public void reopeningWithTheSwitchOnBindsTheLastChosenAccountAgain() throws Exception {
        logIn();
        OrganRelevanceActivity organ = organ();
        switchOn(organ);
        tap(root(organ), R.id.tv_add_relate);
        save(organ, "市立图书馆", "citylib", "city_2026");
        tapRow(organ, 0);
        waitFor("the binding", () -> "已关联".equals(state(organ, 0)));
        organ.finish();
        // Removing the server's binding means a bound state seen after reopening can only come
        // from a new request.
        server.store().records("orgBindings").deleteAll("dictuser");

        OrganRelevanceActivity again = organ();
        // The content is already visible on reopening, so the switch state outlived the finished
        // screen.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_organ_content).getVisibility());
        waitFor("the binding again", () -> "已关联".equals(state(again, 0)));
        assertTrue(orgStatus().contains("\"unitname\":\"市立图书馆\""));
    }
}
