/*
 * Shows a GetWordFragment page and a GetSentenceFragment page in a ViewPager, with a TabLayout
 * linked to the pager so each page gets a tab and tapping a tab or swiping moves between them. All
 * the setup is in initView, which looks views up in the layout that onCreate sets first. initData
 * and initListener are empty.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.fragment.GetSentenceFragment;
import com.drarorel.android.mobiledictionary.fragment.GetWordFragment;

import java.util.ArrayList;

public class PhotoSearchActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private MyPagerAdapter adapter;
    private ArrayList<Fragment> fragments;


    /**
     * Filled in initView in the same order as fragments, so the title at each index belongs to the
     * fragment at that index.
     */
    private ArrayList<String> titles = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_search);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        viewPager = ((ViewPager) findViewById(R.id.vp_activity_photo_search));
        tabLayout = ((TabLayout) findViewById(R.id.tl_activity_photo_search));

        fragments = new ArrayList<>();
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);

        //添加界面
        fragments.add(new GetWordFragment());
        fragments.add(new GetSentenceFragment());

        //添加标题
        titles.add("取词");
        titles.add("取句");

        // Both lists are filled before the adapter is attached and the tabs are linked to the
        // pager.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
