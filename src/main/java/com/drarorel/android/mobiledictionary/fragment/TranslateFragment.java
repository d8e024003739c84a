/*
 * Hosts three child translation pages in a ViewPager under three title tabs, each with an
 * indicator view below it. A tab click and a page swipe both go through changeSelect, so the
 * highlighted tab and its indicator always match the visible page. All three child fragments are
 * created in initData and kept alive by the offscreen limit.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.adapter.TranslateViewPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.GooglePopEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TranslateFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private TextView tv_google, tv_baidu, tv_youdao;
    private View view_google, view_baidu, view_youdao;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private TranslateViewPagerAdapter mPagerAdapter;
    private Google_transFragment google_transFragment;
    private Baidu_transFragment baidu_transFragment;
    private Youdao_transFragment youdao_transFragment;
    private MainActivity mMainActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        // The host activity must be a MainActivity, or this cast throws.
        mMainActivity = (MainActivity) mActivity;

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_translate, null);
        tv_google = (TextView) view.findViewById(R.id.tv_google);
        tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);
        tv_youdao = (TextView) view.findViewById(R.id.tv_youdao);
        view_google = view.findViewById(R.id.view_google);
        view_baidu = view.findViewById(R.id.view_baidu);
        view_youdao = view.findViewById(R.id.view_youdao);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_translate);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mFragmentList = new ArrayList<>();
        google_transFragment = new Google_transFragment();
        baidu_transFragment = new Baidu_transFragment();
        youdao_transFragment = new Youdao_transFragment();

        mFragmentList.add(google_transFragment);
        mFragmentList.add(baidu_transFragment);
        mFragmentList.add(youdao_transFragment);
        // The child fragment manager nests the pages under this fragment rather than under the
        // activity.
        mPagerAdapter = new TranslateViewPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 is more than the two neighbours any of the three pages can have, so no page
        // is destroyed when the user switches away.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        // The tab state is set directly for page 0 at startup.
        changeSelect(0);
    }


    private void postGooglePopEvent() {
        // The event is posted as sticky, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new GooglePopEvent());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_google.setOnClickListener(this);
        tv_baidu.setOnClickListener(this);
        tv_youdao.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, which equals position once a page is selected.
                // Any other value leaves the tabs unchanged.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        changeSelect(0);
                        break;
                    case 1:
                        changeSelect(1);
                        break;
                    case 2:
                        changeSelect(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeSelect(int position) {
        // 0 and 1 pick the first two tabs, and any other value picks the third. INVISIBLE keeps
        // each indicator's space, so the tabs do not shift.
        if (position == 0) {
            tv_google.setSelected(true);
            tv_baidu.setSelected(false);
            tv_youdao.setSelected(false);
            view_google.setVisibility(View.VISIBLE);
            view_baidu.setVisibility(View.INVISIBLE);
            view_youdao.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            tv_google.setSelected(false);
            tv_baidu.setSelected(true);
            tv_youdao.setSelected(false);
            view_google.setVisibility(View.INVISIBLE);
            view_baidu.setVisibility(View.VISIBLE);
            view_youdao.setVisibility(View.INVISIBLE);
        } else {
            tv_google.setSelected(false);
            tv_baidu.setSelected(false);
            tv_youdao.setSelected(true);
            view_google.setVisibility(View.INVISIBLE);
            view_baidu.setVisibility(View.INVISIBLE);
            view_youdao.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_google:
                // The tab is highlighted before the page changes. The page listener then calls
                // changeSelect again with the same index, which has no further effect.
                changeSelect(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_baidu:
                changeSelect(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_youdao:
                changeSelect(2);
                mViewPager.setCurrentItem(2);
                break;
        }
    }



}
