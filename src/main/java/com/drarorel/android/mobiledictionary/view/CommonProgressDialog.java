package com.drarorel.android.mobiledictionary.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * The download progress dialog: a ProgressDialog with a cancel button that reports to an
 * OnOkAndCancelListener. Set the listener before show().
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }

    public void setOnOkAndCancelListener(final OnOkAndCancelListener listener) {
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onCancel(getButton(which)));
    }

    public interface OnOkAndCancelListener {
        void onCancel(View view);
    }
}
