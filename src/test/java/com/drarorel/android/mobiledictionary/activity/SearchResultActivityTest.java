/*
 * Opens the entry screen for entries held in the server's store and checks what it shows: the five
 * dictionary tabs, the area tabs inside the 专业 tab, and the translations and synonyms each area
 * narrows to. It also covers where a visit is kept (locally for a guest, at the server for a
 * logged-in user), rows that open other screens or apps, bookmarking and sharing. The failing
 * paths are a malformed encyclopedia source, an unknown entry, a refused bookmark and no network.
 * openEntry sets the activity and the 专业 tab's view, which areas() and the tests then read.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.fragment.BaikeFragment;
import com.drarorel.android.mobiledictionary.fragment.MajorFragment;
import com.drarorel.android.mobiledictionary.fragment.SuolueFragment;
import com.drarorel.android.mobiledictionary.fragment.YuwenFragment;
import com.drarorel.android.mobiledictionary.fragment.ZhuanmingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * An entry with its subject areas and tabs, its literature, bookmarking and sharing it, with the tabs the entry screen joins and the paths the code handles when the entry
 * or a request is missing.
 */
public class SearchResultActivityTest extends EntryTestBase {

    /**
     * Set by openEntry, or by hand in tests that reach the screen another way.
     */
    private SearchResultActivity activity;
    private View major;

    /** Opens the entry and waits until its 专业 tab has loaded everything. */
    private void openEntry(String itemId, String keyword) {
        activity = open(SearchResultActivity.class, entry(SearchResultActivity.class, itemId, keyword));
        major = page(activity, MajorFragment.class).getView();
        // The 专业 tab's lists fill at different times, so all five must be non-empty before
        // anything is asserted.
        waitFor("the 专业 tab", () -> count(major.findViewById(R.id.listview_literature)) > 0
                && count(major.findViewById(R.id.language_list)) > 0 && count(major.findViewById(R.id.cidian_lv)) > 0
                && count(major.findViewById(R.id.dapei_list_major)) > 0 && count(major.findViewById(R.id.tongyi_lv)) > 0);
    }

    private TabLayout areas() {
        return major.findViewById(R.id.tab_layout);
    }

    @Test
    public void aChineseEntryShowsItsAreasAndTabsAndIsKeptInTheGuestsHistory() {
        openEntry("HSD-ZH", "华盛顿");
        assertEquals("华盛顿", text(activity.getWindow().getDecorView(), R.id.title_search_result_tv));
        assertEquals(List.of("专业", "语文", "专名", "缩略", "百科"), tabs(activity.findViewById(R.id.tab_search_result)));
        assertEquals(List.of("综合", "地理", "城市地理", "历史"), tabs(areas()));
        // Counts the reference sources behind the entry.
        assertEquals("3条参考源", text(major, R.id.class_three_default));
        List<String> meanings = rows(major.findViewById(R.id.language_list));
        assertEquals(2, meanings.size());
        assertTrue(meanings.get(0), meanings.get(0).contains("美国首都") && meanings.get(0).contains("《世界地名词典》"));
        assertTrue(meanings.get(1), meanings.get(1).contains("华盛顿州，美国西北部的州"));
        // Each translation row ends with how many sources give it.
        assertEquals(List.of("1. Washington 例句 来源[2]", "2. Washington, D.C. 例句 来源[2]", "3. George Washington 例句 来源[1]"),
                rows(major.findViewById(R.id.fanyi_lv)));
        assertEquals(List.of("华府 来源[1]", "华盛顿特区 来源[1]"), rows(major.findViewById(R.id.tongyi_lv)));
        assertEquals("组词", text(major, R.id.zuci_dapei));
        // Ten collocations are listed and a "more" link is shown.
        assertEquals(10, count(major.findViewById(R.id.dapei_list_major)));
        assertTrue(shown(major, R.id.more_dapei));
        assertEquals(2, count(major.findViewById(R.id.cidian_lv)));
        major.findViewById(R.id.zishu_cidian_tv).performClick();
        // Sorting by size sends a new query to MDICT_REF_MCW with this order clause; the wait ends
        // once it has been asked.
        waitFor("the sources by size", () -> askedInOrder("MDICT_REF_MCW", "NUM_CHAR_H,  NUM_CHAR  DESC"));
        assertTrue(texts(major.findViewById(R.id.listview_literature)).contains("华盛顿特区城市规划的历史演变"));

        assertTrue(texts(page(activity, YuwenFragment.class).getView()).contains("美国首都，全称华盛顿哥伦比亚特区"));
        View names = page(activity, ZhuanmingFragment.class).getView();
        waitFor("the 专名 tab", () -> count(names.findViewById(R.id.fragment_zhuanming_dm_lv)) == 2);
        assertEquals(2, count(names.findViewById(R.id.fragment_zhuanming_rm_lv)));
        assertTrue(texts(page(activity, SuolueFragment.class).getView()).contains("【缩写】 华府"));
        View baike = page(activity, BaikeFragment.class).getView();
        waitFor("the 百科 tab", () -> count(baike.findViewById(R.id.listview_baike)) == 2);

        List<BrowsingHistoryBean> history = DicApplication.browsingHistoryBeanDao.loadAll();
        // A guest's visit is kept only in the local history table, and nothing is sent to the
        // server's browse record.
        assertEquals(1, history.size());
        assertEquals("HSD-ZH", history.get(0).itemid);
        assertEquals("专业词典", history.get(0).interprelang);
        assertTrue(server.calls().stream().noneMatch(call -> call.path.contains("noninbrowserecord")));
    }

    @Test
    public void aLoggedInUsersVisitGoesToTheServerWithTheProductDivision() {
        logIn();
        openEntry("HSD-EN", "Washington");
        // An English entry labels its list 搭配 instead of 组词, and its translations are Chinese.
        assertEquals("搭配", text(major, R.id.zuci_dapei));
        assertEquals(List.of("1. 华盛顿 例句 来源[2]", "2. 华盛顿特区 例句 来源[2]", "3. 乔治·华盛顿 例句 来源[1]"),
                rows(major.findViewById(R.id.fanyi_lv)));
        // A logged-in visit goes to the server with the head word and product division, and the
        // local history stays empty.
        waitFor("the visit at the server", () -> server.store().records("browseHistory").of("dictuser").size() == 1);
        JsonObject visit = server.store().records("browseHistory").of("dictuser").get(0);
        assertEquals("HSD-EN", visit.get("itemid").getAsString());
        assertEquals("Washington", visit.get("head").getAsString());
        assertEquals("专业词典", visit.get("interprelang").getAsString());
        assertTrue(DicApplication.browsingHistoryBeanDao.loadAll().isEmpty());
    }

    @Test
    public void anEntryWithoutAreasFoundFromTheHomeSearchShowsItsSourcesAsMeanings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_fragment_home).performClick();
        ((TextView) main.findViewById(R.id.et_search_bar)).setText("哥伦比亚特区");
        // Runs the work posted after the text change so the search request is made.
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = main.findViewById(R.id.lv_fragment_recommend);
        waitFor("the result", () -> count(results) == 1);
        itemClick(results, 0);
        activity = follow(main, SearchResultActivity.class);
        major = page(activity, MajorFragment.class).getView();
        waitFor("the meanings", () -> count(major.findViewById(R.id.language_list)) == 2);
        assertEquals("2条参考源", text(major, R.id.class_three_default));
        // This entry has no area tabs, so its sources are listed as meanings.
        assertEquals(0, areas().getTabCount());
        assertTrue(rows(major.findViewById(R.id.language_list)).get(0).contains("《城市规划词典》"));

        // Tapping the source count opens the source list; each row then opens a detail screen with
        // that source's text.
        major.findViewById(R.id.class_three_default).performClick();
        SourceListActivity sources = follow(activity, SourceListActivity.class);
        ListView list = sources.findViewById(R.id.listview_source);
        waitFor("its two sources", () -> count(list) == 2);
        String[] texts = {"按朗方规划建设", "位于波托马克河东岸"};
        for (int row = 0; row < 2; row++) {
            itemClick(list, row);
            TextView content = follow(sources, SourceDetailActivity.class).findViewById(R.id.content_source_detail);
            // Copied into a local because the lambda below needs an effectively final value.
            String text = texts[row];
            waitFor("the source's text", () -> content.getText().toString().contains(text));
        }
    }

    @Test
    public void anAreaTabShowsThatAreasTranslationsAndSynonyms() {
        openEntry("HSD-ZH", "华盛顿");
        // Area tabs are 综合, 地理, 城市地理, 历史 at indexes 0 to 3; 历史 keeps two translations and hides
        // the synonyms section.
        areas().getTabAt(3).select();
        assertEquals(List.of("1. Washington 例句 来源[2]", "2. George Washington 例句 来源[1]"), rows(major.findViewById(R.id.fanyi_lv)));
        assertFalse(shown(major, R.id.tongyi_title_major));
        waitFor("the meaning of 历史", () -> rows(major.findViewById(R.id.language_list)).size() == 1);
        assertTrue(rows(major.findViewById(R.id.language_list)).get(0).contains("乔治·华盛顿，美国开国元勋"));

        areas().getTabAt(1).select();
        assertEquals(List.of("1. Washington 例句 来源[2]", "2. Washington, D.C. 例句 来源[2]"), rows(major.findViewById(R.id.fanyi_lv)));
        assertEquals(List.of("华府 来源[1]", "华盛顿特区 来源[1]"), rows(major.findViewById(R.id.tongyi_lv)));
        // Going back to 综合 restores all three translations.
        areas().getTabAt(0).select();
        assertEquals(3, count(major.findViewById(R.id.fanyi_lv)));
    }

    @Test
    public void theTabsOpenTheirEntries() {
        openEntry("HSD-ZH", "华盛顿");
        ListView yuwen = page(activity, YuwenFragment.class).getView().findViewById(R.id.fragment_yuwen_lv);
        // Each tab's row opens its own screen with that row's id; the 专名 row also passes its
        // source number, 2 here.
        itemClick(yuwen, 1);
        Intent hanying = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanyingDictActivity.class.getName(), hanying.getComponent().getClassName());
        assertEquals("YWZE-HSD", hanying.getStringExtra("itemId"));
        View names = page(activity, ZhuanmingFragment.class).getView();
        waitFor("the 专名 tab", () -> count(names.findViewById(R.id.fragment_zhuanming_dm_lv)) == 2);
        itemClick(names.findViewById(R.id.fragment_zhuanming_dm_lv), 1);
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenmingDictActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("DM-HSD-2", place.getStringExtra("itemId"));
        assertEquals(2, place.getIntExtra("source", 0));
        itemClick(page(activity, SuolueFragment.class).getView().findViewById(R.id.lv_abbr_suolue), 1);
        assertEquals("AB-HSD", shadowOf(activity).getNextStartedActivity().getStringExtra("itemId"));
        ListView baike = page(activity, BaikeFragment.class).getView().findViewById(R.id.listview_baike);
        waitFor("the 百科 tab", () -> count(baike) == 2);
        itemClick(baike, 1);
        // An encyclopedia row passes its id under the laiyuan extra.
        assertEquals("BAIKE-HSD-02", shadowOf(activity).getNextStartedActivity().getStringExtra("laiyuan"));
    }

    @Test
    public void aLiteratureRowOpensTheAcademicAppOrItsDownloadPage() {
        openEntry("HSD-ZH", "华盛顿");
        ListView literature = major.findViewById(R.id.listview_literature);
        // Without the academic app installed, a literature row opens its download page in a
        // viewer.
        itemClick(literature, 0);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.download.example/mobile/index.html", download.getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.drarorel.android.cnkimobile";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // Once the package is installed, a row opens that app with the paper's file id and its
        // type, which here is the id's letter prefix.
        itemClick(literature, 2);
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drarorel.android.cnkimobile", paper.getComponent().getPackageName());
        assertEquals("CDFD2015-001", paper.getStringExtra("fileId"));
        assertEquals("CDFD", paper.getStringExtra("type"));
    }

    @Test
    public void anEncyclopediaSourceThatIsNotWellFormedLeavesTheOthersListed() {
        // Answers only queries whose filter names BAIKE-HSD-01 with a record whose markup is not
        // well formed; for any other query the handler returns null.
        server.first(new String[]{"odata.example"}, "/odata/api/db/MDICT_REF",
                call -> call.query.getOrDefault("$filter", "").contains("BAIKE-HSD-01") ? odataAnswer(1, List.of(Map.of(
                        "ENTRY_ID", "BAIKE-HSD-01", "ENTRY", "<p>华盛顿</b>", "IDX_PATH", "百科", "REF", "《百科》", "IDX_TYPE", "3"))) : null);
        activity = open(SearchResultActivity.class, entry(SearchResultActivity.class, "HSD-ZH", "华盛顿"));
        ListView baike = page(activity, BaikeFragment.class).getView().findViewById(R.id.listview_baike);
        // Only the well-formed source is listed, so row 0 is BAIKE-HSD-02.
        waitFor("the well-formed source", () -> count(baike) == 1);
        itemClick(baike, 0);
        assertEquals("BAIKE-HSD-02", shadowOf(activity).getNextStartedActivity().getStringExtra("laiyuan"));
    }

    @Test
    public void aLoggedInUserBookmarksAnEntryAndTakesItBack() {
        logIn();
        openEntry("HSD-ZH", "华盛顿");
        ImageView collect = activity.findViewById(R.id.collect_search_result_iv);
        // Waits for the bookmark-state query so the first click starts from a known state.
        waitFor("the bookmark state", () -> server.calls().stream().anyMatch(call -> call.path.endsWith("iscollectd")));
        collect.performClick();
        waitFor("the bookmark", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject bookmark = server.store().records("bookmarks").of("dictuser").get(0);
        assertEquals("HSD-ZH", bookmark.get("itemid").getAsString());
        assertEquals("专业词典", bookmark.get("prod_div").getAsString());
        waitFor("the icon", () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.collected);
        // taking it back needs the bookmark's id from the list fetched again after adding it
        waitFor("the list fetched again", () -> server.calls().stream().filter(call -> call.path.endsWith("getlist")).count() == 2);
        // Leaves 300 ms for the refetched list's answer to be applied before taking the bookmark
        // back.
        long until = System.currentTimeMillis() + 300;
        waitFor("its answer", () -> System.currentTimeMillis() > until);

        collect.performClick();
        waitFor("the bookmark taken back", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().records("bookmarks").of("dictuser").isEmpty());
        waitFor("the icon", () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.no_collect);
    }

    @Test
    public void sharingTheEntryNeedsTheWeChatClientAndThenSucceeds() {
        openEntry("HSD-ZH", "华盛顿");
        activity.findViewById(R.id.share_search_result_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share text starts with the app tag, language code, head word and first meaning.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.content_share_dialog).startsWith("[随身辞书APP] zh 华盛顿\u3000美国首都"));
        dialog.findViewById(R.id.iv_weixin).performClick();
        // Without the chat client installed, sharing reports it and closes the dialog.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // With this property set, both share targets in the loop must end in a success toast.
        System.setProperty("standin.wechat.user", "wx-reader,微信读者");
        for (int target : new int[]{R.id.iv_weixin, R.id.pengyouquan}) {
            // Clearing toasts keeps the previous success from satisfying the next wait.
            ShadowToast.reset();
            activity.findViewById(R.id.share_search_result_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(target).performClick();
            waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void anUnknownEntryShowsNothingAndIsNotKept() {
        activity = open(SearchResultActivity.class, entry(SearchResultActivity.class, "NO-SUCH", "华盛顿"));
        activity.findViewById(R.id.collect_search_result_iv).performClick();
        // A guest's bookmark click is refused before anything is loaded.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        waitFor("the entry query", () -> asked("MDICT_DICT"));
        // Waits 500 ms past the entry query so a late answer would have shown before the checks
        // below.
        long until = System.currentTimeMillis() + 500;
        waitFor("the answer", () -> System.currentTimeMillis() > until);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.title_search_result_tv));
        // An unknown entry triggers no term or 语文 queries and adds no history.
        assertFalse(asked("MDICT_TERM") || asked("MDICT_YW_TEST"));
        assertTrue(DicApplication.browsingHistoryBeanDao.loadAll().isEmpty());
    }

    @Test
    public void aRefusedBookmarkAndAMissingNetworkAreReported() {
        logIn();
        openEntry("HSD-ZH", "华盛顿");
        waitFor("the bookmark state", () -> server.calls().stream().anyMatch(call -> call.path.endsWith("iscollectd")));
        // Dropping the token at the server makes the bookmark request fail, so the toast starts
        // with 收藏失败 and nothing is stored.
        server.store().dropToken(DicApplication.token);
        activity.findViewById(R.id.collect_search_result_iv).performClick();
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收藏失败"));
        assertTrue(server.store().records("bookmarks").of("dictuser").isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no connection on opening without making
        // any server call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int asked = server.calls().size();
        open(SearchResultActivity.class, entry(SearchResultActivity.class, "HSD-ZH", "华盛顿"));
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.calls().size());
    }
}
