/*
 * Declares an empty class with no fields or methods.
 */
package com.drarorel.android.mobiledictionary.util;

public class MenuUtil {

}
