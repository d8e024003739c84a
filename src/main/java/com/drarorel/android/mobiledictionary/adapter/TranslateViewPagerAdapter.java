package com.drarorel.android.mobiledictionary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The Translate page's engine pages, one fragment each, in list order.
 */
public class TranslateViewPagerAdapter extends RegisterViewPagerAdapter {

    public TranslateViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
