/*
 * Shows a modal dialog with the first message as its text and a single OK button. Messages and
 * listener must be stored before show, which does nothing without at least one message or a
 * context. OK dismisses the dialog and then calls onOk if a listener is set; onCancel is never
 * called from here. Unlike the style 2 and style 7 windows, show keeps the dialog's default window
 * background.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

public class Style4Window implements Window {
    private String TAG = getClass().getSimpleName();
    private Dialog mAlertDialog;
    private Object[] mMsg;
    private Context mContext;
    private IListener mListener;

    public Style4Window(Context context){
        this.mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show() {
        // An empty or missing message array ends show before anything is inflated.
        if (mMsg == null || mMsg.length < 1){
            return;
        }
        if (mContext == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_style4_tip, null, false);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView ok = (TextView) view.findViewById(R.id.style4_ok);
        TextView tip = (TextView) view.findViewById(R.id.style4_tips);
        tip.setText(mMsg[0].toString());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK is the only way to close the dialog, since outside touches are disabled
                // below.
                mAlertDialog.dismiss();
                if (mListener != null){
                    mListener.onOk();
                }
            }
        });

        // A visible dialog is dismissed and shown again unchanged; otherwise a new one is built
        // from this view.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }else{
            mAlertDialog = new Dialog(mContext, R.style.dialog);
            mAlertDialog.setContentView(view);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }

        mAlertDialog.show();
    }

    @Override
    public void setMessage(Object... objects) {
        this.mMsg = objects;
    }

    @Override
    public void dismisss() {
        if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
