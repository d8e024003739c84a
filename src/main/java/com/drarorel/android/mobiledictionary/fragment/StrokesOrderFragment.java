/*
 * Lets the user enter a sequence of strokes with five buttons, each adding a digit 1–5 to
 * strokeCode, and then searches for matching characters. getClassCheck resets all paging state and
 * raises searchGeneration. getBsHz pages through every match to collect the distinct BH values,
 * and getData sorts them. getHzDetailData then fetches each BH value's rows one value and one page
 * at a time, adding a titled section per value. getDetailData displays those sections. Callbacks
 * from a superseded search are dropped by comparing their captured generation with
 * searchGeneration. The "all" checkbox and the three class checkboxes exclude each other, and a
 * search passes the filter fragment matching the checked class boxes.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.GridViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.StrokesOrderDetailAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.MajorCustomBean;
import com.drarorel.android.mobiledictionary.bean.StrokesOrderListBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StrokesOrderFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The five stroke buttons. Each click appends one entry to list and one digit to strokeCode.
     */
    private Button heng;
    private Button shu, pie, dian, zhe;
    /**
     * Shows the chosen strokes. Tapping a cell removes that stroke.
     */
    private DragGridView gridView;
    private ListView listView;
    private TextView search, noData;
    private CheckBox firstCheck, secondCheck, thirdCheck, allCheck;
    /**
     * Chosen strokes in order, capped at 24 by onClick.
     */
    private ArrayList<MajorCustomBean> list;
    private Context mContext;
    private GridViewAdapter gridViewAdapter;
    private StrokesOrderDetailAdapter adapter;
    private ProgressBar progressBar;
    /**
     * One digit per chosen stroke, kept in step with list: 1 to 5 for the five buttons in the
     * order heng, shu, pie, dian, zhe.
     */
    private String strokeCode = "";
    /**
     * Pages received by the grouping query in getBsHz. It is reset to 0 when that query finishes.
     */
    private int pageIndex = 0;
    /**
     * Sorted distinct BH values from the grouping query. Each one becomes one section.
     */
    private ArrayList<Integer> titles = new ArrayList<>();
    /**
     * Index into titles of the section currently being fetched.
     */
    private int titleIndex = 0;
    /**
     * Page number within the current section's query. It is reset to 0 for each new title.
     */
    private int detailPageIndex = 0;
    /**
     * Raised on each search. Callbacks capture it at request time and return early when it has
     * moved on.
     */
    private int searchGeneration = 0;
    /**
     * Rows of the title being fetched, collected across its pages. The list is handed to a section
     * bean and then replaced.
     */
    private ArrayList<HzBean> detailList = new ArrayList<>();
    /**
     * All rows of the grouping query. Only their BH values are used.
     */
    private ArrayList<HzBean> hzList;
    private ArrayList<String> bhList;
    /**
     * The finished sections, shared with the list adapter.
     */
    private ArrayList<StrokesOrderListBean> arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;

    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.fragment_strokes_order_list, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        search = (TextView) view.findViewById(R.id.search);
        heng = (Button) view.findViewById(R.id.heng_fragment_strokes_order);
        shu = (Button) view.findViewById(R.id.shu_fragment_strokes_order);
        pie = (Button) view.findViewById(R.id.pie_fragment_strokes_order);
        dian = (Button) view.findViewById(R.id.dian_fragment_strokes_order);
        zhe = (Button) view.findViewById(R.id.zhe_fragment_strokes_order);
        gridView = (DragGridView) view.findViewById(R.id.mGridView);
        listView = (ListView) view.findViewById(R.id.lv_fragment_check_word);
        firstCheck = (CheckBox) view.findViewById(R.id.first_check_text);
        secondCheck = (CheckBox) view.findViewById(R.id.second_check_text);
        thirdCheck = (CheckBox) view.findViewById(R.id.third_check_text);
        allCheck = (CheckBox) view.findViewById(R.id.fourth_check_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner stays hidden until a search starts.
        progressBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Starting with "all" checked means the first search uses an empty class filter.
        allCheck.setChecked(true);
        list = new ArrayList<>();
        gridViewAdapter = new GridViewAdapter(mContext, list);
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
        gridViewAdapter.showDelete();
        hzList = new ArrayList<>();
        arrayList = new ArrayList<>();
        adapter = new StrokesOrderDetailAdapter(mContext, arrayList);
        listView.setAdapter(adapter);

    }

    private void getBsHz(final String strokeCode, final String queryText, final int skip) {

        // Captured so that a response from an older search cannot mix into the current lists.
        final int generation = searchGeneration;
        // The filter is the BS condition for strokeCode followed by queryText, which is either
        // empty or one of the StrokesDetailFragment class-filter fragments.
        HomeODataUtil.getHz("BS = '" + strokeCode + "?'" + queryText, skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (generation != searchGeneration) {
                    return;
                }
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                boolean notLoadEnd = false;
                // If the JSON does not parse, nothing is updated and the spinner stays visible.
                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    // Example: with Count 300 there are more pages while pageIndex is 0 (300 >
                    // 128) or 1 (300 > 256), but not at 2 (300 > 384 fails), so three pages are
                    // read. A Count of 128 or less means a single page.
                    if (count > 128 && count > (pageIndex + 1) * 128) {
                        notLoadEnd = true;
                    }
                    LogSuperUtil.i("Tag", "count=" + count);
                    if (count > 0) {
                        ArrayList<JournalListBean.JournalBean> dataList = journalListBean.Rows;
                        if (dataList != null) {
                            for (JournalListBean.JournalBean bean : dataList) {
                                HzBean hzBean = GsonUtils.parse2Class(bean.Cells, HzBean.class);
                                hzBean.itemId = bean.Id;
                                hzBean.itemtype = bean.Type;
                                if (hzBean.HT_BS.contains(";")) {
                                    // Removes the "###" and "$$$;" markers from an HT_BS value
                                    // that contains ";".
                                    hzBean.HT_BS = hzBean.HT_BS.replace("###", "").replace("$$$;", "");
                                    if (hzBean.HT_BS.indexOf(hzBean.HT_BS) == 0) {
                                        hzBean.HT_SY_BH = hzBean.HT_SY_BH.replace(";", "").substring(0, 1);
                                    } else {
                                        hzBean.HT_SY_BH = hzBean.HT_SY_BH.replace(";", "").substring(1);
                                    }
                                }
                                hzList.add(hzBean);
                            }
                        }
                        pageIndex++;
                        if (notLoadEnd) {
                            getBsHz(strokeCode, queryText, pageIndex * 128);
                        } else {
                            getData(queryText);
                            // Reset after the grouping pass, so the next grouping query starts at
                            // skip 0.
                            pageIndex = 0;
                        }
                    } else {
                        // No matches: the empty state is shown and no detail queries run.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(String error) {
                if (generation != searchGeneration) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Counts hzList rows per BH, keeps the distinct BH values sorted numerically in titles, and
     * starts the detail chain. For example, BH values "5", "12", "5" give titles [5, 12] with
     * counts 2 and 1. Non-numeric BH makes parseInt throw.
     */
    private void getData(String queryText) {
        titles.clear();
        bhList = new ArrayList<>();
        for (int l = 0; l < hzList.size(); l++) {
            bhList.add(hzList.get(l).BH);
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
            int title = Integer.parseInt(data);
            titles.add(title);
        }
        Collections.sort(titles);

        // The chain starts at titleIndex, which getClassCheck sets to 0. With no titles, nothing
        // further runs and the spinner stays.
        if (titles.size() != 0 && titleIndex < titles.size()) {
            getHzDetailData(titles.get(titleIndex), map, strokeCode, detailPageIndex, queryText);
        }
    }

    /**
     * Fetches the rows for one BH value by adding a BH condition to the same filter. It pages the
     * same way as getBsHz, closes the section, and then moves to the next title. After the last
     * title it calls getDetailData. Each step is started from the previous callback, so only one
     * request is in flight per search.
     */
    private void getHzDetailData(final Integer title, final Map<String, Integer> map, final String strokeCode, final int skip, final String queryText) {
        final int generation = searchGeneration;
        HomeODataUtil.getHz("BS = '" + strokeCode + "?' and BH = '" + title + "'" + queryText, skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (generation != searchGeneration) {
                    return;
                }
                boolean hasMore = false;
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    // Same paging rule as the grouping query, but counted with detailPageIndex for
                    // the current title.
                    if (count > 128 && count > (detailPageIndex + 1) * 128) {
                        hasMore = true;
                    }
                    ArrayList<JournalListBean.JournalBean> dataList = journalListBean.Rows;
                    if (dataList != null) {
                        for (JournalListBean.JournalBean bean : dataList) {
                            HzBean hzBean = GsonUtils.parse2Class(bean.Cells, HzBean.class);
                            hzBean.itemId = bean.Id;
                            hzBean.itemtype = bean.Type;
                            detailList.add(hzBean);
                        }
                    }
                }
                // Another page of the same title is needed, so detailList keeps growing and
                // titleIndex stays put.
                if (hasMore) {
                    detailPageIndex++;
                    if (titleIndex < titles.size()) {
                        getHzDetailData(titles.get(titleIndex), map, strokeCode, detailPageIndex * 128, queryText);
                    }
                } else {
                    if (titles.size() != 0 && titleIndex < titles.size()) {
                        // The header uses the count from the grouping query's map, not
                        // detailList's size. For title 5 with a count of 12 it reads "5画 [12]".
                        StrokesOrderListBean bean = new StrokesOrderListBean(titles.get(titleIndex) + "画 [" + map.get(String.valueOf(titles.get(titleIndex))) + "]", detailList);
                        arrayList.add(bean);
                        // A new list is needed because the section bean holds the old one.
                        detailList = new ArrayList<>();
                    }
                    titleIndex++;
                    // Each title's paging restarts from skip 0.
                    detailPageIndex = 0;
                    if (titleIndex < titles.size()) {
                        getHzDetailData(titles.get(titleIndex), map, strokeCode, detailPageIndex * 128, queryText);
                    } else {
                        // All titles are done, so the sections are displayed.
                        getDetailData();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (generation != searchGeneration) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebinds a new adapter over arrayList and hides the spinner and the empty state.
     */
    private void getDetailData() {
        noData.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        adapter = new StrokesOrderDetailAdapter(mContext, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void initListener() {
        super.initListener();
        heng.setOnClickListener(this);
        shu.setOnClickListener(this);
        pie.setOnClickListener(this);
        dian.setOnClickListener(this);
        zhe.setOnClickListener(this);
        search.setOnClickListener(this);
        // The "all" box gets two listeners. The checked-change listener keeps the boxes exclusive,
        // and the click listener runs the search.
        allCheck.setOnCheckedChangeListener(this);
        firstCheck.setOnClickListener(this);
        secondCheck.setOnClickListener(this);
        thirdCheck.setOnClickListener(this);
        allCheck.setOnClickListener(this);

        // Checking a class box clears "all". Unchecking the last checked box re-checks it, so at
        // least one box stays on. CompoundButton toggles and fires this listener before its click
        // listener, so the search triggered by the click sees the updated states.
        firstCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                } else {
                    if (!secondCheck.isChecked() & !thirdCheck.isChecked() & !allCheck.isChecked()) {
                        firstCheck.setChecked(true);
                    }
                }
            }
        });

        secondCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                } else {
                    if (!firstCheck.isChecked() & !thirdCheck.isChecked() & !allCheck.isChecked()) {
                        secondCheck.setChecked(true);
                    }
                }
            }
        });

        thirdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                } else {
                    if (!secondCheck.isChecked() & !firstCheck.isChecked() & !allCheck.isChecked()) {
                        thirdCheck.setChecked(true);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is rebuilt over the shortened list, and strokeCode is derived again
                // from the remaining names.
                list.remove(position);
                gridViewAdapter = new GridViewAdapter(mContext, list);
                gridView.setAdapter(gridViewAdapter);
                gridViewAdapter.showDelete();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i).name);
                }
                // The stroke names map to the same digits as onClick, and the padding spaces are
                // then dropped. For example, names " — " and " 丿 " become "13".
                String classType = builder.toString().replace("—", "1").replace("|", "2").replace("丿", "3").replace("丶", "4").replace("乛", "5").replace(" ", "");
                strokeCode = classType;
                LogSuperUtil.i("Tag", classType);
            }
        });
    }

    /**
     * Starts a new search. It bumps searchGeneration, clears every list and index, and then issues
     * the first grouping request with the filter chosen by the checkboxes.
     */
    private void getClassCheck() {
        progressBar.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // Any request still in flight now carries an old generation, so its callback is ignored.
        searchGeneration++;
        pageIndex = 0;
        titleIndex = 0;
        detailPageIndex = 0;
        detailList.clear();
        arrayList.clear();
        hzList.clear();
        titles.clear();
        // With no strokes chosen, only a message is shown and no request is made.
        if (strokeCode == null || strokeCode.isEmpty()) {
            CommonUtil.show(mContext, "请选择笔顺");
            progressBar.setVisibility(View.GONE);
        } else {
            if (allCheck.isChecked()) {
                if (NetUtil.hasNetWork(mContext)) {
                    LogSuperUtil.i("Tag", "" + strokeCode);
                    getBsHz(strokeCode, "", pageIndex * 128);
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                //设置获取字库条件语句
                if (firstCheck.isChecked()) {
                    // Each combination of checked class boxes selects one filter constant. The
                    // checkbox listeners keep at least one box checked.
                    if (secondCheck.isChecked()) {
                        if (thirdCheck.isChecked()) {
                            getBsHz(strokeCode, StrokesDetailFragment.GET_ONE_AND_TWO_AND_THREE_CLASS_WORD, pageIndex * 128);
                        } else {
                            getBsHz(strokeCode, StrokesDetailFragment.GET_ONE_AND_TWO_CLASS_WORD, pageIndex * 128);
                        }
                    } else {
                        if (thirdCheck.isChecked()) {
                            getBsHz(strokeCode, StrokesDetailFragment.GET_ONE_AND_THREE_CLASS_WORD, pageIndex * 128);
                        } else {
                            getBsHz(strokeCode, StrokesDetailFragment.GET_ONE_CLASS_WORD, pageIndex * 128);
                        }
                    }
                } else if (secondCheck.isChecked()) {
                    if (thirdCheck.isChecked()) {
                        getBsHz(strokeCode, StrokesDetailFragment.GET_TWO_AND_THREE_CLASS_WORD, pageIndex * 128);
                    } else {
                        getBsHz(strokeCode, StrokesDetailFragment.GET_TWO_CLASS_WORD, pageIndex * 128);
                    }
                } else if (thirdCheck.isChecked()) {
                    getBsHz(strokeCode, StrokesDetailFragment.GET_THREE_CLASS_WORD, pageIndex * 128);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heng_fragment_strokes_order:
                // Only strokes 1–24 are accepted. Further taps are ignored, leaving list and
                // strokeCode unchanged.
                if (list.size() < 24) {
                    list.add(new MajorCustomBean(" — "));
                    strokeCode += "1";
                    gridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.shu_fragment_strokes_order:
                if (list.size() < 24) {
                    list.add(new MajorCustomBean(" | "));
                    strokeCode += "2";
                    gridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.pie_fragment_strokes_order:
                if (list.size() < 24) {
                    list.add(new MajorCustomBean(" 丿 "));
                    strokeCode += "3";
                    gridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.dian_fragment_strokes_order:
                if (list.size() < 24) {
                    list.add(new MajorCustomBean(" 丶 "));
                    strokeCode += "4";
                    gridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.zhe_fragment_strokes_order:
                if (list.size() < 24) {
                    list.add(new MajorCustomBean(" 乛 "));
                    strokeCode += "5";
                    gridViewAdapter.notifyDataSetChanged();
                }
                break;
            // The search text and each checkbox click all start a new search. Checkbox clicks see
            // states already updated by the checked-change listeners.
            case R.id.search:
                getClassCheck();
                break;
            case R.id.first_check_text:
                getClassCheck();
                break;
            case R.id.second_check_text:
                getClassCheck();
                break;
            case R.id.third_check_text:
                getClassCheck();
                break;
            case R.id.fourth_check_text:
                getClassCheck();
                break;
        }
    }

    /**
     * Listener for the "all" box. Checking it clears the three class boxes. Unchecking it while no
     * class box is checked re-checks it, so the filter is never left empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            firstCheck.setChecked(false);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(false);
        } else {
            if (!secondCheck.isChecked() & !firstCheck.isChecked() & !thirdCheck.isChecked()) {
                allCheck.setChecked(true);
            }
        }
    }
}
