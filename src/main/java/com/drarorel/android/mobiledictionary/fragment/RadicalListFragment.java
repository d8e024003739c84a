/*
 * Builds a list of radical groups by stroke value from a remote OData source and shows it in a
 * ListView. initData starts a chain of callbacks. getBsListData loads three pages of 128 rows into
 * dataList. getData counts rows per BH value into a sorted titles list. getBsDetailData then
 * queries BH values 1 to 17 one after another, adding each labeled group to arrayList, and
 * getDetailData binds arrayList to the adapter. Each step starts the next from its success
 * callback, so the counters n and m and the lists are shared state across the asynchronous calls.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.RadicalListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.RadicalListBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RadicalListFragment extends BaseFragment {
    private ArrayList<RadicalListBean> arrayList;
    private RadicalListAdapter adapter;
    private TextView noData;
    private ProgressBar progressBar;
    /**
     * Every row with ZF "0" or "1" from the three list pages, in arrival order; afterwards only
     * its BH values are read.
     */
    private ArrayList<HzbsBean> dataList;
    private ArrayList<String> list;
    private Context context;
    private int count;
    private ArrayList<HzbsBean> detailList;
    /**
     * Distinct BH values parsed as ints, ascending; index m - 1 supplies the label for the m-th
     * detail query.
     */
    private ArrayList<Integer> titles;
    private ListView listView;
    /**
     * Number of pages already requested by getBsListData; finishing the third page triggers
     * getData.
     */
    private int n = 0;
    /**
     * Next BH value for getBsDetailData, running from 1 to 17; refreshData resets it to 1.
     */
    private int m = 1;
    /**
     * Number of refreshData runs, never reset, so at most one reload happens per fragment
     * instance.
     */
    private int num = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the base class's mActivity as the Context used for inflating, the network check,
        // toasts and the adapter.
        context = mActivity;
    }

    @Override
    public View initView() {
        return View.inflate(context, R.layout.fragment_radical_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lv_fragment_radical);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        // Both lists start empty here; getBsListData appends to dataList and getBsDetailData
        // appends to arrayList.
        arrayList = new ArrayList<>();
        dataList = new ArrayList<>();
    }

    @Override
    public void initData() {
        super.initData();

        // Without a network the empty view and a toast are shown and nothing is requested, and no
        // later retry is scheduled.
        if (NetUtil.hasNetWork(context)) {
            progressBar.setVisibility(View.VISIBLE);
            getBsListData(n);
        } else {
            noData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            CommonUtil.show(context, "网络未连接");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Loads one page of 128 rows at the given offset. n counts pages, so three pages (skip 0, 128,
     * 256) are fetched before getData runs.
     */
    private void getBsListData(int skip) {
        HomeODataUtil.getHzbs("", skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                JournalListBean bean = GsonUtils.fromJson(json, JournalListBean.class);
                if (bean != null) {
                    if (bean.Count > 0) {
                        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                        if (rows != null) {
                            for (JournalListBean.JournalBean row : rows) {
                                HzbsBean col = GsonUtils.parse2Class(row.Cells, HzbsBean.class);
                                col.itemId = row.Id;
                                col.itemtype = row.Type;

                                // Rows whose ZF is neither "1" nor "0" are dropped. When F2 has
                                // text, the name becomes HT_BS followed by F2 in brackets, so
                                // HT_BS "X" with F2 "Y" gives "X(Y)".
                                if (col.ZF.equals("1") || col.ZF.equals("0")) {
                                    if (col.F2.isEmpty()) {
                                        dataList.add(col);
                                    } else {
                                        col.HT_BS = col.HT_BS + "(" + col.F2 + ")";
                                        dataList.add(col);
                                    }
                                }
                            }
                        }
                        noData.setVisibility(View.GONE);
                    } else {
                        // An empty page shows the empty view and schedules a reload check, yet the
                        // paging below still continues.
                        progressBar.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        refreshData();
                    }
                }
                n++;
                if (n < 3) {// load the next page of 128 rows
                    getBsListData(n * 128);
                } else {
                    getData();
                }
            }

            // On failure the empty view is shown and the first pass is retried once.
            @Override
            public void onFail(String msg) {
                progressBar.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                refreshData();
            }
        });
    }

    private void getData() {
        list = new ArrayList<>();
        titles = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            list.add(dataList.get(i).BH);
        }

        // Counts rows per BH value, so BH values "1", "2", "2" give {1=1, 2=2}; these counts
        // appear in the group labels.
        Map<String, Integer> map = new HashMap<>();
        for (String key : list) {
            if (map.containsKey(key)) {
                map.put(key, map.get(key) + 1);
            } else {
                map.put(key, 1);
            }
        }

        // Keys are parsed as ints so the sort is numeric, placing 10 after 9 rather than before 2.
        for (String s : map.keySet()) {
            int title = Integer.parseInt(s);
            titles.add(title);

        }
        Collections.sort(titles);
        getBsDetailData(m, map);
    }

    private void getBsDetailData(int strokes, Map<String,Integer> map) {
        detailList = new ArrayList<>();
        // Queries only rows whose BH equals the current stroke value, taking the first 128, and
        // builds a fresh detailList for each group.
        HomeODataUtil.getHzbs("BH = '" + strokes + "'", 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                JournalListBean bean = GsonUtils.fromJson(json, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (count > 0) {
                        if (rows != null) {
                            for (JournalListBean.JournalBean row : rows) {
                                HzbsBean col = GsonUtils.parse2Class(row.Cells, HzbsBean.class);
                                col.itemId = row.Id;
                                col.itemtype = row.Type;

                                if (col.ZF.equals("1") || col.ZF.equals("0")) {
                                    if (col.F2.isEmpty()) {
                                        // A ZF "1" row without F2 gets its whole name bracketed,
                                        // so "X" becomes "(X)"; ZF "0" rows keep the plain name.
                                        if (col.ZF.equals("1")) {
                                            col.HT_BS = "(" + col.HT_BS + ")";
                                        }
                                        detailList.add(col);
                                    } else {
                                        col.HT_BS = col.HT_BS + "(" + col.F2 + ")";
                                        detailList.add(col);
                                    }
                                }
                            }
                            // Labels the group with the m-th smallest title and that title's row
                            // count from map. For example, titles [1, 2, 4] and m = 3 give "4画
                            // [k]" with k = map.get("4"). Once m passes the end of titles, no
                            // group is added.
                            if (titles.size() != 0 && m - 1 < titles.size()) {
                                RadicalListBean radicalListBean = new RadicalListBean(titles.get(m - 1) + "画" +
                                        " [" + map.get(String.valueOf(titles.get(m - 1))) + "]", detailList);

                                arrayList.add(radicalListBean);
                            }
                        }
                    } else {
                        // A stroke value with no rows shows the empty view, but the loop still
                        // moves on to the next value.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                m++;
                // Runs 17 detail queries in sequence, for m = 1 to 17, and binds the list after
                // the last one.
                if (m < 18) {
                    getBsDetailData(m, map);
                } else {
                    getDetailData();
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed query stops the chain early and shows whatever groups were collected so
                // far.
                getDetailData();
            }
        });
    }

    private void getDetailData() {
        progressBar.setVisibility(View.GONE);
        if (arrayList == null || arrayList.size() <= 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        // Creates a new adapter over arrayList on each bind, then schedules the reload check,
        // which does nothing when groups exist.
        adapter = new RadicalListAdapter(context, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshData();
    }

    private void refreshData() {
        // Handler() binds to the calling thread's Looper, so run executes on that thread after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                num++;
                // Reloads only on the first check and only if no group was built; every later
                // check just increments num.
                if (num < 2 && arrayList.size() <= 0) {
                    // Resets the page and stroke counters and both lists so the reload starts from
                    // skip 0 without keeping old rows.
                    n = 0;
                    m = 1;
                    arrayList = new ArrayList<>();
                    dataList = new ArrayList<>();
                    getBsListData(n);
                }
            }
        }, 2000);
    }
}
