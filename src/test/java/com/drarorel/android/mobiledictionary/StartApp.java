/*
 * Runs the app by hand and prints what it shows, with no assertions. It builds SplashActivity
 * under Robolectric and polls until the splash screen has started its next activity. It then
 * builds that activity from the exact intent the splash screen sent and prints its tab titles and
 * visible texts. The tree walkers tabs and texts follow one rule: a view that is not shown adds
 * nothing, and its children are not visited, so hidden pager pages stay out of the printout.
 */
package com.drarorel.android.mobiledictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The README's start command (mvn -B test -Dtest=StartApp), not part of the test run: starts the
 * stand-in server, launches SplashActivity in Robolectric, follows it into MainActivity and prints
 * what the screen shows.
 */
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        // setup() drives the activity through create, start and resume, so anything the splash
        // screen schedules on start is already running.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + ": " + texts(splash.getWindow().getDecorView()));
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor("the splash screen to move on", () -> {
            // getNextStartedActivity removes the intent from Robolectric's queue, so a later poll
            // returns null; compareAndSet keeps the first intent found instead of overwriting it
            // with that null.
            next.compareAndSet(null, shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        // The target class is resolved from the intent, not assumed, so the printout follows
        // wherever the splash screen goes; asSubclass throws ClassCastException if the target is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(next.get().getComponent().getClassName()).asSubclass(Activity.class);
        // Building from the captured intent keeps any extras the splash screen put on it.
        Activity main = Robolectric.buildActivity(type, next.get()).setup().get();
        // A fixed 1.5 s deadline is used because no single condition marks all pages as having
        // their first answers; waitFor simply polls until the deadline passes.
        long settled = System.currentTimeMillis() + 1500;
        waitFor("the pages' first answers", () -> System.currentTimeMillis() > settled);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        System.out.println("page tabs: " + tabs(root));
        System.out.println("visible texts: " + texts(root));
    }

    /**
     * Depth-first walk: each TabLayout found adds its tabs' texts in order, and its own children
     * are not searched. For example, tabs A and B with B selected give ["A", "B (selected)"].
     */
    private static List<String> tabs(View view) {
        List<String> tabs = new ArrayList<>();
        // isShown is false if this view or any ancestor is not visible, so a hidden branch is cut
        // off whole.
        if (!view.isShown()) {
            return tabs;
        }
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabs.add(tabLayout.getTabAt(i).getText() + (tabLayout.getTabAt(i).isSelected() ? " (selected)" : ""));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabs.addAll(tabs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return tabs;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        // TextView subclasses such as Button and EditText count as leaves here; a TextView with
        // empty text adds nothing and is not searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
