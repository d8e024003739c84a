/*
 * Has no fields or methods; an instance carries nothing but its type.
 */
package com.drarorel.android.mobiledictionary.event;

public class StartCheckWordEvent {
}
