package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list that does not scroll by itself: it is as tall as all its rows, so that it can
 * sit inside a scrolling page.
 */
public class NoScrollSwipeMenuListView extends SwipeMenuListView {

    public NoScrollSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
