package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator laid over a screen: setState(0) shows it while data loads, any other state
 * (2 = done) hides it. Hidden until the first load starts.
 */
public class LoadDataProgress extends FrameLayout {

    public LoadDataProgress(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        setVisibility(GONE);
    }

    public void setState(int state) {
        setVisibility(state == 0 ? VISIBLE : GONE);
    }
}
