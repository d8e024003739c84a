/*
 * Builds a Tip around a Style4Window: setWindow gives a new window the messages and listener, then
 * attaches it to the builder's single Tip, which getTip returns.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.content.Context;

public class Style4TipBuild implements TipBuilder {
    private Tip mTip = new Tip();

    @Override
    public void setWindow(Context context, IListener listener,Object... objects) {
        Style4Window window = new Style4Window(context);
        window.setMessage(objects);
        window.setOnClickListener(listener);
        mTip.setWindow(window);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }
}
