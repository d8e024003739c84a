/*
 * Robolectric tests of HomeFragment inside MainActivity. A search strip swaps in a search bar with
 * SearchFragment, holding the browsing and query history tabs, and ResultFragment, holding the
 * results. A guest's histories live in DicApplication's DAOs and a logged-in user's on the server.
 * Long-press menus copy, delete or clear history rows, with character, voice and photo inputs
 * behind permission prompts. Each helper drains the main looper after acting, so fragment
 * transactions and posted work run before any assertion. Lists are looked up afresh each time,
 * since a fragment may rebuild them.
 */
package com.drarorel.android.mobiledictionary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.activity.CheckWordActivity;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.SplashActivity;
import com.drarorel.android.mobiledictionary.activity.XgActivity;
import com.drarorel.android.mobiledictionary.activity.XgDictActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.GetHomeCheckWordEvent;
import com.drarorel.android.mobiledictionary.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import baidu.ocr.ui.camera.CameraActivity;
import de.greenrobot.event.EventBus;

/** The Home page of MainActivity, its search box, histories and inputs. */
public class HomeFragmentTest extends StandInTest {

    /**
     * Set by open, or by tests that build the screen themselves; every helper reads these two
     * fields.
     */
    private MainActivity main;
    private View home;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home = fragment(HomeFragment.class);
    }

    private void logIn() {
        // A token issued by the server's store for "dictuser" makes the app behave as logged in;
        // the static fields stay set for every screen the test opens.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
    }

    /** The view of the fragment of the given type among MainActivity's pages and their children. */
    private View fragment(Class<? extends Fragment> type) {
        // Breadth-first over nested fragments: children are appended while looping, so an index
        // loop is needed, where an iterator would throw ConcurrentModificationException.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // An AssertionError, so list() can treat a missing fragment as not made yet.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the given fragment once that fragment has made it, else null. */
    private ListView list(Class<? extends Fragment> type, int id) {
        try {
            ListView list = fragment(type).findViewById(id);
            // A list without an adapter has not loaded, and is reported as null too.
            return list.getAdapter() != null ? list : null;
        } catch (AssertionError notYet) {
            return null;
        }
    }

    /** Taps a view of the Home page and lets the page's fragment changes happen. */
    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the Home box. */
    private void type(String text) {
        box().setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return home.findViewById(id).isShown();
    }

    private TextView box() {
        return home.findViewById(R.id.et_search_bar);
    }

    /** Taps the search strip, as a person starts searching, and waits for the search bar. */
    private void startSearch() {
        click(R.id.tv_fragment_home);
        waitFor("the search bar", () -> shown(R.id.search_bar_view));
    }

    /** The texts of the given view in each row of a list (none before it has an adapter). */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The null check lets callers pass list() straight in: a missing list yields no rows, so
        // waitFor keeps polling. Each row is built anew with a null convertView.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private ListView results() {
        return list(RecommendFragment.class, R.id.lv_fragment_recommend);
    }

    private ListView browsing() {
        return list(BrowsingHistoryFragment.class, R.id.lv_fragment_browsing);
    }

    private ListView queries() {
        return list(QueryHistoryFragment.class, R.id.listview);
    }

    private TabLayout historyTabs() {
        return fragment(SearchFragment.class).findViewById(R.id.tl_history_activity_search);
    }

    /** Searches the word from the Home box and opens its first result; returns that intent. */
    private Intent searchAndOpen(String word) {
        type(word);
        // Results arrive asynchronously after typing, so the test waits for at least one head.
        waitFor("the results of " + word, () -> rows(results(), R.id.head_item_recommend_lv).size() > 0);
        ListView list = results();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Reading the next started intent also removes it from the shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the entry as the result list does, and waits until it has recorded the visit. */
    private SearchResultActivity openEntry(String itemId, String keyword) {
        // For example, if the previous visit fell in second 100, this returns only once the clock
        // reads 101.
        long second = CommonUtil.getCurrentTimeAsSecond();
        // guest records are keyed by the second of the visit, as a person would not open two in one
        waitFor("a new second", () -> CommonUtil.getCurrentTimeAsSecond() > second);
        Intent intent = new Intent(main, SearchResultActivity.class)
                .putExtra("itemId", itemId).putExtra("keyword", keyword).putExtra("isBookMark", true);
        SearchResultActivity entry = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // A guest's visit lands in the local DAO and a user's on the server, so either store ends
        // the wait.
        waitFor("the recorded visit of " + itemId, () ->
                DicApplication.browsingHistoryBeanDao.loadAll().stream().anyMatch(visit -> visit.itemid.equals(itemId))
                        || server.store().records("browseHistory").of("dictuser", "itemid", itemId).size() > 0);
        return entry;
    }

    /** Long-presses a history row and taps an item of its menu. */
    private void rowMenu(ListView list, int position, int item) {
        // The long-click listener is handed the row's child view, so rows must be laid out first.
        waitFor("the rows on screen", () -> list.getChildCount() > position);
        // Calls the listener directly instead of sending touches; longPress covers the touch path.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        assertFalse(menu.isShowing());
    }

    /** Holds a finger on a history row for a second, a long press, then lifts it. */
    private void longPress(ListView list, int position) {
        waitFor("the rows on screen", () -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by a second passes the long-press timeout, so the list fires its
        // long click before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText().toString();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting a logged-in user's history asks for confirmation in a dialog with R.id.sure; a
        // guest's deletions take effect at once.
        dialog.findViewById(R.id.sure).performClick();
    }

    /** Answers the permission request of RxPermissions' headless fragment. */
    private void answerPermission(String permission, boolean granted, boolean askAgain) {
        // The rationale flag matters only on denial: a refused microphone with rationale gives a
        // toast, while a refused camera without it offers a dialog to the settings.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        }
        // RxPermissions adds a headless fragment to the platform FragmentManager under this tag
        // and waits for its result callback.
        android.app.Fragment asker = main.getFragmentManager().findFragmentByTag("RxPermissions");
        // 42 is the request code of the RxPermissions replacement's fragment
        asker.onRequestPermissionsResult(42, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void theStartedAppOpensOnTheHomePage() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen moves on after a delay; its started intent builds MainActivity as the
        // app would.
        waitFor("the splash screen to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home = fragment(HomeFragment.class);
        TabLayout tabs = main.findViewById(R.id.tl_main);
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(shown(R.id.tv_fragment_home));
        assertTrue(shown(R.id.tv_camera) && shown(R.id.tv_voice) && shown(R.id.tv_word) && shown(R.id.xg_text));
        assertFalse(shown(R.id.search_bar_view));
        // The search and result fragments already exist on the home page but are hidden.
        assertFalse(fragment(SearchFragment.class).isShown());
        assertFalse(fragment(ResultFragment.class).isShown());
    }

    @Test
    public void aWordTypedInTheHomeBoxListsItsEntriesAndOneOpens() {
        open();
        startSearch();
        assertFalse(shown(R.id.tv_fragment_home));
        // DicApplication.homeFragment is false while searching and true again once back home.
        assertFalse(DicApplication.homeFragment);
        assertTrue(fragment(SearchFragment.class).isShown());
        Intent entry = searchAndOpen("华盛顿");
        assertTrue(fragment(ResultFragment.class).isShown());
        assertFalse(fragment(SearchFragment.class).isShown());
        List<String> heads = rows(results(), R.id.head_item_recommend_lv);
        assertEquals(3, heads.size());
        // Three results, each starting with the typed word; the first opens the HSD-ZH entry.
        assertTrue(heads.stream().allMatch(head -> head.startsWith("华盛顿")));
        assertEquals(SearchResultActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("HSD-ZH", entry.getStringExtra("itemId"));
    }

    @Test
    public void theResultsAreBuiltAgainWhenTheScreenIsMadeAgain() {
        // the bus only logs what a subscriber throws: here it is thrown on
        EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        // The controller is kept so that the screen can be recreated below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        home = fragment(HomeFragment.class);
        startSearch();
        type("华盛顿");
        // After recreation the result fragment must have all 17 tabs again; a subscriber failing
        // on the rebuilt screen would now fail the test.
        main = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, ((TabLayout) fragment(ResultFragment.class).findViewById(R.id.tl_result_activity_search)).getTabCount());
    }

    @Test
    public void anEmptyOrBlankBoxShowsTheHistoriesAgain() {
        open();
        startSearch();
        type("华盛顿");
        assertTrue(fragment(ResultFragment.class).isShown());
        // Whitespace alone counts as an empty box and brings the histories back.
        type("  ");
        assertTrue(fragment(SearchFragment.class).isShown());
        assertFalse(fragment(ResultFragment.class).isShown());
        type("华盛顿");
        // back on the results empties the box, a second back leaves searching
        click(R.id.iv_search_bar_back);
        assertEquals("", box().getText().toString());
        assertTrue(fragment(SearchFragment.class).isShown());
        click(R.id.iv_search_bar_back);
        assertTrue(shown(R.id.tv_fragment_home));
        assertFalse(shown(R.id.search_bar_view));
        assertTrue(DicApplication.homeFragment);
    }

    @Test
    public void aGuestsBrowsingHistoryReopensCopiesDeletesAndClears() {
        open();
        startSearch();
        // The browsing history is the first history tab and is selected by default.
        assertEquals(0, historyTabs().getSelectedTabPosition());
        openEntry("HSD-ZH", "华盛顿");
        openEntry("HSD-EN", "Washington");
        waitFor("two visits", () -> rows(browsing(), R.id.head_item_browsing_lv).size() == 2);
        // Newest first, with "来自于: 专业词典" naming where the visit came from.
        assertEquals(List.of("Washington", "华盛顿"), rows(browsing(), R.id.head_item_browsing_lv));
        assertEquals("来自于: 专业词典", rows(browsing(), R.id.interprelang_item_browsing_lv).get(0));

        ListView list = browsing();
        // Position 1 is the older visit; it reopens with its itemId and keyword.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("HSD-ZH", reopened.getStringExtra("itemId"));
        assertEquals("华盛顿", reopened.getStringExtra("keyword"));

        rowMenu(list, 1, R.id.copy);
        assertEquals("华盛顿", clipboard());
        // Deleting row 0 removes the newest visit, leaving one in the DAO.
        rowMenu(list, 0, R.id.delete);
        assertEquals(List.of("华盛顿"), rows(browsing(), R.id.head_item_browsing_lv));
        assertEquals(1, DicApplication.browsingHistoryBeanDao.loadAll().size());
        rowMenu(browsing(), 0, R.id.delete_all);
        assertEquals(0, DicApplication.browsingHistoryBeanDao.loadAll().size());
        assertTrue(fragment(BrowsingHistoryFragment.class).findViewById(R.id.no_data_fragment_browsing_tv).isShown());
    }

    @Test
    public void aUsersBrowsingHistoryComesFromTheServerAndIsDeletedThere() {
        logIn();
        open();
        startSearch();
        openEntry("HSD-ZH", "华盛顿");
        openEntry("HSD-EN", "Washington");
        waitFor("two visits", () -> rows(browsing(), R.id.head_item_browsing_lv).size() == 2);
        assertEquals(List.of("Washington", "华盛顿"), rows(browsing(), R.id.head_item_browsing_lv));
        // A logged-in user's visits never go into the local DAO.
        assertTrue(DicApplication.browsingHistoryBeanDao.loadAll().isEmpty());

        rowMenu(browsing(), 0, R.id.delete);
        confirm();
        // First the server record goes, then the list reloads; the two are awaited separately.
        waitFor("the deleted visit", () -> server.store().records("browseHistory").of("dictuser").size() == 1);
        waitFor("the shorter list", () -> rows(browsing(), R.id.head_item_browsing_lv).size() == 1);
        assertEquals(List.of("华盛顿"), rows(browsing(), R.id.head_item_browsing_lv));

        rowMenu(browsing(), 0, R.id.delete_all);
        confirm();
        waitFor("no visits", () -> server.store().records("browseHistory").of("dictuser").isEmpty());
        waitFor("the empty list", () -> rows(browsing(), R.id.head_item_browsing_lv).size() == 0);
        assertTrue(fragment(BrowsingHistoryFragment.class).findViewById(R.id.no_data_fragment_browsing_tv).isShown());
    }

    @Test
    public void aGuestsQueryHistoryIsReusedCopiedDeletedAndCleared() {
        open();
        startSearch();
        searchAndOpen("华盛顿");
        // Like visits, a guest's queries are kept per second, so the two searches must fall in
        // different seconds.
        long second = CommonUtil.getCurrentTimeAsSecond();
        waitFor("a new second", () -> CommonUtil.getCurrentTimeAsSecond() > second);
        searchAndOpen("Washington");
        // Emptying the box returns to the histories; tab 1 is the query history.
        type("");
        historyTabs().getTabAt(1).select();
        waitFor("two queries", () -> rows(queries(), R.id.word_item_query_lv).size() == 2);
        assertEquals(List.of("Washington", "华盛顿"), rows(queries(), R.id.word_item_query_lv));

        ListView list = queries();
        // Tapping a past query puts it back in the box and shows its results.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("华盛顿", box().getText().toString());
        assertTrue(fragment(ResultFragment.class).isShown());
        type("");

        rowMenu(queries(), 0, R.id.copy);
        assertEquals("Washington", clipboard());
        rowMenu(queries(), 0, R.id.delete);
        assertEquals(List.of("华盛顿"), rows(queries(), R.id.word_item_query_lv));
        rowMenu(queries(), 0, R.id.delete_all);
        assertTrue(DicApplication.queryHistoryBeanDao.loadAll().isEmpty());
        assertTrue(fragment(QueryHistoryFragment.class).findViewById(R.id.no_data_fragment_query_tv).isShown());
    }

    @Test
    public void aUsersQueryHistoryComesFromTheServerAndIsDeletedThere() {
        logIn();
        open();
        startSearch();
        searchAndOpen("华盛顿");
        // the list reloads after each recorded query; a person searches again after that
        waitFor("the first query", () -> rows(queries(), R.id.word_item_query_lv).size() == 1);
        searchAndOpen("Washington");
        // Both queries must reach the server before the list is read, or it would show one.
        waitFor("two recorded queries", () -> server.store().records("queryHistory").of("dictuser").size() == 2);
        type("");
        historyTabs().getTabAt(1).select();
        waitFor("two queries", () -> rows(queries(), R.id.word_item_query_lv).size() == 2);
        assertEquals(List.of("Washington", "华盛顿"), rows(queries(), R.id.word_item_query_lv));
        assertTrue(DicApplication.queryHistoryBeanDao.loadAll().isEmpty());

        rowMenu(queries(), 0, R.id.delete);
        confirm();
        waitFor("the deleted query", () -> server.store().records("queryHistory").of("dictuser").size() == 1);
        waitFor("the shorter list", () -> rows(queries(), R.id.word_item_query_lv).size() == 1);
        assertEquals(List.of("华盛顿"), rows(queries(), R.id.word_item_query_lv));

        rowMenu(queries(), 0, R.id.delete_all);
        confirm();
        waitFor("no queries", () -> server.store().records("queryHistory").of("dictuser").isEmpty());
        waitFor("the empty list", () -> rows(queries(), R.id.word_item_query_lv).size() == 0);
    }

    @Test
    public void aLongPressOnAHistoryRowOnlyShowsItsMenu() {
        open();
        startSearch();
        searchAndOpen("华盛顿");
        // Both a query and a visit now exist, one for each history tab.
        openEntry("HSD-ZH", "华盛顿");
        type("");
        waitFor("the visit", () -> rows(browsing(), R.id.head_item_browsing_lv).size() == 1);
        longPress(browsing(), 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The long press shows the menu only; it neither opens the entry nor fills the box from a
        // query.
        assertNull(shadowOf(main).getNextStartedActivity());
        menu.dismiss();

        historyTabs().getTabAt(1).select();
        waitFor("the query", () -> rows(queries(), R.id.word_item_query_lv).size() == 1);
        longPress(queries(), 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("", box().getText().toString());
    }

    @Test
    public void charactersLookedUpFromTheHomePageGoIntoTheBox() {
        open();
        click(R.id.tv_word);
        // Tapping tv_word marks the lookup as started from home and opens the search bar while
        // CheckWordActivity starts.
        assertEquals("home", DicApplication.whereCheckWord);
        assertTrue(shown(R.id.search_bar_view));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckWordActivity.class.getName(), started.getComponent().getClassName());
        CheckWordActivity lookup = Robolectric.buildActivity(CheckWordActivity.class, started).setup().get();
        // what a tapped character cell of the lookup posts
        EventBus.getDefault().post(new GetHomeCheckWordEvent("华"));
        EventBus.getDefault().post(new GetHomeCheckWordEvent("盛"));
        // The lookup's search button closes it, and the box shows the results for the characters.
        lookup.findViewById(R.id.iv_menu_search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lookup.isFinishing());
        assertEquals("华盛", box().getText().toString());
        assertTrue(fragment(ResultFragment.class).isShown());
    }

    @Test
    public void theSearchBarMenuOffersCharacterVoiceAndPhotoInput() {
        open();
        startSearch();
        click(R.id.iv_menu_search_bar);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Each menu item closes the menu before acting.
        menu.getContentView().findViewById(R.id.search_word_tv).performClick();
        assertFalse(menu.isShowing());
        assertEquals("home", DicApplication.whereCheckWord);
        assertEquals(CheckWordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(R.id.iv_menu_search_bar);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.search_voice_tv).performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, true, false);
        // With the microphone allowed, the voice dialog appears with its hold-to-talk button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.begin));

        click(R.id.iv_menu_search_bar);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.search_photo_tv).performClick();
        answerPermission(Manifest.permission.CAMERA, true, false);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void voiceInputOpensTheDialogAndWithoutARecogniserAddsNothing() {
        open();
        click(R.id.tv_voice);
        assertTrue(shown(R.id.search_bar_view));
        // No dialog shows until the permission request is answered.
        assertNull(ShadowDialog.getLatestDialog());
        answerPermission(Manifest.permission.RECORD_AUDIO, true, false);
        Dialog voice = ShadowDialog.getLatestDialog();
        assertNotNull(voice);
        long now = SystemClock.uptimeMillis();
        // With no spoken words set, the recogniser still writes an answer into tv_error; searching
        // then toasts and leaves the box empty.
        voice.findViewById(R.id.begin).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor("the recogniser's answer", () -> !((TextView) voice.findViewById(R.id.tv_error)).getText().toString().isEmpty());
        voice.findViewById(R.id.search).performClick();
        assertEquals("未检出字符", ShadowToast.getTextOfLatestToast());
        assertEquals("", box().getText().toString());
    }

    @Test
    public void spokenWordsGoIntoTheBoxWithTheirPunctuationHandled() {
        Dialog voice = openVoiceDialog("华盛顿，Washington.");
        holdToTalk(voice);
        assertEquals("华盛顿，Washington.", ((TextView) voice.findViewById(R.id.iat_text)).getText().toString());
        voice.findViewById(R.id.search).performClick();
        // "华盛顿，Washington." becomes "华盛顿:Washington": the full-width comma turns into a colon and
        // the final full stop is dropped.
        assertEquals("华盛顿:Washington", box().getText().toString());
    }

    @Test
    public void aHoldThatTheSystemCancelsEndsLikeARelease() {
        TextView begin = (TextView) openVoiceDialog("华盛顿").findViewById(R.id.begin);
        long now = SystemClock.uptimeMillis();
        begin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The label reads "松开结束" while held and returns to "按住请讲" on cancel, just as on a release.
        assertEquals("松开结束", begin.getText().toString());
        begin.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals("按住请讲", begin.getText().toString());
    }

    /** Opens the voice dialog from the search bar, with the microphone allowed and the given words spoken. */
    private Dialog openVoiceDialog(String speech) {
        System.setProperty("standin.speech", speech);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        click(R.id.tv_voice);
        // Even with the permission already granted, the dialog appears only after the asynchronous
        // request completes.
        waitFor("the voice dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPhotosWordsGoInAtTheCursor() {
        System.setProperty("standin.camera", "盛");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        startSearch();
        type("华顿");
        ((android.widget.EditText) box()).setSelection(1);
        click(R.id.tv_camera);
        takePhoto(main);
        waitFor("the recognised words", () -> "华盛顿".equals(box().getText().toString()));
    }

    @Test
    public void refusedMicrophoneOrCameraOpensNothing() {
        open();
        click(R.id.tv_voice);
        answerPermission(Manifest.permission.RECORD_AUDIO, false, true);
        assertEquals("您禁止了录音机的权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        click(R.id.iv_search_bar_back);
        click(R.id.tv_camera);
        answerPermission(Manifest.permission.CAMERA, false, false);
        // Drains every started intent and checks that none is the camera; an implicit intent has
        // no component, hence the null check.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertFalse(CameraActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
        // A camera refused without rationale offers a dialog leading to the permission settings.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(settings.findViewById(R.id.tv_cancel_dialog_set_permission));
    }

    @Test
    public void thePhotoInputOpensTheCameraWhichTakesNoPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        click(R.id.tv_camera);
        waitFor("the camera", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertTrue(shown(R.id.search_bar_view));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The camera is asked for with content type "general".
        assertEquals("general", asked.intent.getStringExtra("contentType"));
        Activity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        // The camera finishes at once; its result is forwarded, and neither text nor a toast may
        // follow.
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box().getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromAnEntryBackToSearchingAndBackHome() {
        open();
        startSearch();
        Intent opened = searchAndOpen("华盛顿");
        SearchResultActivity entry = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
        waitFor("the recorded visit", () -> DicApplication.browsingHistoryBeanDao.loadAll().size() == 1);
        historyTabs().getTabAt(1).select();
        // Tapping the entry's search bar closes it and returns to searching, with an empty box and
        // the browsing tab selected again.
        entry.findViewById(R.id.et_search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals("", box().getText().toString());
        assertTrue(fragment(SearchFragment.class).isShown());
        assertFalse(fragment(ResultFragment.class).isShown());
        assertEquals(0, historyTabs().getSelectedTabPosition());
        waitFor("the visit in the history", () -> rows(browsing(), R.id.head_item_browsing_lv).equals(List.of("华盛顿")));

        // The first back leaves searching; the second only warns with a toast and does not finish
        // the screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.tv_fragment_home));
        assertFalse(shown(R.id.search_bar_view));
        assertFalse(fragment(SearchFragment.class).isShown());
        assertTrue(DicApplication.homeFragment);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // tapping the Home tab again while searching also goes back home
        startSearch();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.tv_fragment_home));
        assertFalse(fragment(SearchFragment.class).isShown());
    }

    @Test
    public void theSpecialGlossaryListsItsEntriesAndOpensOne() {
        open();
        click(R.id.xg_text);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(XgActivity.class.getName(), started.getComponent().getClassName());
        XgActivity glossary = Robolectric.buildActivity(XgActivity.class, started).setup().get();
        ListView list = glossary.findViewById(R.id.list_xg_activity);
        waitFor("the glossary", () -> list.getAdapter() != null);
        // Glossary rows show android.R.id.text1; position 2 opens XgDictActivity with itemId
        // XG-WASH and keyword Washington.
        assertEquals(List.of("华盛顿", "华盛顿", "Washington", "Washington"), rows(list, android.R.id.text1));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent entry = shadowOf(glossary).getNextStartedActivity();
        assertEquals(XgDictActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("XG-WASH", entry.getStringExtra("itemId"));
        assertEquals("Washington", entry.getStringExtra("keyword"));
    }
}
