/*
 * Small static helpers: a short toast, the clock in whole seconds, a Chinese-locale check, GPS,
 * network and running-service checks, and hiding the soft keyboard. Each system check reads a
 * service from the context it is given.
 */
package com.drarorel.android.mobiledictionary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class CommonUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Integer division drops the milliseconds: 12,345 ms give 12.
     */
    public static long getCurrentTimeAsSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whether the device language is Chinese. */
    public static boolean isChinese() {
        // Every Chinese locale reports the language "zh", whatever its script or region.
        return Locale.getDefault().getLanguage().startsWith("zh");
    }

    public static boolean isGPSOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no location service, GPS counts as off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtil.hasNetWork(context);
    }

    /** Whether a service of this class name runs in this app. */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // ComponentName.getClassName is the fully qualified name, so className must be
            // qualified too.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void closeKeyboard(Activity activity) {
        // peekDecorView gives null before the window has a decor view; then there is no keyboard
        // to hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
