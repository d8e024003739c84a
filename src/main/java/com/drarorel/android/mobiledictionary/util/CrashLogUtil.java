/*
 * Formats a throwable into a crash report headed by the app name and local time, saves it as a log
 * file under external storage, then broadcasts the report text.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.drarorel.android.mobiledictionary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogUtil {

	public static String saveCrashInfo2File(Context context, Throwable ex) {
		LogSuperUtil.i("mycrash", "saveCrashInfo2File");
		long timestamp = System.currentTimeMillis();
		String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
				.format(new Date());
		StringBuffer sb = new StringBuffer();
		String appname = context.getResources().getString(R.string.app_name);
		sb.append(appname + "---" + time + "\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// The loop below appends each nested cause's own trace after the top-level one.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			String fileName = "crash-" + time + "@" + appname + "-"
					+ timestamp + ".log";
			// The file is written and the broadcast sent only when external storage is mounted;
			// otherwise the name is still returned although no file exists.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.toString() + "/crash/" + appname + "/";
				LogSuperUtil.i("mycrash", "path=" + path);
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
				// Sent only after the write succeeds, since any exception above jumps to the catch
				// and skips it.
				Intent error = new Intent();
				error.putExtra("error", sb.toString());
				error.setAction("ACTION_ERROR_HAPPEN");
				context.sendBroadcast(error);
			}
			return fileName;
		} catch (Exception e) {
			LogSuperUtil.i("mycrash", "e=" + e);
		}
		// Null signals a failure such as the file stream failing to open or write.
		return null;
	}
}
