/*
 * Sends log lines to logcat, prefixing each message with the calling class, method and source
 * position taken from the current stack trace. Messages whose tag is in tagList are also appended,
 * timestamped, to rotating text files under a per-app directory, with a divider block when more
 * than five minutes pass between writes. getLogDir must run before getTargetFile because it sets
 * APP_FLAG, the file name prefix, and writeLog keeps that order. The time of the last file write
 * is shared across calls through SPUtil.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.res.Resources;
import android.util.Log;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class LogSuperUtil {


    /**
     * Gates only the logcat output of i, e, d and v; their file writing still runs when this is
     * false. The three-argument variants return early and write nothing.
     */
    private static boolean isOpen = true;

    private static String APP_FLAG = "unknown";

    // only these tags are also written to the log file
    private static List<String> tagList = new ArrayList<>();

    static {
        tagList.add("bindcard");
    }

    /**
     * Resolved once when the class loads, so DicApplication's instance must already exist before
     * the first log call.
     */
    static Resources resources = DicApplication.getInstance().getResources();


    public static void i(String TAG, String msg) {
        try {
            // Frame 3 is taken as the call site, so calling this through another helper method
            // shifts the frames and the tag names that helper instead. Any failure here or while
            // writing is swallowed.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String myTag = generateTag(caller);
            String fileContent = myTag + "->" + msg;

            if (isOpen) {
                Log.i(TAG, fileContent);
            }
            writeLog(TAG, fileContent);
        } catch (Exception e) {

        }
    }

    public static void e(String TAG, String msg) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String myTag = generateTag(caller);
            String fileContent = myTag + "->" + msg;
            if (isOpen) {
                Log.e(TAG, fileContent);
            }
            writeLog(TAG, fileContent);
        } catch (Exception e) {

        }
    }

    public static void d(String TAG, String msg) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String myTag = generateTag(caller);
            String fileContent = myTag + "->" + msg;
            if (isOpen) {
                Log.d(TAG, fileContent);
            }
            writeLog(TAG, fileContent);
        } catch (Exception e) {

        }
    }

    /**
     * Joins class name, method name and the parenthesized position from toString; e.g. a call in
     * method bar of com.x.Foo at Foo.java:42 gives "com.x.Foo.bar(Foo.java:42)".
     */
    private static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s%s";
        String callerClazzName = caller.getClassName();
        String lineString = caller.toString();
        tag = String.format(tag, callerClazzName, caller.getMethodName(), lineString.substring(lineString.lastIndexOf("(")));
        return tag;
    }

    public static void v(String TAG, String msg) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String myTag = generateTag(caller);
            String fileContent = myTag + "->" + msg;
            if (isOpen) {
                Log.v(TAG, fileContent);
            }
            writeLog(TAG, fileContent);
        } catch (Exception e) {

        }
    }

    /**
     * Logs a call chain of up to three frames, outermost first, joined by "\n call "; the
     * outermost frame is added only when the stack has at least six entries, otherwise the chain
     * starts with an empty string.
     */
    public static void i(String TAG, String msg, int callStackLevel) {
        if (!isOpen) {
            return;
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        StackTraceElement caller2 = Thread.currentThread().getStackTrace()[4];
        String caller3Tag = "";
        if (Thread.currentThread().getStackTrace().length >= 6) {
            StackTraceElement caller3 = Thread.currentThread().getStackTrace()[5];
            caller3Tag = generateTag(caller3);
        }

        String myTag = generateTag(caller);
        String stackTag = generateTag(caller2);
        String stackCalling = caller3Tag + "\n call " + stackTag + "\n call " + myTag;

        String fileContent = stackCalling + "->" + msg;

        Log.i(TAG, fileContent);
        writeLog(TAG, fileContent);
    }

    /**
     * Like the three-argument i but with two frames, the caller's caller and then the caller,
     * separated by a plain newline.
     */
    public static void e(String TAG, String msg, int callStackLevel) {
        if (!isOpen) {
            return;
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        StackTraceElement caller2 = Thread.currentThread().getStackTrace()[4];

        String myTag = generateTag(caller);
        String stackTag = generateTag(caller2);
        String stackCalling = stackTag + "\n" + myTag;

        String fileContent = stackCalling + "->" + msg;

        Log.e(TAG, fileContent);
        writeLog(TAG, fileContent);
    }


    private static void writeLog(String TAG, String fileContent) {
        if (!tagList.contains(TAG)) return;
        String dirFile = getLogDir();
        try {
            writeLog2File(dirFile, DateUtil.getCurrDayAsFormat1() + "->" + fileContent + "\n\n");

        } catch (Exception e) {
        }
    }

    /**
     * Returns root/crash/<app name>_log, with root from FileUtil.getRootFilePath; as a side effect
     * it refreshes APP_FLAG from the app_name string resource.
     */
    public static String getLogDir() {
        APP_FLAG = resources.getString(R.string.app_name);
        String rootdir = FileUtil.getRootFilePath();
        // cache dir
        String dir = rootdir + File.separator + "crash" + File.separator + APP_FLAG + "_log";
        return dir;
    }

    private static boolean writeLog2File(String fileDir, String fileContent) {
        Log.e("writelog", "fileDir=" + fileDir + ",fileContent=" + fileContent);
        if (fileDir == null || fileContent == null || fileDir.length() < 1 || fileContent.length() < 1) {
            Log.e("writelog", "Invalid param. fileDir: " + fileDir + ", fileContent: " + fileContent);
            return false;
        }

        try {
            File file = new File(fileDir);

            // if dir not exist,create it;
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
            Log.e("writelog", "to getTargetFile");
            File logfile = getTargetFile(fileDir);
            long newUpdateTime = System.currentTimeMillis();

            // More than 300000 ms (5 × 60 × 1000) since the stored last write starts a new block:
            // 190 dashes with the five_min_divider text placed before the 91st dash, followed by
            // blank lines.
            if (newUpdateTime - SPUtil.getInstance().getLong("logLastUpdateTime") > 5 * 60 * 1000) {
                String splitString = "";
                for (int i = 0; i < 190; i++) {
                    if (i == 90) {
                        splitString += resources.getString(R.string.five_min_divider);
                    }
                    splitString += "-";
                }
                fileContent = splitString + "\n\n\n" + fileContent;
            }

            // Stored after every write, so the gap is measured between consecutive file writes,
            // not from the last divider.
            SPUtil.getInstance().putLong("logLastUpdateTime", newUpdateTime);

            // Opens in append mode and closes in finally, so each call adds to the end of the
            // chosen file.
            BufferedWriter bfw = new BufferedWriter(new FileWriter(logfile, true));
            try {
                bfw.write(fileContent);
                bfw.flush();
            } finally {
                bfw.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Pads to two digits: 5 becomes "05" and 12 stays "12", so file numbers 01 to 20 sort in order
     * by name.
     */
    private static String getTwoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    // if log file too big, change
    private static final int MAX_FILE_SIZE = 150;
    /**
     * MAX_FILE_SIZE is in kilobytes: a file counts as full at 150 × 1024 = 153600 bytes, and at
     * most 20 numbered files are kept.
     */
    private static final int MAX_FILE_COUNT = 20;

    /**
     * Picks the first numbered file from _01 upward that is missing (it is created empty) or still
     * below the size limit. When all 20 are full, _01 is deleted, each _NN is renamed to _NN-1,
     * and _20, now absent, is returned so the append creates it fresh; e.g. the old _02 becomes
     * _01 and new lines go to a new _20.
     */
    private static File getTargetFile(String dir) {
        File logfile = null;
        String logfileName = APP_FLAG + "_log_";

        try {
            for (int i = 0; i < MAX_FILE_COUNT; i++) {
                logfile = new File(dir, logfileName + getTwoDigits(1 + i) + ".txt");
                if (!logfile.exists()) {
                    logfile.createNewFile();
                    break;
                }

                if (logfile.length() < MAX_FILE_SIZE * 1024) {
                    break;
                } else {
                    logfile = null;
                }
            }
            if (logfile == null) {
                new File(dir, logfileName + getTwoDigits(1) + ".txt").delete();
                for (int i = 1; i < MAX_FILE_COUNT; i++) {
                    renameFile(dir, logfileName + getTwoDigits(i + 1) + ".txt",
                            logfileName + getTwoDigits(i) + ".txt");
                }
                logfile = new File(dir, logfileName + getTwoDigits(MAX_FILE_COUNT) + ".txt");
            }
        } catch (Exception e) {
            // A null result makes the FileWriter in writeLog2File throw, and that method then
            // returns false.
            ExcepUtil.handleRuntimeException(e);
        }

        return logfile;
    }

    public static void renameFile(String fileDir, String oldFileName, String newFileName) {
        File oldfile = new File(fileDir, oldFileName);
        File newfile = new File(fileDir, newFileName);

        // Clearing the target first lets renameTo take its name; if oldFileName does not exist,
        // the only effect is that newFileName is removed.
        if (newfile.exists()) {
            newfile.delete();
        }
        oldfile.renameTo(newfile);
    }

    /**
     * Prints a long message in chunks.
     */
    public static void l(String TAG, String msg) {
        // Splits the message into chunks of 2001 minus the tag length; e.g. tag "Net" gives
        // 1998-character pieces, so a 5000-character message prints as 1998, 1998 and 1004. It
        // adds no caller tag, does not check isOpen and writes no file.
        int maxLogSize = 2001 - TAG.length();
        while (msg.length() > maxLogSize) {
            Log.i(TAG, msg.substring(0, maxLogSize));
            msg = msg.substring(maxLogSize);
        }
        Log.i(TAG, msg);
    }

}
