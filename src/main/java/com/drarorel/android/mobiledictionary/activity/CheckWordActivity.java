/*
 * Builds a character-lookup screen whose four tabbed fragments (radical, pinyin, stroke count,
 * stroke order) share one ViewPager, while picked characters arrive as GetHomeCheckWordEvent posts
 * and collect in a horizontal result list. Tapping a result removes it, and switching tabs posts a
 * "return" event to the radical, pinyin and stroke-count fragments. The search button or the Back
 * key joins the collected characters into one string and posts it as a sticky event whose type is
 * chosen by DicApplication.whereCheckWord, then closes the screen. The activity stays registered
 * on the default EventBus from onCreate until onDestroy.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.CheckWordResultAdapter;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.GetHomeCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.event.SetCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;
import com.drarorel.android.mobiledictionary.fragment.RadicalFragment;
import com.drarorel.android.mobiledictionary.fragment.SpellFragment;
import com.drarorel.android.mobiledictionary.fragment.StrokesFragment;
import com.drarorel.android.mobiledictionary.fragment.StrokesOrderFragment;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.drarorel.android.mobiledictionary.view.HorizontalListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 检输入字界面
 */
public class CheckWordActivity extends BaseActivity implements View.OnClickListener, CustomEditText.OnDrawableClickListener {

    private ImageView back, close;
    private CustomEditText editText;
    private TextView search;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private HorizontalListView checkWordResultList;
    /**
     * Tab titles, kept in the same order as the fragments list so that index i labels fragment i.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    /**
     * The fragments are built with the activity itself, so each instance is the one placed in the
     * pager at the matching index (0 radical, 1 pinyin, 2 strokes, 3 stroke order).
     */
    private RadicalFragment radicalFragment = new RadicalFragment();
    private SpellFragment spellFragment = new SpellFragment();
    private StrokesFragment strokesFragment = new StrokesFragment();
    private StrokesOrderFragment strokesOrderFragment = new StrokesOrderFragment();

    private CheckWordResultAdapter checkWordResultAdapter;

    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Characters picked so far, in pick order; the search button and the Back key join them
     * without separators.
     */
    private ArrayList<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setDefaultInit so that any view lookups made from it find the
        // inflated views.
        setContentView(R.layout.activity_check_word);
        setDefaultInit();

        // Registration comes last in onCreate, and onDestroy undoes it, so events are handled only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

        back = (ImageView) findViewById(R.id.iv_search_bar_back);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        close = (ImageView) findViewById(R.id.close_fragment_check_word);
        search = (TextView) findViewById(R.id.iv_menu_search_bar);
        tabLayout = (TabLayout) findViewById(R.id.tl_check_word_fragment);
        checkWordResultList = (HorizontalListView) findViewById(R.id.check_word_activity_result);

        // 加载ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp_check_word_fragment);
        // 初始化Fragment及标题
        fragments = new ArrayList<>();
        fragments.add(radicalFragment);
        fragments.add(spellFragment);
        fragments.add(strokesFragment);
        fragments.add(strokesOrderFragment);

        titles.add("部首");
        titles.add("拼音");
        titles.add("笔画");
        titles.add("笔顺");

        // 加载ViewPager的适配器
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page other than the visible one alive, so no
        // fragment is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        // 为TabLayout添加ViewPager
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Runs on the main thread because it changes the result list; a non-sticky subscription means
     * characters posted before registration are not replayed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = false)
    public void getEvent(GetHomeCheckWordEvent event) {
        // UI updates must run on MainThread
        results.add(event.message);
        // The adapter is notified after every change to results so the list matches it.
        checkWordResultAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The selection is posted 150 ms later instead of being set at once, so it runs
                // after the change has been handed to the list; it targets count - 1, the
                // character just added, for example index 2 after a third pick.
                checkWordResultList.setSelection(checkWordResultAdapter.getCount() - 1);
            }
        }, 150);


    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(GetTransCheckWordEvent event) {
    }

    @Override
    public void initData() {

        // A fresh list is made here and given to the new adapter; from then on, items are added
        // and removed through results.
        results = new ArrayList<>();
        checkWordResultAdapter = new CheckWordResultAdapter(mContext, results);
        checkWordResultList.setAdapter(checkWordResultAdapter);
        checkWordResultAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The text field is cleared each time the screen becomes visible, including on return from
        // another screen.
        editText.setText("");
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        editText.setDrawableClickListener(this);
        checkWordResultList.setOnItemClickListener((parent, view, position, id) -> {
            // The size check means a tap on a stale position removes nothing, and the adapter is
            // notified either way.
            if (results.size() > position) {
                results.remove(position);
            }

            checkWordResultAdapter.notifyDataSetChanged();

        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // On any tab change, the same "return" message goes to three event types (radical,
                // pinyin and stroke count, the last with an empty string and 0); the stroke-order
                // fragment gets no event.
                EventBus.getDefault().post(new RadicalEvent("return"));
                EventBus.getDefault().post(new SpellEvent("return"));
                EventBus.getDefault().post(new StrokesEvent("return", "", 0));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();
                // With no picked characters, the screen shows a notice and stays open; otherwise,
                // for example, ["a", "b"] becomes "ab".
                if (results.size() > 0) {

                    for (int i = 0; i < results.size(); i++) {
                        builder.append(results.get(i));
                    }

                    // Each whereCheckWord value picks one target: "home" posts SetCheckWordEvent,
                    // while the three "trans…" values post GetTransCheckWordEvent with their
                    // engine name; postSticky keeps the event so a subscriber that registers later
                    // still receives it.
                    if (DicApplication.whereCheckWord.equals("home")) {
                        EventBus.getDefault().postSticky(new SetCheckWordEvent(builder.toString()));
                    }

                    if (DicApplication.whereCheckWord.equals("transgoogle")) {
                        EventBus.getDefault().postSticky(new
                                GetTransCheckWordEvent(builder.toString(), "google"));
                    }

                    if (DicApplication.whereCheckWord.equals("transyoudao")) {
                        EventBus.getDefault().postSticky(new
                                GetTransCheckWordEvent(builder.toString(), "youdao"));
                    }

                    if (DicApplication.whereCheckWord.equals("transbaidu")) {
                        EventBus.getDefault().postSticky(new
                                GetTransCheckWordEvent(builder.toString(), "baidu"));
                    }
                    // The screen finishes even when whereCheckWord matches none of the four
                    // values, in which case nothing is posted.
                    finish();
                } else {
                    CommonUtil.show(mContext, "未检出字符");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_search_bar_back:

                finish();

                break;

            case R.id.close_fragment_check_word:

                finish();

                break;


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the bus does not keep
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDrawableClick(View target) {
        // The drawable inside the text field acts as a clear button.
        editText.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                StringBuilder builder = new StringBuilder();
                // Unlike the search button, Back does not require any characters: with an empty
                // list, the builder stays empty and an empty string is posted to the current
                // target.
                if (results.size() > 0) {

                    for (int i = 0; i < results.size(); i++) {
                        builder.append(results.get(i));
                    }
                }

                // The same four-way dispatch as the search button, so leaving with Back also hands
                // the collected text back to the caller.
                if (DicApplication.whereCheckWord.equals("home")) {
                    EventBus.getDefault().postSticky(new SetCheckWordEvent(builder.toString()));
                }

                if (DicApplication.whereCheckWord.equals("transgoogle")) {
                    EventBus.getDefault().postSticky(new
                            GetTransCheckWordEvent(builder.toString(), "google"));
                }

                if (DicApplication.whereCheckWord.equals("transyoudao")) {
                    EventBus.getDefault().postSticky(new
                            GetTransCheckWordEvent(builder.toString(), "youdao"));
                }

                if (DicApplication.whereCheckWord.equals("transbaidu")) {
                    EventBus.getDefault().postSticky(new
                            GetTransCheckWordEvent(builder.toString(), "baidu"));
                }
                finish();
                // After finish(), false is returned, so the framework's own Back handling is
                // skipped for this key; every other key goes to the superclass.
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
