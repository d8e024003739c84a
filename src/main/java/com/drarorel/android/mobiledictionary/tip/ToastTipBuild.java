/*
 * Builds a Tip around a ToastWindow that holds the messages. The context and listener arguments
 * are not used.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.content.Context;

public class ToastTipBuild implements TipBuilder {

    private Tip mTip = new Tip();

    @Override
    public void setWindow(Context context, IListener listener, Object... objects) {
        ToastWindow window = new ToastWindow();
        window.setMessage(objects);
        mTip.setWindow(window);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }
}
