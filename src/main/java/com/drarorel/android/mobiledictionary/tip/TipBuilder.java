/*
 * Builder contract: setWindow fills the Tip that getTip afterwards returns.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.content.Context;

public interface TipBuilder {
    void setWindow(Context context,IListener listener,Object... objects);

    Tip getTip();
}
