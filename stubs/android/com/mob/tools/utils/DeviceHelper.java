package com.mob.tools.utils;

import android.content.Context;

import com.drarorel.android.mobiledictionary.base.DicApplication;

/** Stand-in for MobTools' DeviceHelper: the application context. */
public class DeviceHelper {

    public static Context getApplication() {
        return DicApplication.getContext();
    }
}
