/*
 * Robolectric tests for the translate tab of MainActivity. The tab holds three engine child
 * fragments in a ViewPager, and each test drives their views and then checks the visible text,
 * toasts, a local history DB and the records and call log of the server inherited from
 * StandInTest. Each test first seeds that server's store with licences, history rows or a token.
 * It then calls open(), which sets the shared main field that engine() and page() search. Results
 * arrive asynchronously, so assertions about them sit behind waitFor polls. DicApplication statics
 * and System properties are set before open() so the screens start in the wanted state.
 */
package com.drarorel.android.mobiledictionary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.activity.CheckWordActivity;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_DialogActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_HistoryActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.db.TransHistoryContentDBDao;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import baidu.ocr.ui.camera.CameraActivity;
import de.greenrobot.event.EventBus;
import standin.StandInServer;

/** The Translate page of MainActivity with its three engines, history and bookmarks. */
public class TranslateFragmentTest extends StandInTest {

    /**
     * Exact toast text expected when the licence check refuses a translation; compared against the
     * latest toast only.
     */
    private static final String REFUSED = "没有权限翻译此内容,请确认您的权限";

    /**
     * Activity under test, replaced on every open(); engine(), page(), openHistory() and the
     * shadowOf(main) calls all read it, so they must run after open().
     */
    private MainActivity main;

    /** Starts the main screen and goes to its Translate page. */
    private MainActivity open() {
        // setup() runs create, start and resume, so the tab bar and the engine pager exist before
        // the loop looks for the tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is picked by its label, not by index; if no tab carries that label, none is
            // selected.
            if ("翻译".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Idling the main looper runs the work that tab selection and fragment transactions post,
        // so the engine fragments have views before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void logIn() {
        // Both statics must be set before open() so the screens start logged in; the token comes
        // from the server store for the same name that is stored here.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
    }

    /** Lets the subject (user name, or client id for a guest) translate: a test-only licence. */
    private void licence(String subject) {
        // A licence is one record with a 1000 character allowance, filed under the subject in the
        // translateLicences collection.
        JsonObject licence = new JsonObject();
        licence.addProperty("chars", 1000);
        server.store().records("translateLicences").insertOrUpdate(subject, licence);
    }

    private String clientId() {
        // Guest licences and the guest usage log are keyed by this id, so it is computed from the
        // same application context the app uses.
        return MacUtil.getCliendid(RuntimeEnvironment.getApplication());
    }

    private Fragment engine(Class<? extends Fragment> type) {
        // Searches one level of child fragments under each top-level fragment, because the engines
        // are children of the fragment that hosts their pager; the first instance of the type
        // wins.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        // Turns a missing engine into a test failure that names the class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View page(Class<? extends Fragment> type) {
        // getView() is null until the fragment has built its view, which is why this is only used
        // after open() has idled the looper.
        return engine(type).getView();
    }

    private static String text(View page, int id) {
        // The cast covers EditText fields such as et_search as well as plain labels.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(View page, String text) {
        ((TextView) page.findViewById(R.id.et_search)).setText(text);
    }

    private static void click(View page, int id) {
        // performClick runs the listener on the test thread, but network answers come later, so
        // results are polled with waitFor.
        page.findViewById(id).performClick();
    }

    private boolean called(String host) {
        // Compares the host only, so any path on that host counts as a call.
        return server.calls().stream().anyMatch(call -> call.host.equals(host));
    }

    private List<JsonObject> records(String kind, String user) {
        return server.store().records(kind).of(user);
    }

    @Test
    public void translateIsTheMainScreensPageWithItsThreeEngines() {
        open();
        // The translate pager must be visible once open() has selected the tab.
        assertTrue(main.findViewById(R.id.viewpager_translate).isShown());
        ViewPager engines = main.findViewById(R.id.viewpager_translate);
        assertEquals(3, engines.getAdapter().getCount());
        // Clicking the youdao label moves the pager to index 2, the last of its 3 pages, and only
        // the youdao underline view stays visible.
        main.findViewById(R.id.tv_youdao).performClick();
        assertEquals(2, engines.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_youdao).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_google).getVisibility());
    }

    @Test
    public void byDefaultTheLicenceCheckRefusesAndNoEngineIsAsked() {
        open();
        View google = page(Google_transFragment.class);
        type(google, "你好");
        click(google, R.id.tv_begintran);
        // With no licence stored, the refusal toast must appear and exactly three calls must be
        // logged, none of them to an engine host.
        waitFor("the refusal", () -> REFUSED.equals(ShadowToast.getTextOfLatestToast())
                && server.calls().size() == 3);
        assertEquals("", text(google, R.id.tv_toTrans));
        assertFalse(called("translate.google.cn"));
        assertFalse(called("api.fanyi.baidu.com"));
        assertFalse(called("openapi.youdao.com"));
    }

    @Test
    public void googleTranslatesEverySentenceOfTheText() {
        // No user is logged in, so the licence is filed under the device's client id.
        licence(clientId());
        open();
        View google = page(Google_transFragment.class);
        type(google, "I love you. hello&world");
        click(google, R.id.tv_begintran);
        waitFor("the translation", () -> text(google, R.id.tv_toTrans).equals("我爱你.你好&世界"));
        // After translating, the labels show the detected source language and the default target.
        assertEquals("英语", text(google, R.id.tv_from));
        assertEquals("中文", text(google, R.id.tv_to));
        assertEquals(View.VISIBLE, google.findViewById(R.id.rl_trsdata).getVisibility());
    }

    @Test
    public void baiduTranslatesEachLineIntoChineseByDefault() {
        licence(clientId());
        open();
        View baidu = page(Baidu_transFragment.class);
        // Two input lines give two output lines joined by the same newline.
        type(baidu, "hello world\nI love you");
        click(baidu, R.id.tv_begintran);
        waitFor("the translation", () -> text(baidu, R.id.tv_toTrans).equals("你好世界\n我爱你"));
        assertEquals("英语", text(baidu, R.id.tv_from));
        assertEquals("中文", text(baidu, R.id.tv_to));
    }

    @Test
    public void youdaoTranslatesAndShowsTheLanguagesItChose() {
        licence(clientId());
        open();
        View youdao = page(Youdao_transFragment.class);
        type(youdao, "good morning");
        click(youdao, R.id.tv_begintran);
        // The expected result is "好早上", and youdao's source label reads "英文" where the other
        // engines show "英语".
        waitFor("the translation", () -> text(youdao, R.id.tv_toTrans).equals("好早上"));
        assertEquals("英文", text(youdao, R.id.tv_from));
        assertEquals("中文", text(youdao, R.id.tv_to));
    }

    @Test
    public void oneBeginButtonTranslatesOnAllThreeEnginesAndTheTextFollows() {
        licence(clientId());
        open();
        View google = page(Google_transFragment.class);
        type(google, "hello");
        // Text typed into Google's field is already in youdao's field before any click, so input
        // is mirrored across the engines.
        assertEquals("hello", text(page(Youdao_transFragment.class), R.id.et_search));
        click(google, R.id.tv_begintran);
        // A single click on Google's begin button must fill all three engines' result fields.
        waitFor("three translations", () -> text(google, R.id.tv_toTrans).equals("你好")
                && text(page(Baidu_transFragment.class), R.id.tv_toTrans).equals("你好")
                && text(page(Youdao_transFragment.class), R.id.tv_toTrans).equals("你好"));
    }

    @Test
    public void chosenLanguagesComeBackFromTheDialogAndSwap() {
        open();
        View google = page(Google_transFragment.class);
        // The target-language row starts Trans_DialogActivity for a result; the test builds that
        // activity itself from the captured intent.
        click(google, R.id.ll_toTranc);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Trans_DialogActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(Trans_DialogActivity.class, asked.intent).setup().get();
        ListView languages = dialog.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            names.add(((com.drarorel.android.mobiledictionary.transdialogview.SortModel) languages.getAdapter().getItem(i)).getName());
        }
        // The list opens with these four entries in order and holds 26 in all, so position 3 is
        // "日语".
        assertEquals(List.of("中文", "英语", "自动检测", "日语"), names.subList(0, 4));
        assertEquals(26, names.size());
        languages.performItemClick(null, 3, 3);
        assertTrue(dialog.isFinishing());
        // Hands the dialog's result code and intent back to main as the system would after
        // finish().
        shadowOf(main).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("日语", text(google, R.id.tv_to));

        // The swap exchanges the two labels: the source was "自动检测", so afterwards the source is
        // "日语" and the target is "自动检测".
        click(google, R.id.iv_rever);
        assertEquals("日语", text(google, R.id.tv_from));
        assertEquals("自动检测", text(google, R.id.tv_to));
    }

    @Test
    public void closingTheLanguageDialogKeepsTheLanguages() {
        open();
        View baidu = page(Baidu_transFragment.class);
        click(baidu, R.id.ll_toTranc);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(Trans_DialogActivity.class, asked.intent).setup().get();
        // Closing without a pick must leave the target at its default "中文".
        dialog.findViewById(R.id.tv_trans_dialog_close).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("中文", text(baidu, R.id.tv_to));
    }

    @Test
    public void theCheckWordPageHandsItsCharactersToTheEngineThatAsked() {
        open();
        View youdao = page(Youdao_transFragment.class);
        // Opening the check-word page records the asking engine in DicApplication.whereCheckWord,
        // which here is "transyoudao".
        click(youdao, R.id.tv_check_word);
        assertEquals(CheckWordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("transyoudao", DicApplication.whereCheckWord);
        // The sticky event is posted on the test thread, and the next lines check both fields at
        // once, so handling is immediate; Google's field follows through input mirroring.
        EventBus.getDefault().postSticky(new GetTransCheckWordEvent("日中", "youdao"));
        assertEquals("日中", text(youdao, R.id.et_search));
        assertEquals("日中", text(page(Google_transFragment.class), R.id.et_search));
    }

    @Test
    public void theCameraOpensForTheEngineAndAPhotoWithoutTextAddsNothing() {
        // The permission is granted first so that the click can start CameraActivity; waitFor
        // covers the delay before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        View baidu = page(Baidu_transFragment.class);
        click(baidu, R.id.camera);
        waitFor("the camera", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // A cancelled result with no data must leave the input empty.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", text(baidu, R.id.et_search));
    }

    @Test
    public void voiceInputOpensTheDialogAndWithoutARecogniserAddsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        View google = page(Google_transFragment.class);
        click(google, R.id.voice);
        waitFor("the voice dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog voice = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and no speech text is set here; the test waits until tv_error
        // shows any text, then search must toast "未检出字符" and add nothing.
        voice.findViewById(R.id.begin).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor("the recogniser's answer", () -> !((TextView) voice.findViewById(R.id.tv_error)).getText().toString().isEmpty());
        voice.findViewById(R.id.search).performClick();
        assertEquals("未检出字符", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(google, R.id.et_search));
    }

    @Test
    public void spokenWordsReachTheEnginesInput() {
        // The standin.speech property supplies the recognised text; "你好，世界。" must arrive as
        // "你好:世界", with the full-width comma shown as a colon and the final full stop dropped.
        System.setProperty("standin.speech", "你好，世界。");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        View youdao = page(Youdao_transFragment.class);
        click(youdao, R.id.voice);
        waitFor("the voice dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog voice = ShadowDialog.getLatestDialog();
        // holdToTalk is the inherited helper that presses the talk button and lets the recogniser
        // answer.
        holdToTalk(voice);
        voice.findViewById(R.id.search).performClick();
        assertEquals("你好:世界", text(youdao, R.id.et_search));
    }

    @Test
    public void aPhotosWordsReachTheBaiduPagesInput() {
        // The standin.camera property supplies the text that takePhoto's picture is recognised as.
        System.setProperty("standin.camera", "你好");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        View baidu = page(Baidu_transFragment.class);
        click(baidu, R.id.camera);
        takePhoto(main);
        waitFor("the recognised words", () -> "你好".equals(text(baidu, R.id.et_search)));
    }

    @Test
    public void aLoggedInUsersTranslationAndEditedTranslationAreSaved() {
        logIn();
        licence("dictuser");
        open();
        View google = page(Google_transFragment.class);
        type(google, "hello world");
        click(google, R.id.tv_begintran);
        // One click by a logged-in user stores three history records, one for each engine; type
        // "gg" selects Google's record.
        waitFor("three saved translations", () -> records("translationhistory", "dictuser").size() == 3);
        JsonObject saved = server.store().records("translationhistory").of("dictuser", "type", "gg").get(0);
        assertEquals("你好世界", saved.get("digest").getAsString());
        // "0" marks a translation the user has not edited.
        assertEquals("0", saved.get("modified").getAsString());
        assertEquals("英语", saved.get("sourcelang").getAsString());

        TextView result = google.findViewById(R.id.tv_toTrans);
        // Focusing the result field reveals save_modifid; saving overwrites the same record, so
        // modified becomes "1", digest holds the edited text and the count stays 3.
        result.requestFocus();
        assertEquals(View.VISIBLE, google.findViewById(R.id.save_modifid).getVisibility());
        result.setText("世界，你好");
        click(google, R.id.save_modifid);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor("the edited translation", () -> server.store().records("translationhistory")
                .of("dictuser", "type", "gg").get(0).get("modified").getAsString().equals("1"));
        assertEquals("世界，你好", server.store().records("translationhistory")
                .of("dictuser", "type", "gg").get(0).get("digest").getAsString());
        assertEquals(3, records("translationhistory", "dictuser").size());
    }

    @Test
    public void aGuestsTranslationsAreKeptOnTheDevice() {
        licence(clientId());
        open();
        View youdao = page(Youdao_transFragment.class);
        type(youdao, "apple");
        click(youdao, R.id.tv_begintran);
        // For a guest the server keeps only a usage log under the client id, three entries for one
        // click, while the translations themselves go to the local DB.
        waitFor("the server's usage log", () -> records("guestTransLog", clientId()).size() == 3);
        List<String> local = new TransHistoryContentDBDao(main).queryAll().stream()
                .map(h -> h.type + ":" + h.toTrans).sorted().collect(Collectors.toList());
        assertEquals(List.of("baidu:苹果", "google:苹果", "youdao:苹果"), local);
        assertEquals("apple", records("guestTransLog", clientId()).get(0).get("content").getAsString());
    }

    @Test
    public void aLoggedInUserMarksATranslation() {
        logIn();
        licence("dictuser");
        open();
        View baidu = page(Baidu_transFragment.class);
        type(baidu, "book");
        click(baidu, R.id.tv_begintran);
        waitFor("the translation", () -> text(baidu, R.id.tv_toTrans).equals("书"));
        // The bookmark record keeps the short engine code "bd", the source text as content and the
        // result as digest.
        click(baidu, R.id.tv_mark);
        waitFor("the bookmark", () -> "加入书签成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject mark = records("translationlabel", "dictuser").get(0);
        assertEquals("bd", mark.get("type").getAsString());
        assertEquals("book", mark.get("content").getAsString());
        assertEquals("书", mark.get("digest").getAsString());
    }

    @Test
    public void markingNeedsALoginAndBothTexts() {
        open();
        View google = page(Google_transFragment.class);
        // Without a login, the mark button toasts "未登录" before it checks anything else.
        click(google, R.id.tv_mark);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // The activity is finished and reopened so that the new screens start with the login
        // statics set.
        main.finish();
        logIn();
        open();
        click(page(Google_transFragment.class), R.id.tv_mark);
        // Logged in but with both texts empty, a different toast appears and no label is stored.
        assertEquals("请输入正确的翻译词组", ShadowToast.getTextOfLatestToast());
        assertTrue(records("translationlabel", "dictuser").isEmpty());
    }

    private void saveHistory(String type, String content) {
        JsonObject row = new JsonObject();
        // Fixed languages; contenthash equals content and digest is content plus "!", so "一" shows
        // as "一=一!".
        for (String[] field : new String[][]{{"type", type}, {"sourcelang", "中文"}, {"destlang", "英语"},
                {"modified", "0"}, {"content", content}, {"contenthash", content}, {"digest", content + "!"}}) {
            row.addProperty(field[0], field[1]);
        }
        // type and contenthash are passed as the fields that identify the row.
        server.store().records("translationhistory").insertOrUpdate("dictuser", row, "type", "contenthash");
    }

    /** Answers the open confirmation dialog with its positive button. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the positive button runs before the test checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openHistory(View page) {
        // The history button uses a plain startActivity, so the intent is taken and the activity
        // built by hand.
        click(page, R.id.first_history);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Trans_HistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Trans_HistoryActivity.class, intent).setup().get();
    }

    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for a fresh row view and flattens it to "source=result
            // engineLabel".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_from_trans) + "=" + text(row, R.id.tv_to_trans) + " " + text(row, R.id.type));
        }
        return rows;
    }

    @Test
    public void aLoggedInUserSeesAndDeletesTheEnginesHistory() {
        logIn();
        saveHistory("gg", "一");
        saveHistory("gg", "二");
        saveHistory("bd", "三");
        open();
        Activity history = openHistory(page(Google_transFragment.class));
        ListView list = history.findViewById(R.id.lv_trans_history);
        waitFor("the history", () -> list.getAdapter().getCount() == 2);
        // Only Google's two rows appear, and "二", saved after "一", is listed first.
        assertEquals(List.of("二=二! 谷歌翻译", "一=一! 谷歌翻译"), shown(list));

        // A long press on row 0 ("二") followed by confirm removes it on the server, leaving only
        // "一" among the gg rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitFor("one deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("一"), records("translationhistory", "dictuser").stream()
                .filter(r -> r.get("type").getAsString().equals("gg"))
                .map(r -> r.get("content").getAsString()).collect(Collectors.toList()));

        history.findViewById(R.id.tv_trans_history_clear).performClick();
        confirm();
        waitFor("all deleted", () -> list.getAdapter().getCount() == 0);
        // Clear removes only Google's remaining row, so Baidu's row survives and one record is
        // left.
        assertEquals(1, records("translationhistory", "dictuser").size());
    }

    @Test
    public void aLoggedInUsersHistoryLoadsPageByPage() {
        logIn();
        // Twelve youdao rows; the first load shows 10, and selecting row 9, the last one shown,
        // loads the other 2.
        for (int i = 0; i < 12; i++) {
            saveHistory("yd", "word" + i);
        }
        open();
        Activity history = openHistory(page(Youdao_transFragment.class));
        ListView list = history.findViewById(R.id.lv_trans_history);
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void aGuestSeesAndClearsTheHistoryOnTheDevice() {
        licence(clientId());
        open();
        View google = page(Google_transFragment.class);
        type(google, "student");
        click(google, R.id.tv_begintran);
        waitFor("the translations", () -> new TransHistoryContentDBDao(main).queryAll().size() == 3);
        Activity history = openHistory(google);
        ListView list = history.findViewById(R.id.lv_trans_history);
        // A guest's list comes from the local DB and shows all three engines' rows for the one
        // click.
        assertEquals(3, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        // One deletion only has to lower the count and keep the list matching the DB.
        assertTrue(list.getAdapter().getCount() < 3);
        assertEquals(new TransHistoryContentDBDao(main).queryAll().size(), list.getAdapter().getCount());
        history.findViewById(R.id.tv_trans_history_clear).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new TransHistoryContentDBDao(main).queryAll().isEmpty());
    }

    @Test
    public void emptyInputAsksForText() {
        licence(clientId());
        open();
        click(page(Baidu_transFragment.class), R.id.tv_begintran);
        // With empty input the prompt toast must appear and no server call may be made; both are
        // polled together.
        waitFor("the other engines", () -> server.calls().isEmpty() && "请输入要翻译的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void withoutANetworkOrAServerNothingIsTranslated() throws Exception {
        licence(clientId());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
        // Clearing the active network makes the click toast "网络未连接" without calling the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        View youdao = page(Youdao_transFragment.class);
        type(youdao, "hello");
        click(youdao, R.id.tv_begintran);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().isEmpty());

        shadowOf(manager).setActiveNetworkInfo(connected);
        int port = server.port();
        // The server is stopped and HTTP traffic is sent through a proxy on its now-closed port,
        // so every request fails; the test then simply waits one second.
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        click(youdao, R.id.tv_begintran);
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the failed requests", () -> System.currentTimeMillis() > settled);
        assertEquals("", text(youdao, R.id.tv_toTrans));
        // The single toast is the earlier network one; the failed requests must add no toast and
        // no result.
        assertEquals(1, ShadowToast.shownToastCount());
        // A fresh started server replaces the stopped one so that the field holds a running server
        // again.
        server = new StandInServer().start();
    }

    @Test
    public void eachEnginesResultPanelFollowsItsOwnFlag() {
        // The flag is set before open(); youdao then shows rl_trsdata and hides first_history,
        // while Google and Baidu keep their panels hidden because their flags are unset.
        SPUtil.getInstance().putBoolean("yd_isShow", true);
        open();
        assertEquals(View.VISIBLE, page(Youdao_transFragment.class).findViewById(R.id.rl_trsdata).getVisibility());
        assertEquals(View.GONE, page(Youdao_transFragment.class).findViewById(R.id.first_history).getVisibility());
        assertEquals(View.GONE, page(Google_transFragment.class).findViewById(R.id.rl_trsdata).getVisibility());
        assertEquals(View.GONE, page(Baidu_transFragment.class).findViewById(R.id.rl_trsdata).getVisibility());
    }
}
