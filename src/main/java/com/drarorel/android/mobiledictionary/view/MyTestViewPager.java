package com.drarorel.android.mobiledictionary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the quick-choose screen, one list level per page (see MyTestPagerAdapter).
 */
public class MyTestViewPager extends ViewPager {

    public MyTestViewPager(Context context) {
        super(context);
    }

    public MyTestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
