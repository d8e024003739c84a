/*
 * Draws a list of letters in equal-height cells down the view and maps a touch's height to a cell.
 * Pressing or sliding onto a new cell highlights it, tints the background, reports the letter and
 * shows it in the attached TextView; lifting or cancelling clears all of that.
 */
package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside a sorted list: the letters of setList stacked from top to bottom. Touching
 * or sliding over a letter reports it to the OnTouchingLetterChangedListener and shows it large in
 * the TextView of setTextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the touched letter, or -1 when none is held.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setList(List<String> letters) {
        // Keeps the caller's list itself and leaves choose as it was.
        this.letters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.learn_text : R.color.learn_letter));
            // The baseline sits half a text size below the cell's middle: a 260-high bar with 26
            // letters has cells of 10, so with text size 12 letter 0's baseline is at 11.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        // Scales y to a cell: y 135 on a 260-high bar of 26 letters gives 13.5, truncated to 13;
        // with no letters every index is out of range and ignored.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // Only a change of letter reports, so sliding within one cell does not repeat the
        // callback.
        if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            setBackgroundColor(getResources().getColor(R.color.learn_letter_touched));
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
            if (textView != null) {
                textView.setText(letters.get(index));
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true for every event keeps the gesture's later events coming here.
        return true;
    }
}
