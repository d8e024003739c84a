/*
 * Tests the subject-area tabs on the 专业 tab of an entry. QuickChooseActivity receives a
 * "majorString" of records "code,name,Y,parent;". Areas whose parent is 0 are listed on the first
 * page of its ViewPager, and an expanded area's children on the second. Choosing an area closes
 * the chooser and selects its tab. MajorCustomActivity, opened from the Person page, stores the
 * chosen areas in SPUtil and on the server and moves them to the front of the tabs.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.fragment.MajorFragment;
import com.drarorel.android.mobiledictionary.util.MenuDataManager;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jump to a subject area of an entry, and put my subject areas first (from the Person page). */
public class SubjectAreaTest extends EntryTestBase {

    private SearchResultActivity activity;
    private TabLayout areas;

    /** The quick-choose menu is kept in statics until its screen is destroyed. */
    @Before
    public void forgetTheMenu() {
        MenuDataManager.clearData();
    }

    private void openEntry() {
        activity = open(SearchResultActivity.class, entry(SearchResultActivity.class, "HSD-ZH", "华盛顿"));
        View major = page(activity, MajorFragment.class).getView();
        areas = major.findViewById(R.id.tab_layout);
        // Four area tabs and three translation rows mean the tab has finished loading.
        waitFor("the areas", () -> areas.getTabCount() == 4 && count(major.findViewById(R.id.fanyi_lv)) == 3);
    }

    @Test
    public void quickChooseJumpsToTheChosenAreaAndOffersCustomising() {
        openEntry();
        activity.findViewById(R.id.quick_choose_major).performClick();
        QuickChooseActivity choose = follow(activity, QuickChooseActivity.class);
        // Each record names its parent: 城市地理 (1000) has parent 100, 地理.
        assertEquals("100,地理,Y,0;1000,城市地理,Y,100;101,历史,Y,0;", choose.getIntent().getStringExtra("majorString"));
        assertTrue(shown(choose.getWindow().getDecorView(), R.id.major_custom_tv));
        ViewPager pager = choose.findViewById(R.id.viewpager);
        ListView first = pager.getChildAt(0).findViewById(R.id.listview);
        ListView second = pager.getChildAt(1).findViewById(R.id.listview);
        // "›" marks an area that has children; 历史 has none here.
        assertEquals(List.of("地理 ›", "历史"), rows(first));
        clickInRow(first, 0, R.id.next_menu_dialog);
        assertEquals(List.of("城市地理"), rows(second));

        // Choosing 历史 closes the chooser and selects tab 3; the tabs run 综合, 地理, 城市地理, 历史, the
        // order later rearranged by custom areas.
        itemClick(first, 1);
        assertTrue(choose.isFinishing());
        assertEquals(3, areas.getSelectedTabPosition());

        choose.findViewById(R.id.major_custom_tv).performClick();
        follow(choose, MajorCustomActivity.class);
    }

    @Test
    public void anotherAreaOpenedAfterTheFirstShowsItsOwnSubAreas() {
        // Opened directly with two top areas, each with one child.
        QuickChooseActivity choose = open(QuickChooseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuickChooseActivity.class).putExtra("majorString", "100,地理,Y,0;1000,城市地理,Y,100;101,历史,Y,0;1010,古代史,Y,101;"));
        ViewPager pager = choose.findViewById(R.id.viewpager);
        ListView first = pager.getChildAt(0).findViewById(R.id.listview);
        ListView second = pager.getChildAt(1).findViewById(R.id.listview);
        clickInRow(first, 0, R.id.next_menu_dialog);
        assertEquals(List.of("城市地理"), rows(second));
        // Expanding a second area replaces the second page's rows; tapping the same area again
        // leaves that page empty.
        clickInRow(first, 1, R.id.next_menu_dialog);
        assertEquals(List.of("古代史"), rows(second));
        clickInRow(first, 1, R.id.next_menu_dialog);
        assertEquals(List.of(), rows(second));
    }

    @Test
    public void myAreasChosenFromThePersonPageAreKeptAndComeFirst() {
        logIn();
        openEntry();
        MajorCustomActivity custom = AccountTest.openFrom(AccountTest.personPage(), R.id.rl_customization,
                MajorCustomActivity.class);
        ListView list = custom.findViewById(R.id.list_major_custom);
        // Five areas are offered; position 3 is 历史学, stored with code E001.
        waitFor("the areas", () -> count(list) == 5);
        assertEquals("历史学", list.getAdapter().getItem(3));
        itemClick(list, 3);
        custom.findViewById(R.id.complete_major_custom).performClick();
        waitFor("the areas kept", () -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(custom.isFinishing());
        // Kept locally as "code,name", and as exactly one "professions" record for dictuser on the
        // server.
        assertEquals("E001,历史学", SPUtil.getInstance().getString("majorCustom"));
        List<JsonObject> kept = server.store().records("professions").of("dictuser");
        assertEquals(1, kept.size());
        assertEquals("E001", kept.get(0).get("code").getAsString());
        // The already open entry reorders its tabs at once, with 历史 moved right after 综合.
        assertEquals(List.of("综合", "历史", "地理", "城市地理"), tabs(areas));

        MajorCustomActivity again = open(MajorCustomActivity.class, new Intent(activity, MajorCustomActivity.class));
        ListView listAgain = again.findViewById(R.id.list_major_custom);
        // A new customising screen ticks only the saved area.
        waitFor("my areas ticked", () -> count(listAgain) == 5 && listAgain.isItemChecked(3));
        assertFalse(listAgain.isItemChecked(0));
        // Once areas have been chosen, the chooser no longer offers the customising link that a
        // guest without areas saw.
        QuickChooseActivity choose = open(QuickChooseActivity.class, new Intent(activity, QuickChooseActivity.class)
                .putExtra("majorString", "100,地理,Y,0;"));
        assertFalse(shown(choose.getWindow().getDecorView(), R.id.major_custom_tv));
    }

    @Test
    public void anEntryOpenedAfterChoosingMyAreasShowsThemFirst() {
        // As a guest, with no wait for the toast, an entry opened afterwards still shows the
        // chosen area first.
        MajorCustomActivity custom = AccountTest.openFrom(AccountTest.personPage(), R.id.rl_customization,
                MajorCustomActivity.class);
        ListView list = custom.findViewById(R.id.list_major_custom);
        waitFor("the areas", () -> count(list) == 5);
        itemClick(list, 3);
        custom.findViewById(R.id.complete_major_custom).performClick();
        openEntry();
        assertEquals(List.of("综合", "历史", "地理", "城市地理"), tabs(areas));
    }
}
