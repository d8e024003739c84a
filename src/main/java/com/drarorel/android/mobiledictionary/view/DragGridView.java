package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stroke-order keyboard's input grid: one cell per entered stroke, a tap on a cell reaching
 * the OnItemClickListener. Its callers only set an adapter and that listener (StrokesOrderFragment
 * rebuilds the stroke code from taps alone), so cells are not reordered by dragging.
 */
public class DragGridView extends NoScrollGridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
