/*
 * Shows an adapter's items as one row of children, each built anew by fill whenever the adapter is
 * set or reports a change. Touches go to a gesture detector: drags change scrollOffset and request
 * a layout, and taps are matched to a child by its horizontal span. onMeasure sums the children's
 * natural widths, and onLayout applies any position given to setSelection, clamps the offset and
 * places the children left to right, shifted by it.
 */
package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out side by side in one row and scrolls sideways by dragging. A tap
 * on an item reaches the OnItemClickListener; setSelection scrolls an item into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the row is scrolled, in pixels from its start. */
    private int scrollOffset;
    /**
     * Position to bring into view at the next layout, or INVALID_POSITION for none; onLayout
     * resets it after one use.
     */
    private int pendingSelection = INVALID_POSITION;
    private final GestureDetector gestures;

    /**
     * Rebuilds every child on any change; setAdapter moves this observer from the old adapter to
     * the new one, so a replaced adapter no longer triggers rebuilds.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // row moves left; onLayout clamps it, so overshoot here is harmless.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index equals its adapter position, since fill adds one child per item
                // in order; only x is checked.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        fill();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Deferred because item widths are known only after measuring.
        pendingSelection = position;
        requestLayout();
    }

    /** One child per item, rebuilt whenever the data changes. */
    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView means no view is reused; a null adapter leaves the row empty.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // No layout request per child; the single requestLayout after the loop covers them
            // all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be as tall as this view allows, or any height when the parent sets no
        // limit; their widths are never constrained.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int room = getWidth() - getPaddingLeft() - getPaddingRight();
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
            if (i == pendingSelection) {
                // Aligns the selected item's right edge with the visible edge: widths of 100, room
                // 250 and position 4 give total 500 and offset 250, so the item spans 150 to 250.
                scrollOffset = total - room;
            }
        }
        pendingSelection = INVALID_POSITION;
        // Keeps the offset between 0 and the overflow; when items fit (total 200, room 250) the
        // upper bound is negative and the offset becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - room));
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        // The detector sees each event before the children, so a drag starting on a child still
        // scrolls the row.
        return super.dispatchTouchEvent(event) | handled;
    }
}
