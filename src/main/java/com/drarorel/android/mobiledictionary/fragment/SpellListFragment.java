/*
 * Builds the spelling list by chaining asynchronous getHzpy requests. getSpellData fetches four
 * pages of 128 rows into dataList, then getData counts rows per LETTER1 value and sorts the
 * distinct letters into titles. getPyDetailData then requests one letter at a time, advancing
 * titleIndex in each callback, and appends a titled group to arrayList. getDetailData finally
 * binds arrayList to the ListView. pageNo, titleIndex, dataList and arrayList are fields shared by
 * the whole chain and are not reset between runs.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.SpellListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.SpellListBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzpyBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpellListFragment extends BaseFragment {
    private Context context;
    private TextView noData;
    private ProgressBar progressBar;
    private ListView listView;
    private SpellListAdapter adapter;
    private ArrayList<SpellListBean> arrayList;
    private ArrayList<HzpyBean> dataList;
    private ArrayList<HzpyBean> detailList;
    private ArrayList<String> list;
    /**
     * Number of bulk pages already received; the next request's offset is pageNo * 128.
     */
    private int pageNo = 0;
    private ArrayList<String> titles;
    /**
     * Index into titles of the letter whose rows are being requested.
     */
    private int titleIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_spell_list, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lv_fragment_spell);
        // Both lists must exist before the first getSpellData callback appends to dataList or a
        // group is added to arrayList.
        arrayList = new ArrayList<>();
        dataList = new ArrayList<>();
    }

    @Override
    public void initData() {
        super.initData();
        // Without a network only a message is shown; no request starts and the progress bar is
        // left as it is.
        if (NetUtil.hasNetWork(context)) {
            getSpellData(pageNo);
        } else {
            CommonUtil.show(context, "网络未连接");
        }
    }

    //请求所有数据
    private void getSpellData(int start) {
        progressBar.setVisibility(View.VISIBLE);
        // An empty filter with a page size of 128, starting at the given row offset.
        HomeODataUtil.getHzpy("", start, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String response) {
                JournalListBean journalListBeans = GsonUtils.fromJson(response, JournalListBean.class);
                if (journalListBeans != null) {
                    int count = journalListBeans.Count;
                    if (count > 0) {
                        ArrayList<JournalListBean.JournalBean> rows = journalListBeans.Rows;
                        if (rows != null) {
                            for (JournalListBean.JournalBean journalBean : rows) {
                                // Each row's Cells are parsed into an HzpyBean, which then gets
                                // the row's Id and Type.
                                HzpyBean hzpyBean = GsonUtils.parse2Class(journalBean.Cells, HzpyBean.class);
                                hzpyBean.itemId = journalBean.Id;
                                hzpyBean.itemtype = journalBean.Type;
                                dataList.add(hzpyBean);
                            }
                        }

                        // Four pages are requested in turn, at offsets 0, 128, 256 and 384, so at
                        // most 512 rows reach getData; after the fourth success pageNo is 4 and
                        // the chain moves on.
                        pageNo++;
                        if (pageNo < 4) {
                            getSpellData(pageNo * 128);
                        } else {
                            getData();
                        }

                    } else {
                        // A page reporting Count 0 ends the chain with the empty view, even when
                        // earlier pages added rows.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed page also ends the chain, and rows already collected are not displayed.
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //数据处理
    private void getData() {
        list = new ArrayList<>();
        titles = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            String name = dataList.get(i).LETTER1;
            list.add(name);
        }

        // Counts rows per letter; for example, rows with letters A, B and A give {A=2, B=1}.
        Map<String, Integer> map = new HashMap<>();
        for (String s : list) {
            if (map.containsKey(s)) {
                map.put(s, map.get(s) + 1);
            } else {
                map.put(s, 1);
            }
        }

        Set<String> ketSet = map.keySet();
        titles.addAll(ketSet);

        // Natural String order, so groups are requested and listed alphabetically.
        Collections.sort(titles);

        // With no rows there are no titles, so no detail request is made.
        if (titles.size() != 0) {
            getPyDetailData(titles.get(titleIndex), map);
        }
    }

    private void getPyDetailData(String s, final Map<String, Integer> map) {
        detailList = new ArrayList<>();
        // Filters on one letter and reads only its first 128 rows.
        HomeODataUtil.getHzpy("LETTER1 = '" + s + "'", 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String response) {
                JournalListBean journalListBeans = GsonUtils.fromJson(response, JournalListBean.class);
                if (journalListBeans != null) {
                    int count = journalListBeans.Count;
                    if (count > 0) {
                        ArrayList<JournalListBean.JournalBean> rows = journalListBeans.Rows;
                        if (rows != null) {
                            for (JournalListBean.JournalBean journalBean : rows) {
                                HzpyBean hzpyBean = GsonUtils.parse2Class(journalBean.Cells, HzpyBean.class);
                                hzpyBean.itemId = journalBean.Id;
                                hzpyBean.itemtype = journalBean.Type;
                                detailList.add(hzpyBean);
                            }
                            if (titles.size() != 0) {
                                // The title is the letter plus its count from the bulk pages, e.g.
                                // "A [2]". That count comes from map, not from detailList, so it
                                // can differ from the number of rows in the group.
                                SpellListBean spellListBean = new SpellListBean(titles.get(titleIndex)
                                        + " [" + map.get(titles.get(titleIndex)) + "]", detailList);
                                arrayList.add(spellListBean);
                            }
                        }
                        // Advances even when Rows is null, so that letter simply gets no group.
                        titleIndex++;

                        // At most the first 23 sorted titles are fetched. getDetailData runs
                        // when titleIndex reaches 23 or the titles run out.
                        if (titleIndex < 23) {
                            if (titles.size() > titleIndex) {
                                getPyDetailData(titles.get(titleIndex), map);
                            } else {
                                getDetailData();
                            }
                        } else {
                            getDetailData();
                        }

                    } else {
                        // A letter with Count 0 stops the chain, and groups built so far are not
                        // shown.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed letter is skipped; the chain continues under the same 23-title limit as
                // on success, or finishes with getDetailData.
                titleIndex++;
                if (titleIndex < 23 && titles.size() > titleIndex) {
                    getPyDetailData(titles.get(titleIndex), map);
                } else {
                    getDetailData();
                }
            }
        });
    }

    private void getDetailData() {
        // Hides the empty view even if no group was added.
        noData.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        adapter = new SpellListAdapter(context, arrayList);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

}
