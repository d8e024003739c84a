package com.drarorel.android.mobiledictionary.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.drarorel.android.mobiledictionary.base.BaseFragment;

/**
 * The 英语词典 page that ResultFragment declares beside its other dictionary pages. ResultFragment
 * creates none of them (it shows the recommend page only), so this page has nothing to show.
 */
public class EnglishDictFragment extends BaseFragment {

    @Override
    public View initView() {
        return new FrameLayout(mActivity);
    }
}
