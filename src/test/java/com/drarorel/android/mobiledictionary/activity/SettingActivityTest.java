/*
 * Robolectric tests of the settings screen. Each switch is tapped and then read back both from
 * SettingSPUtils and from a newly built screen. The cache size label is checked before and after
 * clearing through a confirm dialog. The hands screen's radio buttons write the "setting_hands"
 * boolean. The location image follows the GPS provider's state once the system location settings
 * hand back a result.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.util.SettingSPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (opened from the Person page): the switches, clearing the cache, left or right hand. */
public class SettingActivityTest extends AccountTest {

    /**
     * TOGGLES and KEYS are parallel arrays: index i of one pairs with index i of the other, so
     * both must keep the same length and order or the read-back assertions compare the wrong
     * switch.
     */
    private static final int[] TOGGLES = {R.id.tbn_message, R.id.tbn_clear_persondata, R.id.tbn_keeplight,
            R.id.tbn_wifi, R.id.tbn_updata};
    private static final String[] KEYS = {"setting_message", "setting_selete", "setting_keeplite",
            "setting_wifi", "setting_updata"};

    /**
     * Builds a fresh SettingActivity through create, start and resume, so every call reads the
     * stored preferences anew; the tests use it to prove a value outlived the screen that set it.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void eachSwitchFromThePersonPageIsKeptUnderItsKeyAndShownAgain() {
        SettingActivity setting = openFrom(personPage(), R.id.rl_setting, SettingActivity.class);
        // Every switch must start off; only the even indexes 0, 2 and 4 are tapped, so the odd
        // ones check that an untapped switch stays false rather than all being stored together.
        for (int i = 0; i < TOGGLES.length; i++) {
            assertFalse(((ToggleButton) setting.findViewById(TOGGLES[i])).isChecked());
            if (i % 2 == 0) {
                tap(root(setting), TOGGLES[i]);
            }
        }
        SettingActivity again = settings();
        for (int i = 0; i < TOGGLES.length; i++) {
            // The key doubles as the assertion message, naming which switch failed.
            assertEquals(KEYS[i], i % 2 == 0, SettingSPUtils.getBoolean(again, KEYS[i]));
            assertEquals(KEYS[i], i % 2 == 0, ((ToggleButton) again.findViewById(TOGGLES[i])).isChecked());
        }
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirming() throws Exception {
        // A throwaway screen is used only for its cache directory, which belongs to the
        // application, so the later screens measure the same folder.
        File cached = new File(settings().getCacheDir(), "pages/page.html");
        // The "pages" subfolder does not exist yet, and FileOutputStream would fail without it.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 + 100 = 3172 bytes, a little over 3 KB, which the label must show as "3KB".
            out.write(new byte[3 * 1024 + 100]);
        }
        // Built after the file is written, so the size read at start-up includes it.
        SettingActivity setting = settings();
        TextView size = (TextView) setting.findViewById(R.id.tv_cache);
        assertEquals("3KB", size.getText().toString());

        tap(root(setting), R.id.rl_clearcache);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否清除全部缓存", ((TextView) ask.findViewById(R.id.style4_tips)).getText().toString());
        // Confirming must delete the file, dismiss the dialog and set the label to 0KB in place; a
        // new screen must then measure 0KB too.
        ask.findViewById(R.id.style4_ok).performClick();
        assertFalse(cached.exists());
        assertFalse(ask.isShowing());
        assertEquals("0KB", size.getText().toString());
        assertEquals("0KB", ((TextView) settings().findViewById(R.id.tv_cache)).getText().toString());
    }

    @Test
    public void handsChoosesTheLeftOrTheRightHand() {
        SettingActivity setting = settings();
        tap(root(setting), R.id.rl_hands);
        HandsActivity hands = next(setting, HandsActivity.class);
        // With nothing stored, the right hand is preselected; left is stored as true and right as
        // false.
        assertTrue(((RadioButton) hands.findViewById(R.id.rb_right)).isChecked());
        tap(root(hands), R.id.rb_left);
        assertTrue(SettingSPUtils.getBoolean(hands, "setting_hands"));

        // A second HandsActivity shows that the choice was read back from storage rather than only
        // shown.
        HandsActivity again = Robolectric.buildActivity(HandsActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_left)).isChecked());
        tap(root(again), R.id.rb_right);
        assertFalse(SettingSPUtils.getBoolean(again, "setting_hands"));
    }

    @Test
    public void theLocationImageFollowsGpsAfterTheSystemSettings() {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // GPS is switched off before the screen is built, so the image starts with toggle_close.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SettingActivity setting = settings();
        ImageView location = (ImageView) setting.findViewById(R.id.iv_location);
        assertEquals(R.drawable.toggle_close, shadowOf(location.getBackground()).getCreatedFromResId());

        location.performClick();
        // Tapping the image starts the system location settings for a result instead of changing
        // the image itself.
        ShadowActivity.IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, open.intent.getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even a cancelled result makes the screen read the provider state again, so enabling GPS
        // beforehand turns the image to toggle_open.
        shadowOf(setting).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.toggle_open, shadowOf(location.getBackground()).getCreatedFromResId());
    }
}
