/*
 * Reports the platform name and this app's version name and code, read from the package manager
 * for the app's own package.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarorel.android.mobiledictionary.base.DicApplication;

public class PackageInfoUtil {

    public static String getPlatform() {
        return "android";
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags 0 ask for basic info only; if the lookup fails, getVersionName gives "" and
     * getVersionCode gives 0.
     */
    private static PackageInfo getPackageInfo() {
        DicApplication app = DicApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
