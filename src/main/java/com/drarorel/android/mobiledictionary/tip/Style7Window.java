/*
 * Shows a modal dialog with two text lines, taken from message elements 0 and 1, and an OK button
 * that only closes it. show logs and returns when fewer than two messages are stored, and returns
 * silently without a context. The stored listener is never invoked by either button or by
 * dismisss.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

public class Style7Window implements Window {
    private String TAG = getClass().getSimpleName();
    private Dialog mAlertDialog;
    private Object[] mMsg;
    private Context mContext;
    private IListener mListener;

    public Style7Window(Context context){
        this.mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show() {
        // Two elements are needed because both text fields are filled; for example, a one-element
        // array such as {"saved"} is rejected here.
        if (mMsg == null || mMsg.length < 2){
            LogSuperUtil.v(TAG,"mMsg size < 2 or null");
            return;
        }
        if (mContext == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_style7_tip, null, false);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView ok = (TextView) view.findViewById(R.id.style7_ok);
        TextView tip1 = (TextView) view.findViewById(R.id.style7_tips_1);
        tip1.setText(mMsg[0].toString());
        TextView tip2 = (TextView) view.findViewById(R.id.style7_tips_2);
        tip2.setText(mMsg[1].toString());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is the whole action: no listener callback follows.
                mAlertDialog.dismiss();
            }
        });

        // An already visible dialog is dismissed and shown again with its old content; otherwise a
        // new dialog wraps this view.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }else{
            mAlertDialog = new Dialog(mContext, R.style.dialog);
            mAlertDialog.setContentView(view);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        // A transparent window background leaves only the layout visible.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
        // Logged even when there was no dialog to close.
        LogSuperUtil.v(TAG,"windown dismiss");
    }
}
