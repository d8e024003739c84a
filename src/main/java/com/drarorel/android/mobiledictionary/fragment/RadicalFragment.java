/*
 * Switches between a radical list and a radical detail child fragment that share one container,
 * driven by RadicalEvent messages received through EventBus. initData either reuses both children
 * found by tag after a restore or adds both with the detail hidden. Each later switch hides one
 * child and shows the other. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 *
 * 部首界面
 */
public class RadicalFragment extends BaseFragment {

    private Context mContext;
    /**
     * Both child fragments are created once per parent, or taken back from the child fragment
     * manager after a restore, so hiding and showing them keeps their state.
     */
    private RadicalListFragment radicalListFragment = new RadicalListFragment();
    private RadicalDetailFragment radicalDetailFragment = new RadicalDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext =  mActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View v = View.inflate(mContext,R.layout.fragment_radical,null);
        return v;
    }

    @Override
    public void initData()
    {
        super.initData();
        // After a restore, the child manager already holds both children under these tags, so the
        // instances created by the field initializers are replaced and nothing is added a second
        // time.
        RadicalListFragment restoredList = (RadicalListFragment) getChildFragmentManager().findFragmentByTag("radical_list");
        if (restoredList != null)
        {
            radicalListFragment = restoredList;
            radicalDetailFragment = (RadicalDetailFragment) getChildFragmentManager().findFragmentByTag("radical_detail");
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.frameLayout_radical, radicalListFragment, "radical_list");
        ft.add(R.id.frameLayout_radical, radicalDetailFragment, "radical_detail");
        // Both children go in one transaction, and the detail starts hidden so the list shows
        // first.
        ft.hide(radicalDetailFragment).commit();
    }

    @Subscribe
    public void changeFragment(RadicalEvent radicalEvent)
    {
        // "detail" is checked first, so a message containing both words shows the detail. A
        // message containing neither word changes nothing.
        if (radicalEvent.message.contains("detail"))
        {
           getChildFragmentManager().beginTransaction().hide(radicalListFragment).show(radicalDetailFragment).commit();
        }
        else if(radicalEvent.message.contains("return"))
        {
            getChildFragmentManager().beginTransaction().hide(radicalDetailFragment).show(radicalListFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
