/*
 * Returns the Tip that a TipBuilder has already filled with its window.
 */
package com.drarorel.android.mobiledictionary.tip;

public class Direct {
    private TipBuilder mBuilder;

    public Direct(TipBuilder mBuilder) {
        this.mBuilder = mBuilder;
    }

    public Tip constructor(){
        return mBuilder.getTip();
    }
}
