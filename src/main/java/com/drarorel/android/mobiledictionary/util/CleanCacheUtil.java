/*
 * Measures and empties the app's internal and external cache folders, walking both recursively.
 * getTotalCacheSize adds up file lengths and formats the sum; clearAllCache deletes everything
 * below the two folders but keeps the folders themselves.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;

import java.io.File;

/**
 * The app's caches: its internal and its external cache folders.
 */
public class CleanCacheUtil {

    /** The size of both cache folders, e.g. "0KB", "12KB" or "1.50MB". */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; sizeOf counts
        // null as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            // Integer division truncates: 1500 bytes give "1KB", and anything under 1024 bytes
            // gives "0KB".
            return size / 1024 + "KB";
        }
        // Locale.US keeps a dot as the decimal mark; 1,572,864 bytes give "1.50MB".
        return String.format(java.util.Locale.US, "%.2fMB", size / (1024.0 * 1024));
    }

    /** Deletes everything inside both cache folders. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete removes only an empty folder.
            deleteContents(child);
            child.delete();
        }
    }
}
