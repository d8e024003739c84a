/*
 * Carries one int progress value in the public mProgress field, with no range check.
 */
package com.drarorel.android.mobiledictionary.event;

public class ProgressEvent {
    public  int mProgress;

    public ProgressEvent(int progress){
        mProgress=progress;
    }
}
