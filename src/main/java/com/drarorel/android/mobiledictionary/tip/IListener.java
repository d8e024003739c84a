/*
 * Callbacks that a dialog tip fires after its OK or cancel button closes it.
 */
package com.drarorel.android.mobiledictionary.tip;

public interface IListener {
    void onOk();
    void onCancel();
}
