/*
 * Carries a final message string plus a BH string and an int num, all set together by the
 * constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class StrokesEvent {
    public final String message;
    public String BH;
    public int num;

    public StrokesEvent(String message, String BH, int num) {
        this.message = message;
        this.BH = BH;
        this.num = num;
    }
}
