package com.drarorel.android.mobiledictionary.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.drarorel.android.mobiledictionary.base.BaseFragment;

/**
 * The 英语词典 page of ResultFragment's dictionary pages. Nothing in the code names what it lists
 * (its siblings each name their dictionary kind in a filter), so this page has nothing to show.
 */
public class EnglishDictFragment extends BaseFragment {

    @Override
    public View initView() {
        return new FrameLayout(mActivity);
    }
}
