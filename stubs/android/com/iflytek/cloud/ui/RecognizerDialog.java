package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;

/** Part of the iFlytek speech stand-in: the SDK's own listening dialog, which the app never shows. */
public class RecognizerDialog {

    public RecognizerDialog(Context context, InitListener listener) {
    }
}
