/*
 * Process-wide singleton over the SharedPreferences file named after the package. init must run
 * with a Context before getInstance(), which only returns the stored field and gives null until
 * then. Every put commits at once through the one shared Editor.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private static SPUtil instance;

	private static SPUtil getInstance(Context context) {
		synchronized (SPUtil.class) {
			if (instance == null) {
				instance = new SPUtil(context);
			}
		}
		return instance;
	}

	public static SPUtil getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// Repeated init calls keep the first instance, so a Context passed later is ignored.
		instance = getInstance(context);
	}

	private SPUtil(Context context) {
		sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		edit = sp.edit();
	}

	public void putBoolean(String key, boolean value) {
		edit.putBoolean(key, value);
		edit.commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		edit.putString(key, value);
		edit.commit();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putInt(String key, int value) {
		edit.putInt(key, value);
		edit.commit();

	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}
	
	public void putLong(String key, long value) {
		edit.putLong(key, value);
		edit.commit();
		
	}
	
	public long getLong(String key) {
		// Absent keys read as -1 here, unlike 0 for getInt and an empty string for getString.
		return sp.getLong(key, -1);
	}
	
}
