/*
 * Shows two history pages, browsing history first and query history second, in a scrollable tab
 * pager, and jumps back to the first page whenever a ChangeSearchFragmentEvent arrives. initView
 * builds the pager before it registers on the EventBus, so a sticky event delivered during
 * registration finds the pager already made.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.ChangeSearchFragmentEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment {
    private Context mContext;
    private TabLayout history_tabLayout;
    private ViewPager history_viewPager;
    private QueryHistoryFragment queryHistoryFragment;
    private BrowsingHistoryFragment browsingHistoryFragment;

    private MyPagerAdapter history_adapter;
    final private ArrayList<String> historyTitles = new ArrayList<>();
    private ArrayList<Fragment> historyFragment = new ArrayList<>();

    /**
     * Keeps initView from registering a second time when the view is made again; onDestroy
     * unregisters only when this is set.
     */
    private boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_search, null);
        browsingHistoryFragment = new BrowsingHistoryFragment();
        queryHistoryFragment = new QueryHistoryFragment();
        history_tabLayout = (TabLayout) view.findViewById(R.id.tl_history_activity_search);
        history_viewPager = (ViewPager) view.findViewById(R.id.vp_history_activity_search);
        // Emptied first so a repeated initView does not append the two pages and titles again,
        // which would give four tabs.
        historyFragment.clear();
        historyTitles.clear();
        historyFragment.add(browsingHistoryFragment);
        historyFragment.add(queryHistoryFragment);
        historyTitles.add("浏览记录");
        historyTitles.add("查询记录");


        // Pages and titles match by index: the browsing page goes with the first title, the query
        // page with the second.
        history_adapter = new MyPagerAdapter(getChildFragmentManager(), historyFragment, historyTitles);
        history_viewPager.setAdapter(history_adapter);
        history_tabLayout.setupWithViewPager(history_viewPager);
        history_tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Registered here, after setAdapter, and not in onCreate: a sticky
        // ChangeSearchFragmentEvent is delivered during register and calls setCurrentItem on
        // history_viewPager, which must exist by then.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }


        return view;
    }


    /**
     * Page 0 is the browsing history page, the first one added in initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void changeFrament(ChangeSearchFragmentEvent event) {
        history_viewPager.setCurrentItem(0);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
