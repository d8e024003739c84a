/*
 * Lets the user pick a name from a list passed in by a sticky TransPopEvent, then records it as a
 * recently used choice. The event supplies the list, the preference key and a tag. A tap shows the
 * name, keeps up to three names in a comma-separated preference string, with the new one first,
 * and returns the name and tag to the host activity, which then closes.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.TransSerchPopAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.TransPopEvent;
import com.drarorel.android.mobiledictionary.transdialogview.SortModel;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class TransSerchPopFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View view;
    private ListView listView;
    /**
     * Replaced by the list from each event, and the click handler indexes this same list that the
     * adapter shows.
     */
    private List<SortModel> filterDateList;
    private TransSerchPopAdapter mAdapter;
    private String transname;
    private String fromtrans;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_transearch, null);
        listView = (ListView) view.findViewById(R.id.listview);
        filterDateList = new ArrayList<>();
        mAdapter = new TransSerchPopAdapter(mContext, filterDateList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filterDateList, which is the list last given to the
                // adapter, so the tapped row and the name always match.
                CommonUtil.show(mContext, filterDateList.get(position).getName());
                String type = filterDateList.get(position).getName();
                String tag = fromtrans;
                Bundle bundle = new Bundle();
                bundle.putString("name", type);
                bundle.putString("tag", tag);
                //获得SP数据
                String ss = SPUtil.getInstance().getString(transname);
                String commonTrans = "";

                // Only the first two stored names are kept. For example, "A,B,C" is cut down to
                // "A,B".
                String[] strings = ss.split(",");
                if (strings.length > 1) {
                    commonTrans = strings[0] + "," + strings[1];

                } else {
                    commonTrans = ss;
                }
                // Each kept name is compared whole, bounded by the commas, so only an exact name
                // counts as already present.
                if (!("," + commonTrans + ",").contains("," + type + ",")) {
                    // Tapping "D" with "A,B" stored gives "D,A,B". Tapping "A" leaves "A,B". An
                    // empty stored value gives "D,".
                    commonTrans = type + "," + commonTrans;
                }
                LogSuperUtil.i("Tag", "存储常用语言" + commonTrans + "name" + transname);
                SPUtil.getInstance().putString(transname, commonTrans);
                // The chosen name and tag go back as extras on the activity's own intent, together
                // with the RESULT_CANCELED code.
                getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent().putExtras(bundle));
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        //向Fragmeng传值使用EventBus
        EventBus.getDefault().register(this);


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)//接收粘性消息
    public void onEvent(TransPopEvent event) {
        // Runs on the main thread and swaps the adapter's list for the event's list.
        filterDateList = event.filterDateList;
        transname = event.name;
        fromtrans = event.tag;

        mAdapter.setList(filterDateList);

        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void initListener() {
        super.initListener();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
