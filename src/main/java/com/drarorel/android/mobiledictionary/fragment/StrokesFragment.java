/*
 * Holds a stroke-count list fragment and a stroke detail fragment in one container and switches
 * between them in response to StrokesEvent messages from the default EventBus. initData adds both
 * children under fixed tags with the detail hidden, or reuses the instances the child manager
 * already holds. changeFragment then swaps visibility in one transaction. The subscription lasts
 * from onCreate to onDestroy.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class StrokesFragment extends BaseFragment {

    private Context mContext;
    /**
     * Replaced in initData by any attached instances found under the tags, so visibility changes
     * reach the fragments really in the container.
     */
    private StrokesListFragment strokesListFragment = new StrokesListFragment();
    private StrokesDetailFragment strokesDetailFragment = new StrokesDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_strokes,null);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        StrokesListFragment restoredList = (StrokesListFragment) getChildFragmentManager().findFragmentByTag("strokesList");
        StrokesDetailFragment restoredDetail = (StrokesDetailFragment) getChildFragmentManager().findFragmentByTag("strokesDetail");
        // Both tags must resolve for reuse; if either is missing, new children are added.
        if (restoredList != null && restoredDetail != null) {
            strokesListFragment = restoredList;
            strokesDetailFragment = restoredDetail;
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout_strokes,strokesListFragment,"strokesList");
        transaction.add(R.id.frameLayout_strokes,strokesDetailFragment,"strokesDetail");
        // Only the list is visible until a "detail" event arrives.
        transaction.hide(strokesDetailFragment).commit();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Subscribe
    public void changeFragment(StrokesEvent event){
        // Uses contains, and "detail" is tested first, so a message holding both words shows the
        // detail. Messages with neither word, such as a stroke selection that carries other text,
        // leave visibility unchanged.
        if (event.message.contains("detail")){
            getChildFragmentManager().beginTransaction().hide(strokesListFragment).show(strokesDetailFragment).commit();
        }else if (event.message.contains("return")){
            getChildFragmentManager().beginTransaction().hide(strokesDetailFragment).show(strokesListFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
