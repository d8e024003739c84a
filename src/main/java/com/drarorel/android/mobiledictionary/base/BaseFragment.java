/*
 * Lets a page build its view through initView, then run initData and initListener in that order
 * once the host activity exists. mActivity, set in onCreate, backs toActivity and subclasses.
 */
package com.drarorel.android.mobiledictionary.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's pages: initView builds the page's view; initData and initListener run once
 * the host activity is created.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mActivity stays null until onCreate runs, so subclasses and toActivity can rely on it
        // only from then on.
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view from initView exists, so initData and initListener can look up its
        // children.
        initData();
        initListener();
    }

    public abstract View initView();

    public void initData() {
    }

    public void initListener() {
    }

    protected void toActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(mActivity, clazz));
    }
}
