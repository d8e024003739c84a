/*
 * Shows a modal dialog with the first message as its text, plus OK and cancel buttons. setMessage
 * and setOnClickListener store state that show reads later, so both must be called before show.
 * Without a message or a context, show does nothing. Each button dismisses the dialog and then
 * informs the listener, if one is set. dismisss closes the dialog only while it is showing.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

public class Style2Window implements Window {
    private String TAG = getClass().getSimpleName();
    private Dialog mAlertDialog;
    private Object[] mMsg;
    private Context mContext;
    private IListener mListener;

    public Style2Window(Context context){
        this.mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show() {
        // Only element 0 is displayed; any further elements are ignored.
        if (mMsg == null || mMsg.length < 1){
            return;
        }
        if (mContext == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_style2_tip, null, false);
        TextView ok = (TextView) view.findViewById(R.id.style2_ok);
        TextView tip = (TextView) view.findViewById(R.id.style2_tips);
        tip.setText(mMsg[0].toString());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs; with no listener set, the button
                // only closes the dialog.
                mAlertDialog.dismiss();
                if (mListener != null){
                    mListener.onOk();
                }
            }
        });

        view.findViewById(R.id.style2_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                if (mListener != null){
                    mListener.onCancel();
                }
            }
        });

        // A dialog that is already visible is dismissed and shown again with its existing content.
        // Otherwise a new dialog is built around the freshly inflated view, and touching outside
        // it does not close it.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }else{
            mAlertDialog = new Dialog(mContext, R.style.dialog);
            mAlertDialog.setContentView(view);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        // A transparent window background leaves only the inflated layout visible.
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
    }
}
