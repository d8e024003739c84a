/*
 * Tests the screens reached from the 专业 tab (MajorFragment) of an entry opened in
 * SearchResultActivity. It opens a source list that reorders by time and one source's detail,
 * whose leading picture opens an image gallery, and a detail opened straight from a "laiyuan"
 * extra. It also opens a translation's sentence list, a collocation leading to
 * RenmingDictActivity, and the full collocation list leading to another entry. The server's
 * recorded request paths show which pictures were asked for.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.fragment.MajorFragment;
import com.drarorel.android.mobiledictionary.fragment.RecommendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/**
 * An entry's reference sources (one in full, its pictures), example sentences of a translation
 * and all collocations, each started from the 专业 tab of an entry.
 */
public class SourceActivityTest extends EntryTestBase {

    /**
     * Set by openEntry and read by the test that called it; each test opens its own entry.
     */
    private SearchResultActivity activity;
    private View major;

    /**
     * Waits until the meanings, translations and collocations lists all have rows, because the
     * tests click into them straight afterwards.
     */
    private void openEntry(String itemId, String keyword) {
        activity = open(SearchResultActivity.class, entry(SearchResultActivity.class, itemId, keyword));
        major = page(activity, MajorFragment.class).getView();
        waitFor("the 专业 tab", () -> count(major.findViewById(R.id.language_list)) > 0
                && count(major.findViewById(R.id.fanyi_lv)) > 0 && count(major.findViewById(R.id.dapei_list_major)) > 0);
    }

    /**
     * Counts requests to exactly this path, so a picture can be shown to have been asked for even
     * when it never loaded.
     */
    private long status(String path) {
        return server.calls().stream().filter(call -> call.path.equals(path)).count();
    }

    @Test
    public void theSourcesOfAnEntryInEitherOrderThenOneInFullWithItsPicture() {
        openEntry("HSD-ZH", "华盛顿");
        major.findViewById(R.id.class_three_default).performClick();
        SourceListActivity sources = follow(activity, SourceListActivity.class);
        ListView list = sources.findViewById(R.id.listview_source);
        // Three sources in default order, the dictionary name closing the first row.
        waitFor("the sources", () -> count(list) == 3);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).startsWith("华盛顿 Washington, D.C. 地名 美国首都") && rows.get(0).endsWith("《世界地名词典》"));
        assertTrue(rows.get(1), rows.get(1).startsWith("华盛顿州，美国西北部的州"));
        CheckBox byTime = sources.findViewById(R.id.time_sort_source);
        // Ticking time order unticks the default order, so the two boxes act as a pair; the list
        // then reloads with a different first row.
        byTime.performClick();
        assertFalse(((CheckBox) sources.findViewById(R.id.default_source_tv)).isChecked());
        waitFor("the sources by time", () -> rows(list).size() == 3 && rows(list).get(0).startsWith("华盛顿特区"));

        // Position 2 in time order is the source whose full text is checked below.
        itemClick(list, 2);
        SourceDetailActivity detail = follow(sources, SourceDetailActivity.class);
        TextView content = detail.findViewById(R.id.content_source_detail);
        waitFor("the source", () -> content.getText().toString().contains("美国首都。位于波托马克河东岸"));
        assertEquals("世界地名 > 北美洲 > 美国", text(detail.getWindow().getDecorView(), R.id.idx_path_source_detail).trim());
        assertEquals("《世界地名词典》", text(detail.getWindow().getDecorView(), R.id.ref_source_detail).trim());
        // Both the map and a missing picture were requested; the failed one does not keep the text
        // from showing.
        waitFor("the pictures asked for", () -> status("/CRFDPIC/refbook/washington_map.png") > 0 && status("/CRFDPIC/refbook/missing.png") > 0);

        // The first image span's source is the full URL, host prefixed to the /CRFDPIC path the
        // server saw.
        ImageSpan picture = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
        assertEquals("http://refbook.imgs.example/CRFDPIC/refbook/washington_map.png", picture.getSource());
        // the picture opens the text, and Robolectric measures no text: a tap on the first line
        // finds its start
        assertEquals(0, ((Spanned) content.getText()).getSpanStart(picture));
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        float x = content.getTotalPaddingLeft() + 1;
        float y = content.getTotalPaddingTop() + content.getLayout().getLineBottom(0) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down then up 10 ms later is a tap; the events go straight to the TextView's
        // onTouchEvent, where its span click handling sees them.
        content.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The gallery is started asynchronously, so the test polls for the started activity.
        waitFor("the picture opened", () -> shadowOf(detail).peekNextStartedActivity() != null);
        ImageGalleryActivity gallery = follow(detail, ImageGalleryActivity.class);
        // The gallery receives a list holding only this picture's URL under "images".
        assertEquals(List.of(picture.getSource()), gallery.getIntent().getStringArrayListExtra("images"));
        gallery.findViewById(R.id.image_gallery).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aSourceGivenAsMarkupAndAMissingSource() {
        // The "laiyuan" extra is given in #…$ markup; the detail must show the source's plain
        // text.
        Intent intent = new Intent(activityContext(), SourceDetailActivity.class).putExtra("laiyuan", "#REF-WAS-02$");
        SourceDetailActivity detail = open(SourceDetailActivity.class, intent);
        waitFor("the source", () -> text(detail.getWindow().getDecorView(), R.id.content_source_detail)
                .equals("Washington, a state in the northwestern United States; capital Olympia."));
        // An unknown source shows a toast rather than an empty screen.
        open(SourceDetailActivity.class, new Intent(activityContext(), SourceDetailActivity.class).putExtra("laiyuan", "NO-SUCH"));
        waitFor("the notice", () -> "无参考源数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exampleSentencesOfATranslation() {
        openEntry("HSD-EN", "Washington");
        // Clicks the example-sentence view inside the first translation row, not the row itself.
        clickInRow(major.findViewById(R.id.fanyi_lv), 0, R.id.item_fanyi_liju);
        SentenceActivity sentences = follow(activity, SentenceActivity.class);
        ListView list = sentences.findViewById(R.id.sentence_lv);
        waitFor("the sentences", () -> count(list) == 3);
        assertEquals("Washington", text(sentences.getWindow().getDecorView(), R.id.head_tv));
        assertEquals("华盛顿", text(sentences.getWindow().getDecorView(), R.id.fanyici_tv));
        // A sentence row reads number, sentence, then its translation.
        assertEquals("1 Washington is the capital of the United States. 华盛顿是美国的首都。", rows(list).get(0));
    }

    @Test
    public void allCollocationsOfAWordAndACollocationOpened() {
        logIn(); // a guest's visits are keyed by the second; these screens open within one
        openEntry("HSD-ZH", "华盛顿");
        // The first collocation is a place name; it opens RenmingDictActivity with source DIMING
        // and its own itemId rather than a search result.
        itemClick(major.findViewById(R.id.dapei_list_major), 0);
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenmingDictActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(RecommendFragment.DIMING, place.getIntExtra("source", 0));
        assertEquals("DM-HSDZ", place.getStringExtra("itemId"));

        major.findViewById(R.id.more_dapei).performClick();
        DapeiListActivity all = follow(activity, DapeiListActivity.class);
        ListView list = all.findViewById(R.id.list_dapei_activity);
        // The full list holds four collocations; row 2 opens as a SearchResultActivity of its own,
        // whose title and single meaning are checked.
        waitFor("the collocations", () -> count(list) == 4);
        assertTrue(rows(list).toString(), rows(list).get(2).startsWith("乔治·华盛顿"));
        itemClick(list, 2);
        SearchResultActivity collocation = follow(all, SearchResultActivity.class);
        waitFor("the collocation", () -> text(collocation.getWindow().getDecorView(), R.id.title_search_result_tv).equals("乔治·华盛顿"));
        ListView meanings = page(collocation, MajorFragment.class).getView().findViewById(R.id.language_list);
        waitFor("its meaning", () -> rows(meanings).equals(List.of("1 美国第一任总统")));
    }

    /**
     * The application context is enough for building explicit intents to the detail screen.
     */
    private static android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
