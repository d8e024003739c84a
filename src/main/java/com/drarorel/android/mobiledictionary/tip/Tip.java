/*
 * Holds one Window set by a builder. show and dimiss forward to it and do nothing until a window
 * has been set.
 */
package com.drarorel.android.mobiledictionary.tip;

/**
 * Product: the tip of object
 */
public class Tip {
    private Window mWin;

    public void setWindow(Window window){
        this.mWin = window;
    }

    public void show(){
        if (mWin == null){
            return;
        }
        mWin.show();
    }

    public void dimiss(){
        if (mWin == null){
            return;
        }
        mWin.dismisss();
    }
}
