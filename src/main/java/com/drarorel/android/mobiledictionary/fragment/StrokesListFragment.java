/*
 * Fetches every character row from the dictionary service in pages of 128, groups the rows by
 * their BH value, and lists one entry per distinct BH with how many rows share it. initData starts
 * the chain and getHzData requests each page in turn, adding rows to dataList. After the last
 * page, getData builds the summary list. The summary list feeds the adapter, and a tap on one of
 * its rows posts a StrokesEvent carrying that row's BH and count.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.StrokesListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrokesListFragment extends BaseFragment {

    private Context context;
    /**
     * One summary HzBean per distinct BH, in ascending numeric order. It backs the adapter, so a
     * list position indexes it directly.
     */
    private ArrayList<HzBean> arrayList;
    /**
     * Every row parsed from every page received so far, before grouping.
     */
    private List<HzBean> dataList;
    private ListView listView;
    private ProgressBar progressBar;
    private StrokesListAdapter adapter;
    /**
     * Distinct BH values parsed to integers and sorted. They are only appended here, never
     * cleared.
     */
    private List<Integer> titles;
    private TextView noData;
    private List<String> bhList;
    /**
     * Number of pages received so far. getHzData multiplies it by 128 to get the skip for the next
     * request.
     */
    private int pageIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from BaseFragment's activity so that inflation, toasts and the adapter have a
        // context.
        context = mActivity;

    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_strokes_list, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_fragment_check_word);
        arrayList = new ArrayList<>();
        dataList = new ArrayList<>();
        titles = new ArrayList<>();

    }

    @Override
    public void initData() {
        super.initData();
        // The fetch starts only when NetUtil reports a connection. Otherwise the empty-state text
        // is shown along with a fixed message.
        if (NetUtil.hasNetWork(context)) {
            getHzData(pageIndex);
        } else {
            noData.setVisibility(View.VISIBLE);
            CommonUtil.show(context, "网络未连接");
        }
    }

    /**
     * Counts the rows for each BH with a HashMap, then emits one bean per key in numeric order and
     * installs a new adapter over them. It runs once, after the final page has arrived.
     */
    private void getData() {
        bhList = new ArrayList<>();
        for (int k = 0; k < dataList.size(); k++) {
            bhList.add(dataList.get(k).BH);
        }

        Map<String, Integer> map = new HashMap<>();

        for (String data : bhList) {
            if (map.containsKey(data)) {
                int value = map.get(data);
                value++;
                map.put(data, value);
            } else {
                map.put(data, new Integer(1));
            }
        }

        for (String data : map.keySet()) {
            // BH must be a decimal integer string, or parseInt throws NumberFormatException.
            int title = Integer.parseInt(data);
            titles.add(title);

        }
        // The sort is numeric, so the keys "12" and "3" come out as 3 then 12, whereas string
        // order would put "12" first.
        Collections.sort(titles);
        for (int i = 0; i < titles.size(); i++) {
            HzBean bean = new HzBean();
            bean.BH = String.valueOf(titles.get(i));
            // The key is rebuilt from the parsed integer, so it matches the map only when BH was
            // written in plain decimal form. For BH values "3", "3", "12", NUM becomes 2 for 3 and
            // 1 for 12.
            bean.NUM = map.get(bean.BH);
            arrayList.add(bean);
        }
        noData.setVisibility(View.GONE);
        adapter = new StrokesListAdapter(context, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Requests one page of 128 rows at the given skip and recurses from the success callback, so
     * pages arrive strictly one after another.
     */
    private void getHzData(final int skip) {
        progressBar.setVisibility(View.VISIBLE);
        HomeODataUtil.getHz("", skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                // If the JSON does not parse, neither branch runs: the spinner stays visible and
                // no further page is requested.
                if (journalListBean != null) {
                    if (journalListBean.Count > 0) {
                        ArrayList<JournalListBean.JournalBean> dataList = journalListBean.Rows;
                        if (dataList != null) {
                            for (JournalListBean.JournalBean bean : dataList) {
                                HzBean hzBean = GsonUtils.parse2Class(bean.Cells, HzBean.class);
                                hzBean.itemId = bean.Id;
                                hzBean.itemtype = bean.Type;
                                StrokesListFragment.this.dataList.add(hzBean);
                            }
                        }
                        // The limit is 164 pages. After page 0 the next skip is 128, after page 1
                        // it is 256, and so on, covering at most 164 × 128 = 20992 rows before
                        // getData runs.
                        pageIndex++;
                        if (pageIndex < 164) {
                            getHzData(pageIndex * 128);
                        } else {
                            getData();
                        }

                    } else {
                        // A Count of zero on any page ends the chain with the empty state, and
                        // rows gathered earlier are not shown.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // A failure stops the chain. Rows already in dataList stay unshown because getData
                // is never reached.
                progressBar.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                CommonUtil.show(context, "加载失败");
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrayList because the adapter was built on that same list.
                EventBus.getDefault().post(new StrokesEvent("detail", arrayList.get(position).BH, arrayList.get(position).NUM));
            }
        });
    }
}
