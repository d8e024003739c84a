/*
 * Tests the search results pager and its child pages under Robolectric. search() builds a bare
 * host activity with one ResultFragment on first use and keeps both for the rest of the test. Each
 * word then arrives as sticky GetAcronymEvent and GetKeyWord posts, after which the main looper is
 * idled. Pages are found by class among the fragment's child fragments, and opened screens are
 * read from the host's started intents. Requests are checked against the test server's recorded
 * calls by table path and by the $filter, $skip and $orderby query values. History is read from
 * the local DAO and from the server store.
 */
package com.drarorel.android.mobiledictionary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.EntryTestBase;
import com.drarorel.android.mobiledictionary.activity.PoolMajorChoose;
import com.drarorel.android.mobiledictionary.activity.PoolTypeChoose;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.event.CleanSearchEditEvent;
import com.drarorel.android.mobiledictionary.event.GetAcronymEvent;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.view.AbPullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * The search results (ResultFragment and its pages): the result list with paging, the pages per
 * dictionary, the language filter, the query history an opened result records, acronyms,
 * homophones, transliteration, standards, the pool with its filters; then a search without
 * results, failed requests and no network. A plain activity hosts ResultFragment here, and the
 * keyword arrives as Home sends it, in the sticky GetAcronymEvent and GetKeyWord posted on each
 * change of the search box.
 */
public class ResultFragmentTest extends EntryTestBase {

    /**
     * Built on the first search and reused by every later search in the same test, so page()
     * always looks inside this one ResultFragment.
     */
    private FragmentActivity host;
    private ResultFragment results;

    /** Types word into the (future) Home search box: the results are shown for it. */
    private void search(String word) {
        // Only the first call builds the host. Later calls just post the new word, so one test can
        // search several words into the same pager.
        if (host == null) {
            host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FrameLayout frame = new FrameLayout(host);
            // The frame takes the fl_main id so the add transaction finds its container. commitNow
            // attaches the fragment synchronously, so its view and pages exist before any keyword
            // is posted.
            frame.setId(R.id.fl_main);
            host.setContentView(frame);
            results = new ResultFragment();
            host.getSupportFragmentManager().beginTransaction().add(R.id.fl_main, results).commitNow();
        }
        // The acronym event goes before the keyword, and both are sticky so a subscriber
        // registered later still gets the last word. Idling the main looper runs the work the
        // posts queued.
        EventBus.getDefault().postSticky(new GetAcronymEvent(word));
        EventBus.getDefault().postSticky(new GetKeyWord(word));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types word key by key: each key sends the box's text before the answers for the last one come. */
    private void typeKeyByKey(String word) {
        // Only the first letter goes through search(), which builds the host and idles. The rest
        // are posted with no idle between them. "Tonga" thus sends "T", then "To", "Ton", "Tong",
        // "Tonga" back to back.
        search(word.substring(0, 1));
        for (int end = 2; end <= word.length(); end++) {
            EventBus.getDefault().postSticky(new GetAcronymEvent(word.substring(0, end)));
            EventBus.getDefault().postSticky(new GetKeyWord(word.substring(0, end)));
        }
    }

    /** Empties the search box, as Home reports it. */
    private void clearSearch() {
        // Posted without idling; the following search() idles the looper and so handles this event
        // before the new word.
        EventBus.getDefault().postSticky(new CleanSearchEditEvent());
    }

    private View page(Class<? extends Fragment> type) {
        // Matches the exact class with ==, so a subclass of the requested page does not match. The
        // first match's view is returned, and no match fails the test with the page's name.
        for (Fragment fragment : results.getChildFragmentManager().getFragments()) {
            if (type == fragment.getClass()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private ListView list(Class<? extends Fragment> type, int id) {
        return page(type).findViewById(id);
    }

    private Intent started() {
        // Each call takes the next recorded start from the host's shadow, so consecutive checks
        // look at successive starts.
        return shadowOf(host).getNextStartedActivity();
    }

    private void assertOpened(Class<?> screen, String extra, String value) {
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    private static List<String> localHistory() {
        List<String> words = new ArrayList<>();
        // Keeps every stored row in load order, duplicates included, so a test can count how often
        // one word was recorded.
        for (QueryHistoryBean bean : DicApplication.queryHistoryBeanDao.loadAll()) {
            words.add(bean.word);
        }
        return words;
    }

    private List<String> serverHistory() {
        List<String> words = new ArrayList<>();
        // Reads the server store's query history of the logged-in test user, one word per stored
        // row.
        for (JsonObject row : server.store().records("queryHistory").of("dictuser")) {
            words.add(row.get("word").getAsString());
        }
        return words;
    }

    /**
     * True if any recorded call's path ends with the table name and its $filter contains the given
     * part. A call without $filter counts as an empty filter and so matches only an empty part.
     */
    private boolean askedWith(String table, String filterPart) {
        return server.calls().stream().anyMatch(call -> call.path.endsWith("/" + table)
                && call.query.getOrDefault("$filter", "").contains(filterPart));
    }

    @Test
    public void aSearchShowsEveryResultPageAndTheListPagesOnWhenPulledUpAtItsEnd() {
        search("Washington");
        // The 17 tab titles must appear in exactly this order.
        assertEquals(List.of("推荐", "近反义词", "汉语词典", "英语词典", "小语种词典", "少数民族语言词典", "鉴赏词典", "专业词典",
                        "百科全书", "全国名词委", "汉语大词典&康熙字典", "植物志", "缩略语", "同音词", "其他", "总库", "规范"),
                tabs(results.getView().findViewById(R.id.tl_result_activity_search)));
        ListView list = list(RecommendFragment.class, R.id.lv_fragment_recommend);
        // The first request fills 20 rows. After the pull, 22 rows means a second request with
        // $skip 20 returned two more rows, the first of which lands at index 21.
        waitFor("the first page", () -> count(list) == 20);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("Washington ˈwɒʃɪŋtən"));
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith("来自：专业词典"));

        pullUp(list);
        waitFor("the second page", () -> count(list) == 22);
        assertTrue(askedWith("MDICT_DICT", "VS1 = 'Washington*'") && server.calls().stream()
                .anyMatch(call -> "20".equals(call.query.get("$skip"))));
        assertTrue(rows(list).get(21), rows(list).get(21).startsWith("Washington University"));

        // Row 0 opens SearchResultActivity directly. Row 21, from the second page, is followed
        // into that activity to check its meaning list on the MajorFragment page.
        itemClick(list, 0);
        assertOpened(SearchResultActivity.class, "itemId", "HSD-EN");
        itemClick(list, 21);
        ListView meanings = page(follow(host, SearchResultActivity.class), MajorFragment.class).getView().findViewById(R.id.language_list);
        waitFor("its meaning", () -> count(meanings) == 1);
        assertEquals("1 a university named after George Washington, such as the one in St. Louis", rows(meanings).get(0));
    }

    /** Pulls the recommended list, scrolled to its last row, further up. */
    private void pullUp(ListView list) {
        // Scrolls to the last row and idles so the list is at its end. Then it drags upward 200
        // pixels, from y 300 to y 100 within 50 ms, on the pull view. No ACTION_UP is sent.
        list.setSelection(count(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = page(RecommendFragment.class).findViewById(R.id.refresh_recommend);
        long now = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgainOnTheNextPull() {
        boolean[] failed = {false};
        // Replies 500 only to the first MDICT_DICT call with $skip 20 and returns null for every
        // other call. The one-element array lets the lambda record that the failure happened.
        server.first(new String[]{"odata.example"}, "/odata/api/db/MDICT_DICT", call -> {
            if ("20".equals(call.query.get("$skip")) && !failed[0]) {
                failed[0] = true;
                return StandInServer.Reply.status(500, "busy");
            }
            return null;
        });
        search("Washington");
        ListView list = list(RecommendFragment.class, R.id.lv_fragment_recommend);
        waitFor("the first page", () -> count(list) == 20);
        pullUp(list);
        View footer = ((AbPullToRefreshView) page(RecommendFragment.class).findViewById(R.id.refresh_recommend)).getFooterView();
        // Waits until the failure was served and the footer is hidden again. The second pull must
        // then request the same page and add its two rows.
        waitFor("the failed page's end", () -> failed[0] && footer.getVisibility() != View.VISIBLE);
        pullUp(list);
        waitFor("the second page", () -> count(list) == 22);
    }

    @Test
    public void aWordWithAQuoteIsOneLiteralOnTheOtherLanguagesPage() {
        search("O'Neil");
        // The apostrophe is doubled inside the quoted literal, so O'Neil is sent as 'O''Neil*',
        // restricted to the FKDM RF010050 kind.
        waitFor("the other languages' sources", () -> askedWith("MDICT_REF", "VS1 = 'O''Neil*' and FKDM like RF010050"));
    }

    @Test
    public void eachDictionaryPageListsItsSourcesForTheWordAndOpensOne() {
        search("华盛顿");
        // Ten dictionary pages, each of which must list at least two sources for the word.
        List<Class<? extends Fragment>> dictionaries = List.of(ChineseDictFragment.class, EnglishDictFragment.class,
                OtherDictFragment.class,
                FewDictFragment.class, JsDictFragment.class, MajorDictFragment.class, BaikeDictFragment.class,
                McwFragment.class, KangxiFragment.class, PlantFragment.class);
        for (Class<? extends Fragment> dictionary : dictionaries) {
            ListView list = list(dictionary, R.id.pool_list_view);
            waitFor(dictionary.getSimpleName(), () -> count(list) >= 2);
        }
        assertTrue(texts(page(OtherDictFragment.class)).contains("《汉俄大词典》"));
        assertTrue(texts(page(EnglishDictFragment.class)).contains("《汉英大词典》"));
        assertTrue(texts(page(PlantFragment.class)).contains("华盛顿棕榈 Washingtonia filifera"));
        View meaning = page(MeaningFragment.class);
        // The synonym grid holds two items and its title shows the same count in brackets. The
        // antonym section is hidden once its empty answer arrives.
        waitFor("the synonyms", () -> count(meaning.findViewById(R.id.child_jinyici_gv)) == 2);
        assertEquals("同近义 [2]", text(meaning, R.id.jinyici_title));
        waitFor("the antonyms' empty answer", () -> !shown(meaning, R.id.fanyici_rl));

        // the Chinese dictionaries narrowed to one kind
        View chinese = page(ChineseDictFragment.class);
        chinese.findViewById(R.id.select_one).performClick();
        // The kind selector opens a popup window; the application's shadow returns the latest one,
        // whose list offers all kinds plus two. Position 1 narrows the page to a single source.
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kindList = kinds.getContentView().findViewById(R.id.select_pop_one_lv);
        assertEquals(List.of("全部", "现代汉语词典", "外来词词典"), rows(kindList));
        itemClick(kindList, 1);
        ListView sources = list(ChineseDictFragment.class, R.id.pool_list_view);
        waitFor("the one kind", () -> count(sources) == 1);
        assertTrue(rows(sources).get(0), rows(sources).get(0).contains("《现代汉语词典》"));

        itemClick(sources, 0);
        assertOpened(SourceDetailActivity.class, "laiyuan", "CN-HSD-001");
        GridView synonyms = meaning.findViewById(R.id.child_jinyici_gv);
        // Clicks the first synonym through the grid with a view built by its adapter at position
        // 0.
        synonyms.performItemClick(synonyms.getAdapter().getView(0, null, synonyms), 0, 0);
        assertOpened(SearchResultActivity.class, "itemId", "SYN-HF");
    }

    @Test
    public void aGuestsOpenedResultIsKeptInTheLocalQueryHistoryOnce() {
        search("华盛顿");
        ListView list = list(RecommendFragment.class, R.id.lv_fragment_recommend);
        // A guest opens two results for the same word. The local history must hold that word
        // exactly once, and nothing may reach the server history.
        waitFor("the results", () -> count(list) == 3);
        itemClick(list, 1);
        itemClick(list, 2);
        assertOpened(SearchResultActivity.class, "itemId", "SYN-HSDTQ");
        assertEquals(1, localHistory().stream().filter("华盛顿"::equals).count());
        assertTrue(serverHistory().isEmpty());
    }

    @Test
    public void aLoggedInUsersOpenedResultIsKeptInTheServersQueryHistory() {
        // After login, opening a source must write the word to the server history and not to the
        // local one.
        logIn();
        search("Washington");
        ListView list = list(KangxiFragment.class, R.id.pool_list_view);
        waitFor("the sources", () -> count(list) == 2);
        itemClick(list, 0);
        assertOpened(SourceDetailActivity.class, "laiyuan", "KX-WAS-001");
        waitFor("the history", () -> serverHistory().contains("Washington"));
        assertFalse(localHistory().contains("Washington"));
    }

    @Test
    public void theLanguageFilterListsTheLanguagesAndNarrowsTheResultsUntilItIsReset() {
        search("华盛顿");
        ListView list = list(RecommendFragment.class, R.id.lv_fragment_recommend);
        waitFor("the results", () -> count(list) == 3);
        // the dialog lists the languages loaded when the page opened: it is opened again until they are in
        waitFor("the languages", () -> {
            page(RecommendFragment.class).findViewById(R.id.title_recommend_rl).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (((GridView) shown.findViewById(R.id.gv_dialog_language)).getAdapter().getCount() == 9) {
                return true;
            }
            shown.dismiss();
            return false;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv_dialog_language);
        // Position 2 is English. Checking it and confirming must send a request filtered by LANG =
        // 'en', and the list ends empty once loading stops.
        CheckBox english = grid.getAdapter().getView(2, null, grid).findViewById(R.id.check_dialog_language);
        assertEquals("en - 英语", english.getText().toString());
        english.performClick();
        dialog.findViewById(R.id.yes).performClick();
        waitFor("the English results", () -> askedWith("MDICT_DICT", "VS1 = '华盛顿*' and ( LANG = 'en' )")
                && !shown(page(RecommendFragment.class), R.id.progressBar));
        assertEquals(0, count(list));

        // Reopening the dialog shows English still checked. Cancel then restores the unfiltered
        // three results.
        page(RecommendFragment.class).findViewById(R.id.title_recommend_rl).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        GridView stored = again.findViewById(R.id.gv_dialog_language);
        assertTrue(((CheckBox) stored.getAdapter().getView(2, null, stored).findViewById(R.id.check_dialog_language)).isChecked());
        again.findViewById(R.id.cancel).performClick();
        waitFor("all results again", () -> count(list) == 3);
    }

    @Test
    public void acronymsOfTheWordListTheirMeaningsOnceAndOpenTheirEntry() {
        search("华盛顿");
        ListView list = list(AcronymFragment.class, R.id.lv_fragment_acronym);
        waitFor("the acronyms", () -> count(list) == 2);
        // Each row carries the acronym's meanings. Opening one passes the acronym itself as
        // keyword, while the local history records the searched word.
        assertEquals(List.of("zh 华府 华盛顿（美国首都）的简称华盛顿", "zh 华大 1 华盛顿大学的简称华盛顿大学 2 华中大学的简称华盛顿大学"), rows(list));
        itemClick(list, 1);
        Intent next = started();
        assertEquals("ACR-HD", next.getStringExtra("itemId"));
        assertEquals("华大", next.getStringExtra("keyword"));
        assertTrue(localHistory().contains("华盛顿"));
    }

    @Test
    public void homophonesOfTheWordAreGroupedByReadingAndOpenTheirEntry() {
        search("华盛顿");
        ListView list = list(HomophoneFragment.class, R.id.lv_fragment_homophone);
        waitFor("the homophones", () -> count(list) == 1);
        // Builds the first reading's row from the adapter. Its grid keeps the repeated word as two
        // entries, and position 2 is the third word.
        View reading = list.getAdapter().getView(0, null, list);
        assertEquals("huashengdun", text(reading, R.id.tv_item_homophone_lv));
        GridView words = reading.findViewById(R.id.child_item_homophone_lv);
        assertEquals(List.of("华盛顿", "华盛顿", "华盛敦"), rows(words));
        words.performItemClick(words.getAdapter().getView(2, null, words), 2, 2);
        SearchResultActivity entry = follow(host, SearchResultActivity.class);
        assertEquals("HSD-HOMO", entry.getIntent().getStringExtra("itemId"));
        waitFor("the entry", () -> text(entry.getWindow().getDecorView(), R.id.title_search_result_tv).equals("华盛敦"));
    }

    @Test
    public void theOtherPageRomanisesChineseAndTransliteratesCyrillicAndLatinBothWays() {
        search("华盛顿");
        ListView list = list(OtherFragment.class, R.id.list_alphabet);
        // Four romanisation rows are shown for Chinese input.
        waitFor("the romanisations", () -> count(list) == 4);
        assertEquals(List.of("拼音: huá shèng dùn", "注音: ㄏㄨㄚˊ ㄕㄥˋ ㄉㄨㄣˋ", "威妥玛拼音: Hua-sheng-tun", "帕氏拼音: Хуашэндунь"), rows(list));

        clearSearch();
        // For Cyrillic input the two transfer fields show the Latin forms and the alphabet list is
        // hidden. The letter lookup uses the GOST7.79B system, matching capital or lower case.
        search("Вашингтон");
        View other = page(OtherFragment.class);
        waitFor("Cyrillic to Latin", () -> text(other, R.id.transfer_content_a).equals("Vašington")
                && text(other, R.id.transfer_content_b).equals("Vashington"));
        assertFalse(shown(other, R.id.list_alphabet));
        assertTrue(askedWith("MDICT_TRANS_LC", "SYSTEM = 'GOST7.79B' and ( CYRIL_CAP = 'ш' or CYRIL_LOW = 'ш' )"));

        clearSearch(); // the pager is built again for the next word: each page gets a new view
        search("Washington");
        // Fetched again after the search, because the old page view no longer belongs to the
        // rebuilt pager.
        View latin = page(OtherFragment.class);
        waitFor("Latin to Cyrillic", () -> text(latin, R.id.transfer_content_a).equals("Wасхингтон")
                && text(latin, R.id.transfer_content_b).equals("Wасhингтон"));
        // For Latin input the lookup runs the other way, by Latin letter in the
        // ISO9:1995/GOST7.79A system.
        assertTrue(askedWith("MDICT_TRANS_LC", "SYSTEM = 'ISO9:1995/GOST7.79A' and ( LATIN_CAP = 'h' or LATIN_LOW = 'h' )"));
    }

    @Test
    public void aWordTypedKeyByKeyIsTransliteratedWhole() {
        // Letters are sent faster than answers come, so both fields must end showing the whole
        // word and not a late answer for a prefix.
        typeKeyByKey("Tonga");
        View latin = page(OtherFragment.class);
        waitFor("Тонга in both systems", () -> text(latin, R.id.transfer_content_a).equals("Тонга")
                && text(latin, R.id.transfer_content_b).equals("Тонга"));

        clearSearch();
        typeKeyByKey("Тонга");
        View cyrillic = page(OtherFragment.class);
        waitFor("Tonga in both systems", () -> text(cyrillic, R.id.transfer_content_a).equals("Tonga")
                && text(cyrillic, R.id.transfer_content_b).equals("Tonga"));
    }

    @Test
    public void standardsAreListedPerBodyInForceOnlyAndOpenTheirSource() {
        logIn();
        search("Washington");
        View standard = page(StandardFragment.class);
        TabLayout bodies = standard.findViewById(R.id.tab_standard);
        waitFor("the three bodies", () -> bodies.getTabCount() == 3);
        // The tab order of the three bodies is not fixed, so they are compared as a set and
        // selected by indexOf.
        assertEquals(Set.of("全国名词委", "新华社", "汉语大词典"), new HashSet<>(tabs(bodies)));
        bodies.getTabAt(tabs(bodies).indexOf("新华社")).select();
        ListView list = standard.findViewById(R.id.list_standard);
        // The selected body's tab lists two standards, and opening the second records the word in
        // the server history.
        assertEquals(2, count(list));
        assertTrue(rows(list).get(1), rows(list).get(1).startsWith("George Washington 乔治·华盛顿"));
        itemClick(list, 1);
        assertOpened(SourceDetailActivity.class, "laiyuan", "XHS-WAS-002");
        waitFor("the history", () -> serverHistory().contains("Washington"));
    }

    @Test
    public void thePoolListsByKindAndNarrowsByTypeAndBySubject() {
        search("华盛顿");
        View pool = page(PoolFragment.class);
        ListView list = pool.findViewById(R.id.pool_list_view);
        waitFor("the language dictionaries", () -> count(list) == 2);
        // The first pool tab lists two language dictionaries, matched by the book title at the end
        // of each row.
        assertTrue(rows(list).toString(), rows(list).get(0).endsWith("《现代汉语词典》") && rows(list).get(1).endsWith("《汉英大词典》"));

        pool.findViewById(R.id.pool_more).performClick();
        PoolTypeChoose types = follow(host, PoolTypeChoose.class);
        ListView typeList = types.findViewById(R.id.list_pool_major);
        waitFor("the types", () -> count(typeList) == 4);
        assertEquals(List.of("汉语词典", "英语词典", "小语种词典", "少数民族语言词典"), rows(typeList));
        // Choosing a type finishes PoolTypeChoose, narrows the pool list to that type and writes
        // "类型|" with the type name into the label.
        itemClick(typeList, 1);
        assertTrue(types.isFinishing());
        waitFor("one type", () -> count(list) == 1 && rows(list).get(0).endsWith("《汉英大词典》"));
        assertEquals("类型|英语词典", text(pool, R.id.pool_more_tv));

        TabLayout kinds = pool.findViewById(R.id.pool_fragment_tab);
        // Tab 1 lists subject dictionaries. Its more button opens PoolMajorChoose, and the subject
        // is chosen by its label, so its position does not matter.
        kinds.getTabAt(1).select();
        waitFor("the subject dictionaries", () -> count(list) == 2);
        pool.findViewById(R.id.pool_more).performClick();
        PoolMajorChoose subjects = follow(host, PoolMajorChoose.class);
        ListView subjectList = subjects.findViewById(R.id.list_pool_major);
        waitFor("the subjects", () -> count(subjectList) > 0);
        itemClick(subjectList, rows(subjectList).indexOf("历史学"));
        waitFor("one subject", () -> count(list) == 1 && rows(list).get(0).endsWith("《世界历史词典》"));
        itemClick(list, 0);
        SourceDetailActivity source = follow(host, SourceDetailActivity.class);
        waitFor("the source's text", () -> text(source.getWindow().getDecorView(), R.id.content_source_detail)
                .contains("美国开国元勋，第一任总统（1789—1797）。"));

        // On tab 2 the more button is hidden, so that tab offers no further narrowing.
        kinds.getTabAt(2).select();
        waitFor("the encyclopaedias", () -> count(list) == 2);
        assertFalse(shown(pool, R.id.pool_more));
    }

    @Test
    public void aWordWithoutResultsShowsThatThePagesHaveNone() {
        search("zzqx");
        // A word with no results must show the no-data text on these pages and leave the
        // recommended and homophone lists empty once loading ends.
        waitFor("the empty pages", () -> shown(page(ChineseDictFragment.class), R.id.no_data_tv)
                && shown(page(AcronymFragment.class), R.id.no_data_tv) && shown(page(MeaningFragment.class), R.id.no_data_tv)
                && shown(page(StandardFragment.class), R.id.no_data_tv)
                && !shown(page(RecommendFragment.class), R.id.progressBar));
        assertEquals(0, count(list(RecommendFragment.class, R.id.lv_fragment_recommend)));
        assertEquals(0, count(list(HomophoneFragment.class, R.id.lv_fragment_homophone)));
    }

    @Test
    public void failedRequestsEndTheLoadingAndAFailedHistoryRecordIsReported() {
        logIn();
        search("华盛顿");
        ListView list = list(PlantFragment.class, R.id.pool_list_view);
        waitFor("the sources", () -> count(list) == 2);
        // The server is stopped after the sources loaded. Opening one still starts the source
        // screen, while the failed history write is reported by toast.
        server.stop();
        itemClick(list, 0);
        assertOpened(SourceDetailActivity.class, "laiyuan", "PL-HSD-001");
        waitFor("the failed record", () -> "添加查询记录失败".equals(ShadowToast.getTextOfLatestToast()));

        // A new word with the server down must end with the no-data text and no progress bar, not
        // a stuck loading state.
        search("华盛顿特区");
        waitFor("the failed lists", () -> shown(page(ChineseDictFragment.class), R.id.no_data_tv)
                && !shown(page(RecommendFragment.class), R.id.progressBar));
        assertEquals(0, count(list(ChineseDictFragment.class, R.id.pool_list_view)));
    }

    @Test
    public void withoutANetworkThePagesSayNoneIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the checks run right after search() idles, with no waiting. The
        // toast, the no-data pages and the absence of any MDICT_REF or VS1 request are all
        // immediate.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search("华盛顿");
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page(AcronymFragment.class), R.id.no_data_tv));
        assertTrue(shown(page(StandardFragment.class), R.id.no_data_tv));
        assertFalse(asked("MDICT_REF") || askedWith("MDICT_DICT", "VS1"));
    }

    /** Sends word twice from the search box before either search is answered. */
    private void sendTwice(String word) {
        // Builds the host with the first letter, then posts the same keyword twice without idling,
        // so both arrive before any answer.
        search(word.substring(0, 1));
        EventBus.getDefault().postSticky(new GetKeyWord(word));
        EventBus.getDefault().postSticky(new GetKeyWord(word));
    }

    @Test
    public void aWordWithoutAcronymsAfterOneWithThemEmptiesTheAcronymList() {
        search("华盛顿");
        ListView list = list(AcronymFragment.class, R.id.lv_fragment_acronym);
        waitFor("the acronyms", () -> count(list) == 2);
        search("zzqx");
        // The no-data text must appear and the earlier two acronym rows must be gone.
        waitFor("no acronyms", () -> shown(page(AcronymFragment.class), R.id.no_data_tv));
        assertEquals(0, count(list));
    }

    @Test
    public void aNewWordIsSentInTheFirstOrderAfterAnotherOrderWasChosen() {
        search("华盛顿");
        View chinese = page(ChineseDictFragment.class);
        ListView sources = list(ChineseDictFragment.class, R.id.pool_list_view);
        waitFor("the sources", () -> count(sources) >= 2);
        // Checking the first radio in the order popup sets the label to "时间" and requests sources
        // ordered by PUB_DATE.
        chinese.findViewById(R.id.order_button).performClick();
        View orders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) orders.findViewById(R.id.select_one)).setChecked(true);
        assertEquals("时间", text(chinese, R.id.order_button));
        waitFor("the sources by time", () -> orderedBy("VS1 = '华盛顿*'", "PUB_DATE"));

        search("华盛");
        assertEquals("排序", text(chinese, R.id.order_button));
        waitFor("the new word's sources", () -> count(sources) >= 2);
        assertFalse(orderedBy("VS1 = '华盛*'", "PUB_DATE"));
    }

    private boolean orderedBy(String filterPart, String key) {
        // Like askedWith, but for MDICT_REF calls only, and it also requires the given key in
        // $orderby. Missing parameters count as empty.
        return server.calls().stream().anyMatch(call -> call.path.endsWith("/MDICT_REF")
                && call.query.getOrDefault("$filter", "").contains(filterPart)
                && call.query.getOrDefault("$orderby", "").contains(key));
    }

    @Test
    public void theSameWordSentTwiceBeforeItsAnswersListsEachStandardOnce() {
        sendTwice("Washington");
        View standard = page(StandardFragment.class);
        TabLayout bodies = standard.findViewById(R.id.tab_standard);
        waitFor("the three bodies", () -> bodies.getTabCount() == 3);
        // After three tabs appear, a further settle checks that the second answer added no
        // duplicate bodies, and the chosen body still lists two standards.
        settle(500);
        assertEquals(3, bodies.getTabCount());
        bodies.getTabAt(tabs(bodies).indexOf("新华社")).select();
        assertEquals(2, count(standard.findViewById(R.id.list_standard)));
    }

    @Test
    public void theSameCyrillicWordSentTwiceIsTransliteratedWhole() {
        sendTwice("Вашингтон");
        View other = page(OtherFragment.class);
        waitFor("Cyrillic to Latin", () -> text(other, R.id.transfer_content_a).equals("Vašington")
                && text(other, R.id.transfer_content_b).equals("Vashington"));
        // The whole-word transliteration must still stand after the duplicate keyword's answers
        // settle.
        settle(500);
        assertEquals("Vašington", text(other, R.id.transfer_content_a));
    }

    @Test
    public void aSubjectChosenOnTheSubjectDictionariesPageNarrowsItsList() {
        search("华盛顿");
        View major = page(MajorDictFragment.class);
        ListView list = major.findViewById(R.id.pool_list_view);
        waitFor("the subject dictionaries", () -> count(list) >= 2);
        major.findViewById(R.id.select_two).performClick();
        PoolMajorChoose subjects = follow(host, PoolMajorChoose.class);
        ListView subjectList = subjects.findViewById(R.id.list_pool_major);
        waitFor("the subjects", () -> count(subjectList) > 0);
        itemClick(subjectList, rows(subjectList).indexOf("历史学"));
        // The chosen subject becomes the selector's label. The request keeps the RF020 kind with a
        // WXDM condition, and the page ends with no data and an empty list.
        assertEquals("历史学", text(major, R.id.select_two));
        waitFor("the subject's dictionaries", () -> askedWith("MDICT_REF", "FKDM like RF020 and WXDM ='")
                && shown(major, R.id.no_data_tv));
        assertEquals(0, count(list));
    }

    @Test
    public void theFirstBookChosenOnTheTermsPageNarrowsItsList() {
        search("华盛顿");
        View terms = page(McwFragment.class);
        waitFor("the terms", () -> count(terms.findViewById(R.id.pool_list_view)) >= 2);
        terms.findViewById(R.id.select_one).performClick();
        ListView books = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_pop_one_lv);
        // The first book's label is read before the click, so the selector text and the BOOK
        // filter can be checked against it.
        String first = rows(books).get(0);
        itemClick(books, 0);
        assertEquals(first, text(terms, R.id.select_one));
        waitFor("the first book's terms", () -> askedWith("MDICT_REF", "BOOK = " + first));
    }
}
