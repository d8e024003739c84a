package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The translate pages' input box: a multi-line CustomEditText whose right-hand clear icon goes to
 * the OnDrawableClickListener.
 */
public class CustomEditTextView_Transtale extends CustomEditText {

    public interface OnDrawableClickListener extends CustomEditText.OnDrawableClickListener {
    }

    public CustomEditTextView_Transtale(Context context) {
        super(context);
    }

    public CustomEditTextView_Transtale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextView_Transtale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
