/*
 * Inflates the fragment_get_sentence layout as this fragment's view, with no listeners or data;
 * onCreate has to run first because initView inflates with the activity stored there.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseFragment;

public class GetSentenceFragment extends BaseFragment {
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public View initView() {
        return View.inflate(mContext, R.layout.fragment_get_sentence, null);
    }
}
