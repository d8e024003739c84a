/*
 * Checks two things MainActivity does for its pages. The first back press only shows a toast and
 * the second one finishes the activity. searchPhoto starts the camera screen for a result, and a
 * result that carries no recognisable text shows a toast and posts no sticky
 * CameraGoogleTransEvent.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.event.CameraGoogleTransEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import baidu.ocr.ui.camera.CameraActivity;
import de.greenrobot.event.EventBus;

/** What the pages call on their host. */
public class MainActivityTest extends StandInTest {

    @Test
    public void backAsksOnceThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only toasts, so the activity is still running afterwards.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchPhotoOpensTheCameraAndAPhotoWithoutTextPostsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // searchPhoto(1) starts the camera screen for a result, with the general content type.
        main.searchPhoto(1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("general", camera.intent.getStringExtra("contentType"));
        // The result comes back with an empty intent, so recognition finds no characters and
        // nothing is posted.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitFor("the recognition", () -> "未检出字符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, EventBus.getDefault().getStickyEvent(CameraGoogleTransEvent.class));
    }
}
