/*
 * Rethrows any exception wrapped in a RuntimeException while the static flag stays true.
 */
package com.drarorel.android.mobiledictionary.util;

public class ExcepUtil {

	private static boolean flag = true;

	public static void handleRuntimeException(Exception e) {
		if (flag) {
			throw new RuntimeException(e);
		}
	}

}
