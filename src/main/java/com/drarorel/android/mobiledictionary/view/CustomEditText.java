package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The search bar's input box. Its right-hand compound drawable (the clear icon) acts as a button:
 * a tap that ends on it goes to the OnDrawableClickListener instead of the text.
 */
public class CustomEditText extends EditText {

    public interface OnDrawableClickListener {
        void onDrawableClick(View target);
    }

    private OnDrawableClickListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(OnDrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableClickListener.onDrawableClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
