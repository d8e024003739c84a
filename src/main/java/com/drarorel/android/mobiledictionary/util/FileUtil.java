package com.drarorel.android.mobiledictionary.util;

import android.content.Context;

import com.drarorel.android.mobiledictionary.base.DicApplication;

import java.io.File;

public class FileUtil {

    /** The app's own folder on external storage, or its internal files folder. */
    public static String getRootFilePath() {
        Context context = DicApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Where downloaded installers are kept. */
    public static String getApkDir() {
        File dir = new File(getRootFilePath(), "apk");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file the camera writes its picture to. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
