/*
 * Drives each dictionary entry screen through Robolectric against the server inherited from the
 * base test class. Each test builds an intent with an item id and a keyword, opens the screen, and
 * polls with waitFor until the asynchronously loaded lists fill. It then checks the texts shown,
 * the list rows, the local browsing history, the intents the screen started and the calls the
 * server recorded. Some tests first install a handler with server.first that reshapes or delays
 * one table's answers before the screen is opened.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.QueryHistoryEvent;
import com.drarorel.android.mobiledictionary.fragment.RecommendFragment;
import com.drarorel.android.mobiledictionary.util.RelevanceSPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Chinese, Chinese-English and English-Chinese entries with their word formations, person and
 * place names, abbreviations and the special glossary, opened as the result lists open them.
 */
public class EntryActivityTest extends EntryTestBase {

    /**
     * The decor view is the window's root, so text, shown and texts can find any id in the whole
     * window and not only in the content view.
     */
    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aChineseEntryWithItsWordFormations() {
        // Nothing is loaded when setup returns, so every check below waits until the senses list
        // holds 2 rows and the word-formation list holds 10.
        HanyuDictActivity hanyu = open(HanyuDictActivity.class, entry(HanyuDictActivity.class, "YWZH-HSD", "华盛顿"));
        ListView senses = hanyu.findViewById(R.id.hanyu_dict_lv);
        ListView words = hanyu.findViewById(R.id.hanyu_zuci_lv);
        waitFor("the entry and its words", () -> count(senses) == 2 && count(words) == 10);
        assertEquals("[huá shèng dùn]", text(root(hanyu), R.id.pron_hanyu_dict_tv));
        assertTrue(texts(senses), texts(senses).contains("美国首都，全称华盛顿哥伦比亚特区。") && texts(senses).contains("美国西北部的一个州。"));
        // get(0) is this visit only because the browsing-history table holds no other row in this
        // test; interprelang names the dictionary the visit was made in.
        assertEquals("汉语词典", DicApplication.browsingHistoryBeanDao.loadAll().get(0).interprelang);

        // The zhong and hou buttons swap the word list for the words that contain the keyword
        // inside and at the end; the whole list is compared because its old rows are replaced, not
        // added to.
        hanyu.findViewById(R.id.zhong_rb).performClick();
        waitFor("the words with it inside", () -> rows(words).equals(List.of("乔治·华盛顿大学")));
        hanyu.findViewById(R.id.hou_rb).performClick();
        waitFor("the words ending in it", () -> rows(words).equals(List.of("乔治·华盛顿")));
        logIn(); // a guest's visits are keyed by the second, so a second one now would collide
        // Tapping a word starts another entry screen for it; follow takes that started intent,
        // checks its class and opens it.
        itemClick(words, 0);
        HanyuDictActivity word = follow(hanyu, HanyuDictActivity.class);
        waitFor("the word", () -> text(root(word), R.id.title_hanyu_dict_tv).equals("乔治·华盛顿"));

        // The more button posts a sticky QueryHistoryEvent whose message is the keyword between
        // "*?" and "?*", and then finishes the screen.
        hanyu.findViewById(R.id.more_zuci).performClick();
        assertEquals("*?华盛顿?*", EventBus.getDefault().getStickyEvent(QueryHistoryEvent.class).message);
        assertTrue(hanyu.isFinishing());
    }

    @Test
    public void aChineseEnglishEntry() {
        HanyingDictActivity hanying = open(HanyingDictActivity.class, entry(HanyingDictActivity.class, "YWZE-HSD", "华盛顿"));
        ListView words = hanying.findViewById(R.id.hanying_zuci_lv);
        // title_ll is only made visible once the entry has loaded, so it serves as the ready
        // signal together with the word count.
        waitFor("the entry and its words", () -> shown(root(hanying), R.id.title_ll) && count(words) == 2);
        String senses = texts(hanying.findViewById(R.id.hanying_dict_lv));
        assertTrue(senses, senses.contains("Washington, D.C.") && senses.contains("George Washington"));
        assertEquals("[Huáshèngdùn]", text(root(hanying), R.id.pron_hanying_dict_tv));
        itemClick(words, 1);
        // The second word's screen is not opened here; its intent is only read, to check that the
        // word's own item id is passed on as itemId.
        assertEquals("YZE-HSDYB", shadowOf(hanying).getNextStartedActivity().getStringExtra("itemId"));
    }

    @Test
    public void anEnglishChineseEntry() {
        YinghanDictActivity yinghan = open(YinghanDictActivity.class, entry(YinghanDictActivity.class, "YWEZ-WASH", "Washington"));
        ListView words = yinghan.findViewById(R.id.yinghan_zuci_lv);
        waitFor("the entry and its words", () -> shown(root(yinghan), R.id.title_ll) && count(words) == 3);
        String senses = texts(yinghan.findViewById(R.id.yinghan_dict_lv));
        assertTrue(senses, senses.contains("华盛顿（美国首都）") && senses.contains("乔治·华盛顿（美国第一任总统）"));
        assertTrue(rows(words).toString(), rows(words).contains("Washington Post 《华盛顿邮报》"));
        // The zhong filter narrows the three English word formations to the single one that has
        // the keyword inside.
        yinghan.findViewById(R.id.zhong_rb).performClick();
        waitFor("the words with it inside", () -> rows(words).equals(List.of("George Washington Bridge 乔治·华盛顿大桥")));
    }

    @Test
    public void aPersonNameWithItsTranslationsRelatedPersonsAndSources() {
        logIn();
        RenmingDictActivity person = open(RenmingDictActivity.class, entry(RenmingDictActivity.class, "RM-HSD-1", "华盛顿")
                .putExtra("source", RecommendFragment.RENMING));
        ListView names = person.findViewById(R.id.xhs_lv);
        ListView persons = person.findViewById(R.id.rw_lv);
        ListView sources = person.findViewById(R.id.cidian_lv);
        // All three lists load separately: the translated names, the related persons and the
        // sources, and each must reach 2 rows.
        waitFor("the entry", () -> count(names) == 2 && count(persons) == 2 && count(sources) == 2);
        assertEquals("新华社世界人名译名", text(root(person), R.id.xhs_title_tv));
        assertEquals(List.of("1 华盛顿（英语姓氏 Washington）", "2 沃辛顿（旧译）"), rows(names));
        assertTrue(rows(persons).get(0), rows(persons).get(0).startsWith("乔治·华盛顿") && rows(persons).get(0).endsWith("美国第一任总统"));
        assertTrue(rows(sources).get(1).contains("按朗方规划建设"));
        // The encyclopedia tab reloads the sources list with another source type, which has 3 rows
        // for this entry.
        person.findViewById(R.id.baike_cidian_tv).performClick();
        waitFor("the encyclopedia sources", () -> count(sources) == 3);

        itemClick(names, 0);
        // Tapping a translated name passes that name's source id on as the laiyuan extra.
        assertEquals("REF-HSD-04", shadowOf(person).getNextStartedActivity().getStringExtra("laiyuan"));
        // The second related person opens as another person entry, and waitFor uses its title to
        // tell that it has loaded.
        itemClick(persons, 1);
        RenmingDictActivity related = follow(person, RenmingDictActivity.class);
        waitFor("the related person", () -> text(root(related), R.id.title_renming_dict_tv).equals("布克·华盛顿"));
    }

    @Test
    public void aPersonsSourcesOfAnotherTypeOfferMoreAndSortBySizeOrTime() {
        // The ten rows fill one page, and the answer claims 12 matches in all, so rows remain and
        // load_more has to appear.
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            page.add(Map.of("ENTRY_ID", "REF-MANY-" + i, "ENTRY", "华盛顿 " + i, "IDX_PATH", "百科", "REF", "《百科》", "IDX_TYPE", "3"));
        }
        // Only calls whose $filter contains RF030, which is the request the encyclopedia tab sends
        // here, get this answer; the handler returns null for every other call.
        server.first(new String[]{"odata.example"}, "/odata/api/db/MDICT_REF",
                call -> call.query.getOrDefault("$filter", "").contains("RF030") ? odataAnswer(12, page) : null);
        RenmingDictActivity person = open(RenmingDictActivity.class, entry(RenmingDictActivity.class, "RM-HSD-1", "华盛顿")
                .putExtra("source", RecommendFragment.RENMING));
        ListView sources = person.findViewById(R.id.cidian_lv);
        waitFor("the two subject sources", () -> count(sources) == 2);
        // The two subject sources are all there is, so no load-more row is offered.
        assertFalse(shown(root(person), R.id.load_more));
        person.findViewById(R.id.baike_cidian_tv).performClick();
        waitFor("a page of encyclopedia sources", () -> count(sources) == 10);
        assertTrue(shown(root(person), R.id.load_more));

        person.findViewById(R.id.zishu_cidian_tv).performClick();
        // The sort buttons change only $orderby, which askedInOrder compares exactly, double
        // spaces included; NUM_CHAR_H stays first, then size or publication time descending.
        waitFor("the sources by size", () -> askedInOrder("MDICT_REF", "NUM_CHAR_H,  NUM_CHAR  DESC"));
        person.findViewById(R.id.shijian_cidian_tv).performClick();
        waitFor("the sources by time", () -> askedInOrder("MDICT_REF", "NUM_CHAR_H,  PUB_DATE  DESC"));
    }

    @Test
    public void aPlaceName() {
        // DIMING opens the person-name activity with the place layout, which hides the
        // related-persons section and records the visit under the place-name dictionary.
        RenmingDictActivity place = open(RenmingDictActivity.class, entry(RenmingDictActivity.class, "DM-WASH-1", "Washington")
                .putExtra("source", RecommendFragment.DIMING));
        ListView names = place.findViewById(R.id.xhs_lv);
        waitFor("the entry", () -> count(names) == 2 && count(place.findViewById(R.id.cidian_lv)) == 2);
        assertEquals("新华社世界地名译名", text(root(place), R.id.xhs_title_tv));
        assertEquals(List.of("1 华盛顿（美国首都）", "2 华盛顿哥伦比亚特区"), rows(names));
        assertFalse(shown(root(place), R.id.rw_title_layout));
        assertEquals("地名", DicApplication.browsingHistoryBeanDao.loadAll().get(0).interprelang);
    }

    @Test
    public void anAbbreviationBySubjectAreaWhoseSecondAreaAnswersFirst() {
        // the entry's codes are A008;F002: A008's answer waits until F002's is given
        server.first(new String[]{"odata.example"}, "/odata/api/db/MDICT_WXDM168", call -> {
            // The answer for A008 is held back until a call naming F002 has been recorded, polled
            // every 10 ms, and then for 300 ms more, so F002's answer arrives first.
            if (call.query.getOrDefault("$filter", "").contains("A008")) {
                while (server.calls().stream().noneMatch(other -> other.query.getOrDefault("$filter", "").contains("F002"))) {
                    Thread.sleep(10);
                }
                Thread.sleep(300);
            }
            return null;
        });
        AbbrDictActivity abbr = open(AbbrDictActivity.class, entry(AbbrDictActivity.class, "AB-WASH", "Washington"));
        TabLayout areas = abbr.findViewById(R.id.tab_layout);
        ListView senses = abbr.findViewById(R.id.lv_abbr_dict);
        waitFor("the senses and areas", () -> areas.getTabCount() == 3 && count(senses) == 2);
        // The tabs must still follow the entry's code order, all first, then A008's area, then
        // F002's, even though the answers came back in the reverse order.
        assertEquals(List.of("全部", "政治", "地理"), tabs(areas));
        assertEquals("abbr.", text(root(abbr), R.id.abbr_abbr_dict_tv));
        assertTrue(rows(senses).get(0), rows(senses).get(0).startsWith("1 【缩写】 Wash. 【全称】 Washington (State)"));
        // Selecting a tab filters the loaded senses at once, so the count is checked without
        // waiting.
        areas.getTabAt(1).select();
        assertEquals(1, count(senses));
        assertTrue(rows(senses).get(0), rows(senses).get(0).contains("Washington (postal code)"));
        areas.getTabAt(2).select();
        assertEquals(2, count(senses));
        // The source link inside the second sense opens SourceListActivity with that sense's
        // source ids joined by ";".
        clickInRow(senses, 1, R.id.item_lv_abbr_ref);
        Intent sources = shadowOf(abbr).getNextStartedActivity();
        assertEquals(SourceListActivity.class.getName(), sources.getComponent().getClassName());
        assertEquals("REF-WAS-02;REF-WAS-01", sources.getStringExtra("laiyuan"));
    }

    @Test
    public void theSpecialGlossaryEntries() {
        logIn();
        // The relevance switch is stored in shared preferences before either screen opens.
        RelevanceSPUtils.putOrganBoolean(RuntimeEnvironment.getApplication(), RelevanceSPUtils.KEY_RELEVANCE, true);
        XgDictActivity xg = open(XgDictActivity.class, entry(XgDictActivity.class, "XG-HSD", "华盛顿"));
        waitFor("the entry", () -> shown(root(xg), R.id.title_xg));
        // The glossary block is compared whole: each pair of lines ends with a newline, including
        // the last one.
        assertEquals("【翻译词】 Washington State\n【注释】 美国首例新冠病毒确诊病例出现在华盛顿州。\n【翻译词】 Washington, D.C.\n【注释】 华盛顿特区曾实行居家令。\n",
                text(root(xg), R.id.yixiang_xg_dict_title));
        // An English glossary entry opens in MajorDictActivity, which lays out the same
        // translation and note pairs.
        MajorDictActivity major = open(MajorDictActivity.class, entry(MajorDictActivity.class, "XG-WASH-2", "Washington"));
        waitFor("the entry", () -> text(root(major), R.id.yixiang_major_dict_title).contains("【翻译词】 华盛顿大学"));
        assertEquals("【翻译词】 华盛顿大学\n【注释】 The University of Washington published a forecast model.\n【翻译词】 华盛顿邮报\n"
                + "【注释】 The Washington Post reported on the outbreak.\n", text(root(major), R.id.yixiang_major_dict_title));
        // Visits reach the server in the background, so the stored browseHistory records for
        // dictuser are polled until both are there.
        waitFor("both visits at the server", () -> server.store().records("browseHistory").of("dictuser").size() == 2);
        assertEquals("新冠词典", server.store().records("browseHistory").of("dictuser").get(0).get("interprelang").getAsString());
        // the institution switch is on: each visit is sent as one that needs the institution's authentication
        assertTrue(server.store().records("browseHistory").of("dictuser").stream()
                .allMatch(visit -> "1".equals(visit.get("isneedauthen").getAsString())));
    }

    @Test
    public void anEntryWhoseRowIsGoneOpensEmptyAndItsShareAndCollectWait() {
        logIn();
        // Each of these eight screens is opened with an item id that matches no row.
        for (Class<? extends Activity> screen : List.of(SearchResultActivity.class, HanyuDictActivity.class,
                HanyingDictActivity.class, YinghanDictActivity.class, RenmingDictActivity.class,
                AbbrDictActivity.class, XgDictActivity.class, MajorDictActivity.class)) {
            Activity opened = open(screen, entry(screen, "GONE-ROW", "华盛顿"));
            // The wait only proves that a request naming GONE-ROW was sent; settle(300) then gives
            // its empty answer time to be handled before the next screen opens.
            waitFor(screen.getSimpleName() + "'s empty answer", () -> server.calls().stream()
                    .anyMatch(call -> call.query.getOrDefault("$filter", "").contains("GONE-ROW")));
            settle(300);
            // Only the search result screen's share and collect buttons are tried: with no entry
            // loaded, share opens no dialog and collect sends no dictionarylabel/insert call.
            if (opened instanceof SearchResultActivity) {
                opened.findViewById(R.id.share_search_result_iv).performClick();
                assertEquals(null, ShadowDialog.getLatestDialog());
                opened.findViewById(R.id.collect_search_result_iv).performClick();
                assertFalse(server.calls().stream().anyMatch(call -> call.path.contains("dictionarylabel/insert")));
            }
        }
    }
}
