/*
 * Tests the Learning page of the main screen under Robolectric, using the inherited server, whose
 * store and call log the tests read directly. Each test seeds bookmarks or translation marks
 * through the app's own request utilities. It then builds MainActivity, switches to the Learning
 * tab, taps a row and builds the next screen from the captured intent. Helpers read what a list
 * shows from its adapter and laid-out rows and poll with the inherited waitFor until asynchronous
 * replies land. The calls must run in order: logIn sets the token, seeding finishes, learningPage
 * sets main, and only then can open run.
 */
package com.drarorel.android.mobiledictionary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.activity.DictionaryBookMarkActivity;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_MarkActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.TranslateRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.db.TransHistorySignDBDao;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.translanguageview.SortModel;
import com.drarorel.android.mobiledictionary.view.SideBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The Learning page of MainActivity: dictionary bookmarks by word and by time (letter bar, open,
 * delete one, delete all), translation marks, the academic app; a guest, empty lists and failed
 * requests.
 */
public class LearningFragmentTest extends StandInTest {

    /**
     * The academic row looks for this package; the last part of its test registers a package under
     * it with a launcher activity so that the launch path is taken.
     */
    private static final String ACADEMIC_APP = "com.drarorel.android.cnkimobile";

    /**
     * Set only by learningPage and read by open and the academic test, so every test calls
     * learningPage before either.
     */
    private MainActivity main;

    private void logIn() {
        // The token is issued by the server's own store, so later requests are accepted for
        // dictuser; the failure test instead sets a token the store never issued.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
    }

    /** Waits for one request of the app's own data layer to be answered. */
    private void answered(Consumer<OkHttpUtil.MyOkHttpCallBack> request) {
        // Success and failure both count as a reply, so a failed seed ends the wait instead of
        // timing out; callers cannot tell the two apart.
        AtomicInteger replies = new AtomicInteger();
        request.accept(new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String data) {
                replies.incrementAndGet();
            }

            @Override
            public void onFail(String data) {
                replies.incrementAndGet();
            }
        });
        // The wait ends only when exactly one reply has arrived.
        waitFor("the reply", () -> replies.get() == 1);
    }

    /** Bookmarks an entry as the collect icon of an entry screen does. */
    private void collect(String itemId, String head) {
        // The head is the word the bookmark lists show, and the item id is what bookmarks() later
        // reads back from the store.
        answered(callBack -> UserCollectRequestUtil.insertDicCollect("zh", head, itemId, "", "专业词典", callBack));
    }

    /** Marks a translation as the 书签 button of a translate page does. */
    private void mark(String engine, String from, String to) {
        // The languages are fixed, so only the engine code and the two texts vary; the engine code
        // decides the type label a row shows, with "yd" shown as 有道翻译 in the marks test.
        answered(callBack -> TranslateRequestUtil.insertSignLangHistory(engine, "中文", "英语", "0", from, "", to, callBack));
    }

    private List<String> bookmarks() {
        List<String> itemIds = new ArrayList<>();
        // Reads the server's records directly rather than through the app, so a deletion is proven
        // on the server side; the order is the store's own.
        for (JsonObject row : server.store().records("bookmarks").of("dictuser")) {
            itemIds.add(row.get("itemid").getAsString());
        }
        return itemIds;
    }

    /** Starts the main screen and goes to its Learning page. */
    private void learningPage() {
        // setup() runs the activity through create, start and resume, so the tab layout exists
        // before it is searched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Finds the tab by its label instead of its index, so the test does not depend on tab
            // order.
            if ("学习".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Runs the posted page switch, so the academic row, used here as the mark of the Learning
        // page, is laid out before isShown is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.kuaibao_layout).isShown());
    }

    /** Taps a row of the Learning page and starts the screen it opens. */
    private <T extends Activity> T open(int row, Class<T> type) {
        main.findViewById(row).performClick();
        // The click only records the intent on the shadow, and reading it consumes it, so each tap
        // can be read once; the class check fails early if the row opens some other screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the screen from the recorded intent hands its extras to the new activity, just
        // as a real start would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the type, which lets the tests look
        // up both order pages right after opening the screen, before either is switched to.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reaching this line means no fragment of the type was attached, and the error names the
        // type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The words a bookmark list shows, top to bottom. */
    private static List<String> words(ListView list) {
        List<String> words = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter yields an empty list, so waiting for no words also passes before any
        // adapter is set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The word order's adapter holds SortModel items and the time order's holds
            // DicBookMarkBean; any other item type throws ClassCastException.
            words.add(item instanceof SortModel ? ((SortModel) item).getName() : ((DicBookMarkBean) item).head);
        }
        return words;
    }

    private static void waitForWords(ListView list, String... words) {
        try {
            // Both the adapter's contents and the number of laid-out rows must match; for example,
            // two words in the adapter with no rows drawn yet keep the wait going.
            waitFor("the list " + Arrays.toString(words), () -> words(list).equals(Arrays.asList(words))
                    && list.getChildCount() == words.length);
        } catch (AssertionError e) {
            // On timeout the message is extended with what the list actually shows and how many
            // rows are drawn.
            throw new AssertionError(e.getMessage() + ", shown " + words(list) + " in " + list.getChildCount() + " rows");
        }
    }

    /** Long-presses a bookmark row, picks an entry of its menu and confirms. */
    private static void longPressAndConfirm(ListView list, int position, int menuEntry) {
        // Calls the listener directly, passing the position as both the position and the id; the
        // listener opens the popup menu that the next line finds.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(menuEntry).performClick();
        // The confirm dialog opened by the menu entry must be accepted before any request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    private static void timeOrder(DictionaryBookMarkActivity marks) {
        marks.findViewById(R.id.time_order).performClick();
        // Idling lets the switch of order pages take effect before any visibility check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarksShowByWordWithALetterBarAndByTimeNewestFirst() {
        logIn();
        collect("HSD-ZH", "华盛顿");
        collect("AQ", "安全");
        collect("HSD-EN", "Washington");
        collect("BJ", "北京");
        learningPage();
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        View byWord = page(marks, DicBookMarkWordOrderFragment.class);
        ListView words = byWord.findViewById(R.id.country_lvcountry);
        // The word order groups by letter, and the first row carries the catalog header A.
        waitForWords(words, "安全", "北京", "华盛顿", "Washington");
        assertEquals("A", ((TextView) words.getChildAt(0).findViewById(R.id.catalog)).getText().toString());

        SideBar bar = byWord.findViewById(R.id.sidrbar);
        waitFor("the letter bar", () -> bar.isShown() && bar.getHeight() > 0);
        // The letter bar holds only the four letters in use, so it has four equal bands; for
        // example, a height of 400 puts y at 350, inside the last band, 300 to 400, which is W.
        float y = bar.getHeight() * 3.5f / 4; // the last of the letters A B H W
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Pressing a letter selects the first row under it, here Washington at position 3, and
        // shows the letter overlay until the touch is lifted.
        assertEquals(3, words.getSelectedItemPosition());
        TextView letter = byWord.findViewById(R.id.dialog);
        assertEquals("W", letter.getText().toString());
        assertTrue(letter.isShown());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertFalse(letter.isShown());

        timeOrder(marks);
        View byTime = page(marks, DicBookMarkTimeOrderFragment.class);
        assertTrue(byTime.isShown());
        assertFalse(byWord.isShown());
        // Newest first: 北京 was collected last, so it leads, and 华盛顿, collected first, comes at the
        // bottom.
        waitForWords(byTime.findViewById(R.id.listview), "北京", "Washington", "安全", "华盛顿");
    }

    @Test
    public void aBookmarkOpensItsEntryFromEitherOrder() {
        logIn();
        collect("HSD-ZH", "华盛顿");
        collect("HSD-EN", "Washington");
        learningPage();
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        ListView words = page(marks, DicBookMarkWordOrderFragment.class).findViewById(R.id.country_lvcountry);
        waitForWords(words, "华盛顿", "Washington");
        // Clicks with a null view, so the listener must take the entry from the adapter at the
        // position.
        words.performItemClick(null, 0, 0);
        Intent entry = shadowOf(marks).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("华盛顿", entry.getStringExtra("keyword"));
        assertEquals("HSD-ZH", entry.getStringExtra("itemId"));
        assertFalse(entry.getBooleanExtra("isBookMark", true));

        timeOrder(marks);
        ListView times = page(marks, DicBookMarkTimeOrderFragment.class).findViewById(R.id.listview);
        // In time order Washington is newer, so row 0 now opens HSD-EN.
        waitForWords(times, "Washington", "华盛顿");
        times.performItemClick(null, 0, 0);
        entry = shadowOf(marks).getNextStartedActivity();
        assertEquals("Washington", entry.getStringExtra("keyword"));
        assertEquals("HSD-EN", entry.getStringExtra("itemId"));
    }

    @Test
    public void deletingOneBookmarkRemovesItOnTheServerAndFromBothOrders() {
        logIn();
        collect("HSD-ZH", "华盛顿");
        collect("HSD-EN", "Washington");
        collect("BJ", "北京");
        learningPage();
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        ListView words = page(marks, DicBookMarkWordOrderFragment.class).findViewById(R.id.country_lvcountry);
        // Both lists are looked up before the switch, so the time-order list is checked later
        // without being found again.
        ListView times = page(marks, DicBookMarkTimeOrderFragment.class).findViewById(R.id.listview);
        waitForWords(words, "北京", "华盛顿", "Washington");
        // Both orders must finish loading before the deletion, otherwise a late first load could
        // overwrite the updated list.
        waitFor("the time order too", () -> words(times).size() == 3);
        // Row 1 of the word order is 华盛顿, whose item is HSD-ZH.
        longPressAndConfirm(words, 1, R.id.delete);
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("BJ", "HSD-EN"), bookmarks());
        waitForWords(words, "北京", "Washington");
        timeOrder(marks);
        // The time order shows the deletion too, though it was hidden while the deletion happened.
        waitForWords(times, "北京", "Washington");

        // the screen opened again after a deletion lists what is left
        marks.finish();
        marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        waitForWords(page(marks, DicBookMarkWordOrderFragment.class).findViewById(R.id.country_lvcountry), "北京", "Washington");
    }

    @Test
    public void theNextPageLoadsAtTheListsEndAndADeletionThenListsAllThatIsLeft() {
        logIn();
        String[] heads = {"apple", "banana", "cherry", "date", "elder", "fig", "grape", "hazel", "iris", "juniper", "kiwi"};
        for (String head : heads) {
            collect("ID-" + head, head);
        }
        learningPage();
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        View byWord = page(marks, DicBookMarkWordOrderFragment.class);
        ListView words = byWord.findViewById(R.id.country_lvcountry);
        // The first page holds ten of the eleven bookmarks, and apple, collected first, is not
        // among them, so pages are fetched newest first even for the word order.
        waitFor("the first page", () -> words(words).size() == 10 && words.getChildCount() > 0);
        assertFalse(words(words).contains("apple"));
        // Selecting the last of the ten rows puts the list at its end, which the upward drag needs
        // in order to load more.
        words.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = byWord.findViewById(R.id.mPullRefreshView);
        long now = SystemClock.uptimeMillis();
        // Pressing at y 300 and moving to y 100 drags upward by 200 pixels on the pull view.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 100, 0));
        waitFor("the second page", () -> words(words).size() == 11);
        // After the second page the list is sorted again by word, so apple leads.
        assertEquals("apple", words(words).get(0));

        longPressAndConfirm(words, 0, R.id.delete);
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deleting apple the list is loaded again, ten rows long, with banana first.
        waitFor("the list again", () -> words(words).size() == 10);
        assertEquals("banana", words(words).get(0));
    }

    @Test
    public void deletingAllBookmarksEmptiesBothOrders() {
        logIn();
        collect("HSD-ZH", "华盛顿");
        collect("HSD-EN", "Washington");
        learningPage();
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        View byWord = page(marks, DicBookMarkWordOrderFragment.class);
        View byTime = page(marks, DicBookMarkTimeOrderFragment.class);
        // Switches to the time order first, so its list is the visible one that receives the long
        // press.
        timeOrder(marks);
        ListView times = byTime.findViewById(R.id.listview);
        waitForWords(times, "Washington", "华盛顿");
        waitFor("the word order too", () -> words(byWord.findViewById(R.id.country_lvcountry)).size() == 2);
        longPressAndConfirm(times, 0, R.id.delete_all);
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bookmarks().isEmpty());
        waitForWords(times);
        // The time page is the visible one, so isShown can be used; the word page sits in a hidden
        // container, so only its own visibility is checked.
        assertTrue(byTime.findViewById(R.id.no_data_tv).isShown());
        waitForWords(byWord.findViewById(R.id.country_lvcountry));
        assertEquals(View.VISIBLE, byWord.findViewById(R.id.no_data_tv).getVisibility());
        // With no bookmarks the word order also hides its letter bar.
        assertEquals(View.GONE, byWord.findViewById(R.id.sidrbar).getVisibility());
    }

    @Test
    public void translationMarksAreListedAndDeletedOneAndAll() {
        logIn();
        mark("gg", "你好", "hello");
        mark("bd", "世界", "world");
        mark("yd", "苹果", "apple");
        learningPage();
        Trans_MarkActivity marks = open(R.id.translate_book_mark_layout, Trans_MarkActivity.class);
        ListView list = marks.findViewById(R.id.lv_trans_history);
        waitFor("the marks", () -> list.getChildCount() == 3);
        // Newest first, so the "yd" mark, made last, heads the list.
        assertEquals(Arrays.asList("苹果", "世界", "你好"), marked(list));
        assertEquals("有道翻译", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());

        // Row 1 is 世界, and the positive button of the dialog confirms its deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one mark deleted", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("苹果", "你好"), marked(list));
        // The server keeps only the two marks that remain.
        assertEquals(2, server.store().records("translationlabel").of("dictuser").size());

        marks.findViewById(R.id.tv_trans_history_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("all marks deleted", () -> list.getAdapter().getCount() == 0);
        assertTrue(server.store().records("translationlabel").of("dictuser").isEmpty());
    }

    private static List<String> marked(ListView list) {
        List<String> texts = new ArrayList<>();
        // Reads the laid-out rows rather than the adapter, so only rows that are drawn count.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_from_trans)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theAcademicAppOpensOrElseItsDownloadPage() {
        // No login is needed, because the academic row only checks whether the package is
        // installed.
        learningPage();
        main.findViewById(R.id.kuaibao_layout).performClick();
        // With the package absent, a toast is shown and a VIEW intent opens the download page.
        assertEquals("未安装全球学术快报,前往下载", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.download.example/app/index.html", download.getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = ACADEMIC_APP;
        // Registering the package together with a launcher-filtered activity lets the launch
        // lookup for the package resolve to start, so the second click starts it instead of the
        // download page.
        shadowOf(main.getPackageManager()).installPackage(app);
        ComponentName start = new ComponentName(ACADEMIC_APP, ACADEMIC_APP + ".Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(start);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(start, launcher);
        main.findViewById(R.id.kuaibao_layout).performClick();
        assertEquals(start, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void aGuestIsToldToLogInAndSeesTheMarksKeptOnTheDevice() {
        // Without logIn the bookmark screen shows the 未登录 toast and the empty message.
        learningPage();
        DictionaryBookMarkActivity bookmarks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(page(bookmarks, DicBookMarkWordOrderFragment.class).findViewById(R.id.no_data_tv).isShown());

        TransHistoryBean kept = new TransHistoryBean();
        kept.fromLanguage = "中文";
        kept.fromTrans = "你好";
        kept.toLanguage = "英语";
        kept.toTrans = "hello";
        kept.type = "google";
        kept.time = "2026-01-02 03:04:05";
        kept.modified = "0";
        kept.delid = "";
        // The mark is written straight into the device database, so the marks screen must read it
        // locally.
        new TransHistorySignDBDao(main).updateTransHistoryContentBean(kept);
        Trans_MarkActivity marks = open(R.id.translate_book_mark_layout, Trans_MarkActivity.class);
        ListView list = marks.findViewById(R.id.lv_trans_history);
        waitFor("the device's mark", () -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("你好"), marked(list));
        marks.findViewById(R.id.tv_trans_history_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the local clear finish before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new TransHistorySignDBDao(main).queryAll().isEmpty());
        // A guest's clear stays on the device: no recorded call path contains "label".
        assertTrue(server.calls().stream().noneMatch(call -> call.path.contains("label")));
    }

    @Test
    public void emptyListsSayTheyAreEmpty() {
        logIn();
        learningPage();
        DictionaryBookMarkActivity bookmarks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        View byWord = page(bookmarks, DicBookMarkWordOrderFragment.class);
        View byTime = page(bookmarks, DicBookMarkTimeOrderFragment.class);
        // Waits on the time order's empty message; the word order's empty message is then checked
        // and its letter bar must be gone.
        waitFor("the empty lists", () -> byTime.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
        assertTrue(byWord.findViewById(R.id.no_data_tv).isShown());
        assertEquals(View.GONE, byWord.findViewById(R.id.sidrbar).getVisibility());

        open(R.id.translate_book_mark_layout, Trans_MarkActivity.class);
        // An empty translation list is reported only by the 无书签 toast.
        waitFor("the empty marks", () -> "无书签".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the given number of further toasts (replies may come in any order) and gives the last. */
    private static String toasts(int before, int more) {
        // Counts toasts from a baseline instead of matching text, because the replies may land in
        // any order; for example, before 5 and more 2 waits until the count reaches 7.
        waitFor(more + " toasts", () -> ShadowToast.shownToastCount() == before + more);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedRequestsAreReportedAndKeepTheList() {
        // A token the store never issued makes the requests fail.
        DicApplication.token = "expired";
        learningPage();
        int shown = ShadowToast.shownToastCount();
        open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        // The bookmark screen sends one request for each order page, so two error toasts arrive.
        assertEquals("服务器异常", toasts(shown, 2));
        open(R.id.translate_book_mark_layout, Trans_MarkActivity.class);
        assertEquals("请先登录", toasts(shown + 2, 1));

        logIn();
        collect("HSD-ZH", "华盛顿");
        DictionaryBookMarkActivity marks = open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        ListView words = page(marks, DicBookMarkWordOrderFragment.class).findViewById(R.id.country_lvcountry);
        ListView times = page(marks, DicBookMarkTimeOrderFragment.class).findViewById(R.id.listview);
        waitForWords(words, "华盛顿");
        waitFor("the time order too", () -> words(times).size() == 1);
        // The server is stopped only after both orders have loaded, so only the deletion and later
        // requests fail.
        server.stop();
        shown = ShadowToast.shownToastCount();
        longPressAndConfirm(words, 0, R.id.delete);
        assertEquals("删除失败", toasts(shown, 1));
        // A failed deletion keeps the row in the list.
        assertEquals(Arrays.asList("华盛顿"), words(words));

        open(R.id.dictionary_book_mark_layout, DictionaryBookMarkActivity.class);
        // The baseline moves past the one deletion toast; reopening fails both loads, giving two
        // toasts, and the marks screen after it adds one more.
        assertEquals("获取收藏记录数据失败", toasts(shown + 1, 2));
        Trans_MarkActivity marksOfTranslations = open(R.id.translate_book_mark_layout, Trans_MarkActivity.class);
        assertTrue(toasts(shown + 3, 1).startsWith("网络请求失败"));
        // A failed load of translation marks leaves the list empty.
        assertEquals(0, ((ListView) marksOfTranslations.findViewById(R.id.lv_trans_history)).getAdapter().getCount());
    }
}
