/*
 * Registration screen that shows FastRegisterFragment and OrdinaryRegisterFragment as pages 0 and
 * 1 of a ViewPager, with two text tabs above. The tabs and the pager are kept in step both ways:
 * tapping a tab calls changeSelect and sets the page, and swiping calls changeSelect from the page
 * listener. The activity registers with EventBus in onCreate and unregisters in onDestroy, and a
 * CloseRegister event closes it.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.RegisterViewPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.event.CloseRegister;
import com.drarorel.android.mobiledictionary.fragment.FastRegisterFragment;
import com.drarorel.android.mobiledictionary.fragment.OrdinaryRegisterFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册的界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager mViewPager;
    private LinearLayout top_bar;
    private TextView fast_text;
    private TextView real_name_text;
    private RegisterViewPagerAdapter mPagerAdapter;
    private List<Fragment> mFragmentList;
    /**
     * view_fast and view_real_name are indicators under the two tabs. The visible one marks the
     * chosen tab.
     */
    private View view_real_name;
    private View view_fast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setDefaultInit();
        // Registration comes after setDefaultInit. It must stay paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);

        top_bar = (LinearLayout) findViewById(R.id.top_bar);
        fast_text = (TextView) findViewById(R.id.fast_text);
        real_name_text = (TextView) findViewById(R.id.real_name_text);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_register);
        view_real_name = findViewById(R.id.view_real_name);
        view_fast = findViewById(R.id.view_fast);
    }

    @Override
    protected void initData() {
        mFragmentList = new ArrayList<>();
        // 创建一个集合,装填Fragment
        FastRegisterFragment fastRegisterFragment = new FastRegisterFragment();
        OrdinaryRegisterFragment ordinaryRegisterFragment = new OrdinaryRegisterFragment();
        // The order here fixes the page indexes: 0 is FastRegisterFragment and 1 is
        // OrdinaryRegisterFragment. changeSelect and onClick use the same indexes.
        mFragmentList.add(fastRegisterFragment);
        mFragmentList.add(ordinaryRegisterFragment);
        // 初始化适配器
        mPagerAdapter = new RegisterViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // ViewPager加载适配器
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);//设置当前的选择状态
        // The highlight for page 0 is set directly rather than left to a page-change callback.
        changeSelect(0);
    }

    /**
     * MainThread delivery makes finish run on the main thread. With sticky false, only
     * CloseRegister events posted while this screen is registered close it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = false)
    public void onEvent(CloseRegister closeRegister){
        finish();
    }

    @Override
    protected void initListener() {
        fast_text.setOnClickListener(this);
        real_name_text.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 exist, and any other value is ignored.
                int position1 = mViewPager.getCurrentItem();
                switch (position1) {
                    case 0:
                        changeSelect(0);
                        break;
                    case 1:
                        changeSelect(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both tabs and the back icon. A tab tap calls changeSelect first, and
        // the page listener may call it again with the same value, which leaves the state
        // unchanged.
        switch (v.getId()) {
            case R.id.fast_text:
                changeSelect(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.real_name_text:
                changeSelect(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 改变选择状态
     *
     * @param position 对应的position的select状态
     */
    private void changeSelect(int position) {
        // Any position other than 0 selects the second tab. For example, 1 selects real_name_text
        // and shows view_real_name. The hidden indicator is INVISIBLE rather than GONE, so it
        // keeps its space and the layout does not shift.
        if (position == 0) {
            fast_text.setSelected(true);
            real_name_text.setSelected(false);
            view_fast.setVisibility(View.VISIBLE);
            view_real_name.setVisibility(View.INVISIBLE);
        } else {
            fast_text.setSelected(false);
            real_name_text.setSelected(true);
            view_real_name.setVisibility(View.VISIBLE);
            view_fast.setVisibility(View.INVISIBLE);
        }
    }
}
