package com.drarorel.android.mobiledictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import baidu.ocr.ui.camera.CameraActivity;
import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * Base of the tests: the app runs in Robolectric against a fresh stand-in server, with the
 * process-wide state (login, shared flags, event bus, singletons) as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer().start();
        DicApplication.token = "";
        DicApplication.username = "";
        DicApplication.isRelevance = false;
        DicApplication.whereCheckWord = "";
        DicApplication.startTrans = false;
        DicApplication.homeFragment = true;
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(OkHttpUtil.class, "instance");
        clearStatic(SPUtil.class, "instance");
        // Glide and its caches start afresh, or an earlier test's pictures would be shown without a request
        clearStatic(Glide.class, "glide");
        clearStatic(DiskLruCacheWrapper.class, "wrapper");
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
        SPUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIn() {
        server.stop();
        // Requests still open fail now, so their answers reach this test's screens, not the next test's
        settle(200);
        System.clearProperty("standin.wechat.user");
        System.clearProperty("standin.speech");
        System.clearProperty("standin.camera");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main thread, advancing its clock, until condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread for the given time, so that answers still on their way come in. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("the late answers", () -> System.currentTimeMillis() > end);
    }

    /** Holds the voice dialog's talk button, lets it go and lets the recogniser answer. */
    protected static void holdToTalk(Dialog voice) {
        View begin = voice.findViewById(R.id.begin);
        long now = SystemClock.uptimeMillis();
        begin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        begin.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the camera that host asked for and hands its result back to host. */
    protected static void takePhoto(Activity host) {
        waitFor("the camera", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        shadowOf(host).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }
}
