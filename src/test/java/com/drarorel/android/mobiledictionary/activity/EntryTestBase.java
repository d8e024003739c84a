/*
 * Helpers for the entry tests: entry builds the intent a screen is opened with, open builds the
 * screen fully set up, and follow opens whatever screen another one has just started. Reading goes
 * through texts and collect, which walk only visible views and expand each ListView through its
 * adapter, so text in hidden views is never matched. odataAnswer builds table replies for the
 * inherited server, and askedInOrder and asked search the calls it recorded.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** What the dictionary entry tests share: opening screens as the app does and reading them. */
public abstract class EntryTestBase extends StandInTest {

    protected static Intent entry(Class<? extends Activity> screen, String itemId, String keyword) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("itemId", itemId).putExtra("keyword", keyword);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible, so its first requests
        // are already sent by the time it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that from has just started, checking which one it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Reading the next started intent takes it off the shadow's queue, so another call returns
        // the intent started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    protected void logIn() {
        // A token issued by the server's store for dictuser is put straight into DicApplication,
        // so the user is logged in without the login screen or any request.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
    }

    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type and fails the test if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows of a list, each as the visible texts of its row joined by " ". */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        // Rows are built fresh with getView(i, null, list) instead of being read from the list's
        // children, so rows that were never laid out count too; a list without an adapter gives an
        // empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The visible texts of a view and its children (list rows included), joined by " ". */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString().replaceAll("[\\s\u3000]+", " ");
    }

    private static void collect(View view, StringBuilder all) {
        // A view that is not VISIBLE is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ListView) {
            for (String row : rows((ListView) view)) {
                all.append(row).append(' ');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    protected static List<String> tabs(TabLayout tabLayout) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    protected static void itemClick(AdapterView<?> list, int position) {
        // The click gets a newly built row view, and the position is passed as the id as well, so
        // listeners see id equal to position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the view with the given id inside row position of a list. */
    protected static void clickInRow(ListView list, int position, int id) {
        // The tapped view belongs to a new row view, so it only does what the adapter's getView
        // attached to it.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** An OData answer of count matches in all, with a row of these cells for each map. */
    protected static StandInServer.Reply odataAnswer(int count, List<Map<String, String>> rows) {
        // Example: 12 and ten maps give Count 12 with ten Rows, each with Id taken from ENTRY_ID
        // and a Cells array of Name and Value pairs, one pair per map entry, ENTRY_ID included.
        JsonArray all = new JsonArray();
        for (Map<String, String> cells : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("Id", cells.get("ENTRY_ID"));
            JsonArray named = new JsonArray();
            cells.forEach((name, value) -> {
                JsonObject cell = new JsonObject();
                cell.addProperty("Name", name);
                cell.addProperty("Value", value);
                named.add(cell);
            });
            row.add("Cells", named);
            all.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Count", count);
        answer.add("Rows", all);
        return StandInServer.Reply.json(answer);
    }

    /** Whether the stand-in has been asked for the OData table in the given order. */
    protected boolean askedInOrder(String table, String order) {
        // Matches only when the path ends with "/" and the table name and $orderby equals order
        // exactly.
        return server.calls().stream().anyMatch(call -> call.path.endsWith("/" + table)
                && order.equals(call.query.get("$orderby")));
    }

    /** Whether the stand-in has been asked for the OData table. */
    protected boolean asked(String table) {
        return server.calls().stream().anyMatch(call -> call.path.endsWith("/" + table));
    }
}
