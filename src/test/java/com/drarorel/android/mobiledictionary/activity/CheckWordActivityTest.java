/*
 * Tests CheckWordActivity, whose four tabs look characters up by pinyin, radical, stroke count and
 * stroke order through list pages and detail pages. Picked characters collect in the
 * check_word_activity_result strip. The search button or back key hands them on as a sticky
 * EventBus event, chosen by DicApplication.whereCheckWord, which open sets before building.
 * Helpers find pages by walking nested fragment managers, render adapter rows without a window to
 * read titles, and tap cells as a user would. Waits poll until the server's answers fill an
 * adapter.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.SetCheckWordEvent;
import com.drarorel.android.mobiledictionary.fragment.RadicalDetailFragment;
import com.drarorel.android.mobiledictionary.fragment.RadicalListFragment;
import com.drarorel.android.mobiledictionary.fragment.SpellDetailFragment;
import com.drarorel.android.mobiledictionary.fragment.SpellListFragment;
import com.drarorel.android.mobiledictionary.fragment.StrokesDetailFragment;
import com.drarorel.android.mobiledictionary.fragment.StrokesListFragment;
import com.drarorel.android.mobiledictionary.fragment.StrokesOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Looking a character up by pinyin, radical, stroke count and stroke order. */
public class CheckWordActivityTest extends StandInTest {

    /**
     * The screen under test; page and picked read from it, so open must run first.
     */
    private CheckWordActivity activity;

    private CheckWordActivity open(String caller) {
        // Set before building, so the screen knows from setup which caller it serves.
        DicApplication.whereCheckWord = caller;
        activity = Robolectric.buildActivity(CheckWordActivity.class).setup().get();
        return activity;
    }

    /** The page of the given type, searched through the pager's pages and their children. */
    private View page(Class<? extends Fragment> type) {
        // Breadth-first search: the loop appends each fragment's children to the list it is
        // walking by index, so nested fragments are visited after their whole level, and the first
        // match wins.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean shown(View page) {
        // Checks this view and each View ancestor for VISIBLE, stopping at the first parent that
        // is not a View; a GONE or INVISIBLE ancestor makes the page count as hidden.
        for (View v = page; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The titles of a sectioned list, once it has an adapter. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // Each row is built fresh with getView(i, null, list), so titles can be read without
        // scrolling; a null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_item_character_group)).getText().toString());
        }
        return titles;
    }

    private static GridView grid(ListView list, int row) {
        return (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.gv_item_character_group);
    }

    /** Taps a character cell of a section, as the user picks it. */
    private static String pick(GridView grid, int cell) {
        // The cell view itself is clicked, not the grid item, so the click listener on the cell
        // runs; the cell must be a TextView for its text to be returned.
        View view = grid.getAdapter().getView(cell, null, grid);
        view.performClick();
        return ((TextView) view).getText().toString();
    }

    private static void itemClick(AdapterView<?> list, int position) {
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Enters 竖折横 on the stroke-order page: 竖折横横, then the last stroke taken back. */
    private static AdapterView<?> enterStrokes(View page) {
        // The ids are tapped in the order the strokes are entered. Tapping item 3 then removes the
        // fourth stroke, leaving three entries.
        for (int id : new int[]{R.id.shu_fragment_strokes_order, R.id.zhe_fragment_strokes_order,
                R.id.heng_fragment_strokes_order, R.id.heng_fragment_strokes_order}) {
            page.findViewById(id).performClick();
        }
        AdapterView<?> entered = page.findViewById(R.id.mGridView);
        itemClick(entered, 3);
        return entered;
    }

    private List<String> picked() {
        AdapterView<?> strip = activity.findViewById(R.id.check_word_activity_result);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            // The strip's adapter items are the picked characters as Strings.
            words.add((String) strip.getAdapter().getItem(i));
        }
        return words;
    }

    @Test
    public void pinyinThenToneGroupsThenACharacterGoesHome() {
        open("home");
        TabLayout tabs = activity.findViewById(R.id.tl_check_word_fragment);
        assertEquals(4, tabs.getTabCount());
        assertEquals("拼音", tabs.getTabAt(1).getText().toString());
        // Tab index 1 is the pinyin tab; searching before any pick gives the "no characters"
        // toast.
        tabs.getTabAt(1).select();
        activity.findViewById(R.id.iv_menu_search_bar).performClick();
        assertEquals("未检出字符", ShadowToast.getTextOfLatestToast());

        ListView letters = page(SpellListFragment.class).findViewById(R.id.lv_fragment_spell);
        waitFor("the pinyin list", () -> letters.getAdapter() != null);
        // 23 letter sections, with the m section at index 11.
        assertEquals(23, letters.getAdapter().getCount());
        assertEquals("m [3]", titles(letters).get(11));
        // No $select list sent so far may contain an empty entry between commas.
        assertTrue(new ArrayList<>(server.calls()).stream().noneMatch(call -> call.query.get("$select").contains(",,")));
        // Cell 0 of the m section opens the detail for ma.
        itemClick(grid(letters, 11), 0);

        View detail = page(SpellDetailFragment.class);
        ListView tones = detail.findViewById(R.id.lv_fragment_check_word_detail);
        waitFor("the tones of ma", () -> tones.getAdapter() != null);
        // The detail replaces the list: the detail is shown and the letter list is hidden.
        assertTrue(shown(detail));
        assertFalse(shown(letters));
        assertEquals("ma", ((TextView) detail.findViewById(R.id.title_spell_detail)).getText().toString());
        assertEquals(List.of("mā [1]", "mǎ [1]", "ma [1]"), titles(tones));
        // Cell 0 of tone section 0 and of section 2 give 妈 and 吗; the strip fills after the pick,
        // so the test waits.
        assertEquals("妈", pick(grid(tones, 0), 0));
        assertEquals("吗", pick(grid(tones, 2), 0));
        waitFor("the picked characters", () -> picked().size() == 2);
        assertEquals(List.of("妈", "吗"), picked());

        // With caller "home", search posts the picks joined in order, "妈吗", as a SetCheckWordEvent
        // and finishes the screen.
        activity.findViewById(R.id.iv_menu_search_bar).performClick();
        assertEquals("妈吗", EventBus.getDefault().getStickyEvent(SetCheckWordEvent.class).message);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radicalThenItsCharactersByRemainingStrokes() {
        open("home");
        ListView radicals = page(RadicalListFragment.class).findViewById(R.id.lv_fragment_radical);
        waitFor("the radical list", () -> radicals.getAdapter() != null);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < radicals.getAdapter().getCount(); i++) {
            View row = radicals.getAdapter().getView(i, null, radicals);
            groups.add(((TextView) row.findViewById(R.id.tv_item_radical_lv)).getText().toString());
        }
        assertEquals(List.of("1画 [2]", "2画 [2]", "3画 [5]", "4画 [3]"), groups);
        // Section 2 holds the three-stroke radicals, and its cell 4 is (氵).
        GridView threeStrokes = radicals.getAdapter().getView(2, null, radicals).findViewById(R.id.child_item_radical_lv);
        assertEquals("(氵)", pick(threeStrokes, 4));

        View detail = page(RadicalDetailFragment.class);
        ListView characters = detail.findViewById(R.id.lv_fragment_check_word_detail);
        waitFor("the characters under 氵", () -> characters.getAdapter() != null);
        assertTrue(shown(detail));
        assertEquals("氵 部", ((TextView) detail.findViewById(R.id.radical_detail_title)).getText().toString());
        // The first section has an empty title, and the rest group characters by strokes beyond
        // the radical, such as "+3画".
        assertEquals(List.of("", "+3画 [1]", "+5画 [1]"), titles(characters));
        assertEquals("江", pick(grid(characters, 1), 0));
        waitFor("the picked character", () -> picked().equals(List.of("江")));
        // Tapping a strip item removes that character.
        itemClick(activity.findViewById(R.id.check_word_activity_result), 0);
        assertEquals(List.of(), picked());

        // The other-forms list holds one entry, and choosing it reloads the same detail for 水.
        AdapterView<?> forms = detail.findViewById(R.id.radical_detail_other_list);
        assertEquals(1, forms.getAdapter().getCount());
        itemClick(forms, 0);
        waitFor("the characters under 水", () -> titles(characters).equals(List.of("", "+0画 [1]")));
        assertEquals("水 部", ((TextView) detail.findViewById(R.id.radical_detail_title)).getText().toString());

        // The detail's back button brings the radical list back into view.
        detail.findViewById(R.id.iv_back_check_word_detail).performClick();
        waitFor("the radical list again", () -> shown(radicals));
    }

    @Test
    public void strokeCountThenFirstStrokeGroupsFilteredByClass() {
        open("home");
        ListView counts = page(StrokesListFragment.class).findViewById(R.id.lv_fragment_check_word);
        // StrokesListFragment reads all characters in 164 chained pages before it lists the counts
        waitFor("half the pages", () -> new ArrayList<>(server.calls()).stream()
                .filter(call -> call.path.endsWith("MDICT_HZ") && !call.query.containsKey("$filter")).count() >= 82);
        waitFor("the stroke counts", () -> counts.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < counts.getAdapter().getCount(); i++) {
            rows.add((String) counts.getAdapter().getItem(i));
        }
        // There is no 7画 row, so itemClick(counts, 5) opens 6画.
        assertEquals(List.of("1画 [1]", "2画 [1]", "3画 [4]", "4画 [4]", "5画 [2]", "6画 [7]", "8画 [3]"), rows);
        itemClick(counts, 5);

        View detail = page(StrokesDetailFragment.class);
        ListView groups = detail.findViewById(R.id.lv_fragment_check_word_detail);
        waitFor("the six-stroke characters", () -> groups.getAdapter() != null);
        assertTrue(shown(detail));
        assertEquals("6画", ((TextView) detail.findViewById(R.id.strokes_detail_title)).getText().toString());
        // Characters of one stroke count are grouped by first stroke, each title with its count.
        assertEquals(List.of("起笔 竖( | ) [1]", "起笔 撇( 丿 ) [1]", "起笔 点( 丶 ) [2]", "起笔 折( 乛 ) [3]"), titles(groups));

        // The third-class filter leaves a single 折 group holding 孖.
        detail.findViewById(R.id.third_check_text).performClick();
        waitFor("the third-class characters", () -> titles(groups).equals(List.of("起笔 折( 乛 ) [1]")));
        assertEquals("孖", pick(grid(groups, 0), 0));
        waitFor("the picked character", () -> picked().equals(List.of("孖")));
    }

    @Test
    public void strokeOrderFindsTheCharactersAndBackHandsThemToTheTranslatePage() {
        // Caller "transgoogle" makes the back key post a GetTransCheckWordEvent from "google"
        // instead of searching home.
        open("transgoogle");
        View page = page(StrokesOrderFragment.class);
        AdapterView<?> entered = enterStrokes(page);
        // Three strokes remain after the take-back.
        assertEquals(3, entered.getAdapter().getCount());
        page.findViewById(R.id.search).performClick();

        ListView found = page.findViewById(R.id.lv_fragment_check_word);
        // The search result is one stroke-count row, 4画 with two characters.
        waitFor("the characters written 竖折横…", () -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("4画 [2]", ((TextView) row.findViewById(R.id.tv_item_strokes_order_lv)).getText().toString());
        GridView characters = row.findViewById(R.id.child_item_strokes_order_lv);
        assertEquals("日", pick(characters, 0));
        assertEquals("中", pick(characters, 1));
        waitFor("the picked characters", () -> picked().size() == 2);

        // onKeyDown is called directly with a back event to reach the screen's own back handling.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GetTransCheckWordEvent event = EventBus.getDefault().getStickyEvent(GetTransCheckWordEvent.class);
        assertEquals("日中", event.message);
        assertEquals("google", event.from);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStrokeOrderWithoutMatchShowsNoData() {
        open("home");
        View page = page(StrokesOrderFragment.class);
        page.findViewById(R.id.search).performClick();
        // Search with no strokes entered only gives the "choose strokes" toast.
        assertEquals("请选择笔顺", ShadowToast.getTextOfLatestToast());
        // Four 点 taps, then the request log must hold exactly this filter, and the answer shows
        // no_data_tv with an empty list.
        for (int i = 0; i < 4; i++) {
            page.findViewById(R.id.dian_fragment_strokes_order).performClick();
        }
        page.findViewById(R.id.search).performClick();
        waitFor("the answer", () -> page.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
        assertTrue(new ArrayList<>(server.calls()).stream().anyMatch(call -> "BS = '4444?'".equals(call.query.get("$filter"))));
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_fragment_check_word)).getAdapter().getCount());
    }

    @Test
    public void withoutANetworkTheListsSaySo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the screen toasts, the radical page shows its no-data
        // view, and no request is made.
        shadowOf(manager).setActiveNetworkInfo(null);
        open("home");
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page(RadicalListFragment.class).findViewById(R.id.no_data_tv).getVisibility());
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void searchingTwiceBeforeTheAnswerListsEachStrokeCountOnce() {
        open("home");
        View page = page(StrokesOrderFragment.class);
        enterStrokes(page);
        // Two searches before any answer; settle(500) gives a late second answer time to arrive,
        // so a doubled row would show before the count is checked.
        page.findViewById(R.id.search).performClick();
        page.findViewById(R.id.search).performClick();
        ListView found = page.findViewById(R.id.lv_fragment_check_word);
        waitFor("the characters written 竖折横", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        settle(500);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("4画 [2]", ((TextView) row.findViewById(R.id.tv_item_strokes_order_lv)).getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsOneListAndOneDetailOnEachPage() {
        DicApplication.whereCheckWord = "home";
        ActivityController<CheckWordActivity> controller = Robolectric.buildActivity(CheckWordActivity.class).setup();
        // recreate rebuilds the activity and restores its fragments. Each list and detail type
        // must then occur exactly once, counted with the same breadth-first walk as page.
        controller.recreate();
        activity = controller.get();
        for (Class<?> type : List.of(SpellListFragment.class, SpellDetailFragment.class, RadicalListFragment.class,
                RadicalDetailFragment.class, StrokesListFragment.class, StrokesDetailFragment.class)) {
            List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
            int found = 0;
            for (int i = 0; i < all.size(); i++) {
                found += type.isInstance(all.get(i)) ? 1 : 0;
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
            assertEquals(type.getSimpleName(), 1, found);
        }
    }
}
