/*
 * Hosts a spelling list fragment and a detail fragment in one container and swaps between them
 * when a SpellEvent arrives on the default EventBus. Both children are added once, with the detail
 * hidden, and each switch is a single transaction that hides one child and shows the other. Events
 * are received between registration in onCreate and unregistration in onDestroy.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.SpellEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class SpellFragment extends BaseFragment {

    private Context mContext;
    /**
     * Created eagerly, but initData swaps in the attached instances when the child manager already
     * holds both tags, so later hide and show calls act on the fragments actually in the
     * container.
     */
    private SpellListFragment spellListFragment = new SpellListFragment();
    private SpellDetailFragment spellDetailFragment = new SpellDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_spell,null);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        SpellListFragment restoredList = (SpellListFragment) getChildFragmentManager().findFragmentByTag("spellList");
        SpellDetailFragment restoredDetail = (SpellDetailFragment) getChildFragmentManager().findFragmentByTag("spellDetail");
        // Only when both tags are found are the restored children reused; otherwise fresh ones are
        // added under the same tags.
        if (restoredList != null && restoredDetail != null) {
            spellListFragment = restoredList;
            spellDetailFragment = restoredDetail;
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout_spell,spellListFragment,"spellList");
        transaction.add(R.id.frameLayout_spell,spellDetailFragment,"spellDetail");
        // The detail starts hidden, so the list is what shows first.
        transaction.hide(spellDetailFragment).commit();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Subscribe
    public void changeFragment(SpellEvent event){
        // Matching uses contains, so any message with "detail" in it shows the detail; because
        // this branch is tested first, it wins over "return". A message with neither changes
        // nothing.
        if (event.message.contains("detail")){
            getChildFragmentManager().beginTransaction().hide(spellListFragment).show(spellDetailFragment).commit();
        }else if (event.message.contains("return")){
            getChildFragmentManager().beginTransaction().hide(spellDetailFragment).show(spellListFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
