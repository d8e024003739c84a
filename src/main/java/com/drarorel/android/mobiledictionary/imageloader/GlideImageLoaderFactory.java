/*
 * Static factory that returns a new GlideImageLoader on every call. Java picks the overload by the
 * argument's declared type, so an activity held in a Context variable goes to the Context
 * constructor.
 */
package com.drarorel.android.mobiledictionary.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class GlideImageLoaderFactory {

    public static GlideImageLoader builder(Context context) {
        return new GlideImageLoader(context);
    }

    public static GlideImageLoader builder(Activity activity) {
        return new GlideImageLoader(activity);
    }

    public static GlideImageLoader builder(FragmentActivity activity) {
        return new GlideImageLoader(activity);
    }

    public static GlideImageLoader builder(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }
}
