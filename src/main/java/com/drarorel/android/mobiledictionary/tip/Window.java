/*
 * Display contract that Tip drives: store messages and listener, then show or dismisss.
 */
package com.drarorel.android.mobiledictionary.tip;

public interface Window {
    void show();

    void setOnClickListener(IListener listener);

    void setMessage(Object... objects);

    void dismisss();
}
