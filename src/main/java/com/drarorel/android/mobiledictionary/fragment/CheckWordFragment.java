/*
 * Shows four word-lookup pages (radical, pinyin, strokes, stroke order) in a ViewPager linked to a
 * TabLayout, and puts them back to their start state when asked. initView builds the view and then
 * registers this fragment on the default EventBus. The close button and a sticky
 * RefreshCheckWordEvent do the same reset: select the first tab and post "return" events to the
 * pinyin, strokes and radical pages. onDestroy unregisters the fragment.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.event.RefreshCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class CheckWordFragment extends BaseFragment {

    //设置标题
    private ArrayList<String> titles = new ArrayList<>();
    //定义fragment的存储数组
    private ArrayList<Fragment> fragments;

    //tabLayout显示fragment的标题
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;

    //关闭fragment按钮
    private ImageView close;

    private Context mContext;

    /**
     * The pages are created together with this fragment, so each call to initView puts the same
     * four instances into the list.
     */
    private RadicalFragment radicalFragment = new RadicalFragment();
    private SpellFragment spellFragment = new SpellFragment();
    private StrokesFragment strokesFragment = new StrokesFragment();
    private StrokesOrderFragment strokesOrderFragment = new StrokesOrderFragment();

    //注册成功标志
    private boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //上下文对象
        mContext = mActivity;

    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.fragment_checkword, null);

        close = (ImageView) view.findViewById(R.id.close_fragment_check_word);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_check_word_fragment);
        viewPager = (ViewPager) view.findViewById(R.id.vp_check_word_fragment);

        //将fragment存储到数组中
        fragments = new ArrayList<>();
        fragments.add(radicalFragment);
        fragments.add(spellFragment);
        fragments.add(strokesFragment);
        fragments.add(strokesOrderFragment);

        //设置标题
        titles.add("部首");
        titles.add("拼音");
        titles.add("笔画");
        titles.add("笔顺");

        //通过adapter进行加载fragment  getChildFragmentManager()---用于嵌套的fragment
        adapter = new MyPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page alive next to the current one, so
        // no page is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);

        //绑定viewpager
        tabLayout.setupWithViewPager(viewPager);

        //关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 0 is the radical page, so closing always goes back to it.
                tabLayout.getTabAt(0).select();
                EventBus.getDefault().post(new SpellEvent("return"));
                EventBus.getDefault().post(new StrokesEvent("return", "", 0));
                EventBus.getDefault().post(new RadicalEvent("return"));

            }
        });

        //注册事件
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * when register runs. tabLayout is already set by then, and delivery on the main thread lets
     * it change the UI.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void getEvent(RefreshCheckWordEvent event) {
        tabLayout.getTabAt(0).select();
        EventBus.getDefault().post(new SpellEvent("return"));
        EventBus.getDefault().post(new StrokesEvent("return", "", 0));
        EventBus.getDefault().post(new RadicalEvent("return"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
