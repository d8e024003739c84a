package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

/**
 * A vertical layout around a list that loads more when the list, scrolled to its end, is pulled
 * further up: the footer (progress and a label) shows and the OnFooterLoadListener runs, once,
 * until the caller reports onFooterLoadFinish. Every caller switches pulling down to refresh off,
 * and this view has no such header.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /** The footer: a progress indicator and the "loading" label. */
    public static class FooterView extends LinearLayout {
        private final ProgressBar progressBar;

        public FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(4 * padding, 4 * padding));
            TextView label = new TextView(context);
            label.setText(R.string.pull_loading);
            addView(label);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    private final FooterView footerView;
    private final int touchSlop;
    private OnFooterLoadListener footerLoadListener;
    private boolean loading;
    private float downY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        footerView = new FooterView(context);
        footerView.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        // pulling down to refresh is not offered; see the class comment
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !loading && footerLoadListener != null
                && downY - ev.getY() > touchSlop && listAtEnd()) {
            loading = true;
            footerView.setVisibility(VISIBLE);
            footerLoadListener.onFooterLoad(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the list inside shows its last row in full. */
    private boolean listAtEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child;
                int count = list.getCount();
                View last = list.getChildAt(list.getChildCount() - 1);
                return count > 0 && list.getLastVisiblePosition() == count - 1
                        && (last == null || last.getBottom() <= list.getHeight());
            }
        }
        return false;
    }
}
