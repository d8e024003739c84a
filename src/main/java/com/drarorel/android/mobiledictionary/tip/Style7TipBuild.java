/*
 * Builds a Tip around a Style7Window that holds the messages. The listener argument is not handed
 * to the window.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.content.Context;

public class Style7TipBuild implements TipBuilder {

    private Tip mTip = new Tip();
    @Override
    public void setWindow(Context context, IListener listener, Object... objects) {
        Style7Window window = new Style7Window(context);
        window.setMessage(objects);
        mTip.setWindow(window);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }
}
