/*
 * Shows the first message as a short toast through the application context. There are no buttons,
 * so the listener setter is empty, and dismisss does nothing: a shown toast simply runs for its
 * short duration.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.widget.Toast;

import com.drarorel.android.mobiledictionary.base.DicApplication;

public class ToastWindow implements Window {
    private Object[] mMsg;
    @Override
    public void show() {
        // A missing or empty message array shows no toast.
        if (mMsg == null || mMsg.length < 1){
            return;
        }
        Toast.makeText(DicApplication.getInstance(),mMsg[0].toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setMessage(Object... objects) {
        this.mMsg = objects;
    }

    @Override
    public void setOnClickListener(IListener listener) {

    }

    @Override
    public void dismisss() {

    }
}
