/*
 * Shows four kinds of modal dialogs: a two-button delete/confirm dialog and three single-OK tip
 * dialogs. Each method builds a fresh Dialog, inflates a layout, fills its TextViews, wires click
 * handlers, calls show(), and then adjusts the window's layout params. Button handlers call the
 * caller's listener first and dismiss the dialog second, so if the listener throws, the dialog
 * stays open. The DialogListener and CommonDialogListener interfaces carry the callbacks.
 */
package com.drarorel.android.mobiledictionary.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

public class CommonDialogUtil {
    /**
     * Not used by the show methods. Each click handler dismisses the dialog created by its own
     * call.
     */
    private static Dialog dialog;

    /**
     * isLeft picks between two layouts, which must both contain content, cancle and sure views. A
     * null or empty button text hides that button and attaches no handler, so the matching
     * listener method can never fire. The listener is needed only when at least one text is
     * non-empty.
     */
    public static void showDeleteDialog(Context context, String content, String textLeft, String textRight, boolean isLeft, final DialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.commondialog);
        View layout;
        if (isLeft) {
            layout = View.inflate(context, R.layout.delete_leftcommon_dialog,
                    null);
        } else {
            layout = View.inflate(context, R.layout.delete_rightcommon_dialog,
                    null);
        }


        TextView contentView = (TextView) layout.findViewById(R.id.content);
        TextView cancleView = (TextView) layout.findViewById(R.id.cancle);
        TextView sureView = (TextView) layout.findViewById(R.id.sure);
        contentView.setText(content);
        if(textLeft==null||textLeft.equals("")){
            cancleView.setVisibility(View.GONE);
        }else{
            cancleView.setText(textLeft);
            cancleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left (cancle) view reports through leftClick; the captured dialog is the
                    // one built by this call.
                    listener.leftClick(view);
                    dialog.dismiss();
                }
            });
        }
        if(textRight==null||textRight.equals("")){
            sureView.setVisibility(View.GONE);
        }else{
            sureView.setText(textRight);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.rightClick(view);
                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(layout);
        // Touching outside dismisses the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window params are changed after show(): full width and content height, with bottom
        // gravity and the bottomDialog_Animation window animation style.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog_Animation);
        window.setAttributes(lp);
    }


    /**
     * One OK button; outside touches do not close it, so the usual way out through the UI is the
     * OK tap, which runs listener.click before dismissing.
     */
    public static void showCommonDialog(Context context, String content, final CommonDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = View.inflate(context, R.layout.layout_style4_tip,
                null);

        TextView contentView = (TextView) layout.findViewById(R.id.style4_tips);
        TextView okView = (TextView) layout.findViewById(R.id.style4_ok);
        contentView.setText(content);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click(view);
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same as showCommonDialog except that an outside touch closes the dialog without invoking
     * listener.click.
     */
    public static void showClearDialog(Context context, String content, final CommonDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = View.inflate(context, R.layout.layout_style4_tip,
                null);

        TextView contentView = (TextView) layout.findViewById(R.id.style4_tips);
        TextView okView = (TextView) layout.findViewById(R.id.style4_ok);
        contentView.setText(content);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click(view);
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Needs no listener: the OK button only dismisses, and outside touches are ignored.
     */
    public static void showLoginDialog(Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = View.inflate(context, R.layout.layout_style4_tip,
                null);

        TextView contentView = (TextView) layout.findViewById(R.id.style4_tips);
        TextView okView = (TextView) layout.findViewById(R.id.style4_ok);
        contentView.setText(content);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * leftClick is bound to the cancle view and rightClick to the sure view; each is followed by
     * dismissal of the dialog.
     */
    public interface  DialogListener{
        public  void leftClick(View view);
        public  void rightClick(View view);
    }


    /**
     * Callback for the single OK button of showCommonDialog and showClearDialog.
     */
    public interface  CommonDialogListener{
        public  void click(View view);
    }
}
