/*
 * Shows the characters filed under one dictionary radical, grouped by their HT_SY_BH value, with a
 * horizontal strip of related radicals above them. A GetRadicalDetailEvent from EventBus sets the
 * radical, title and state. Then getHtnoData fills the strip, and getClassCheck starts a chain of
 * OData queries. getHzData, or getHzF2Data for each piece of a double radical, pages through all
 * matching characters into hzList. getData counts their HT_SY_BH values into sorted titles,
 * getHzDetailData fetches each group in turn into arrayList, and getDetailData prepends a header
 * row and binds the list. The steps share index fields and lists, so each one starts only from the
 * previous callback, and loadGeneration lets a newer load discard callbacks from an older one.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.HorizontalListViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.RadicalDetailAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.RadicalDetailBean;
import com.drarorel.android.mobiledictionary.event.GetRadicalDetailEvent;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;
import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.HorizontalListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class-level checked-change handler is wired only to allCheck. The three level boxes get
 * their own anonymous listeners in initListener, while every check box shares onClick.
 */
public class RadicalDetailFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView back;
    private ListView listView;
    private TextView title;
    private Context context;
    private TextView noData;
    private ProgressBar progressBar;
    private RadicalDetailAdapter adapter;
    private HorizontalListViewAdapter horizontalListViewAdapter;
    /**
     * The radical being shown, replaced by each GetRadicalDetailEvent. Its HT_BS, F2, HT_NO and
     * itemId steer every query and both title and header building.
     */
    private HzbsBean hzbsBean = new HzbsBean();
    private String rightRadical = "";
    private ArrayList<String> symbolCodes;
    /**
     * Distinct HT_SY_BH values from hzList as integers in ascending order. titleIndex walks this
     * list while groups are fetched.
     */
    private List<Integer> titles = new ArrayList<>();
    /**
     * Every character returned by all pages, and for a double radical all pieces, of the current
     * load. getData reads only their HT_SY_BH values.
     */
    private ArrayList<HzBean> hzList;

    /**
     * Zero-based page of the paged character query. The skip sent to the server is pageIndex *
     * 128, so page 2 starts at row 256.
     */
    private int pageIndex = 0;
    /**
     * Position in titles of the stroke group being fetched by getHzDetailData.
     */
    private int titleIndex = 0;


    private CheckBox firstCheck;
    private CheckBox secondCheck;
    private CheckBox thirdCheck;
    private CheckBox allCheck;
    /**
     * Filter text appended as is after the HT_BS clause of every character query. It is empty when
     * allCheck is checked.
     */
    private String currentClass;
    /**
     * HT_BS of the shown radical with "(" and ")" removed. Single-radical queries and header
     * characters use it.
     */
    private String currentRadical;
    /**
     * Length in UTF-16 units of the radical after markup and the listed marker characters are
     * stripped. It decides whether the header gets one or several characters.
     */
    private int length;//识别字参部首长度
    /**
     * Sections handed to RadicalDetailAdapter. After getDetailData, index 0 holds the header row
     * and the stroke groups follow in ascending order.
     */
    private ArrayList<RadicalDetailBean> arrayList;
    /**
     * Related radicals shown in the horizontal strip. Item clicks index into it by position, so it
     * must match the adapter built from it.
     */
    private ArrayList<HzbsBean> dataList;
    /**
     * Characters collected for the stroke group being fetched. After each section is stored it is
     * replaced, not cleared, because the stored section keeps a reference to the old list.
     */
    private ArrayList<HzBean> detailList;
    /**
     * Single-character entries for the header row, built in getClassCheck before any query
     * answers.
     */
    private ArrayList<HzBean> detailListHead;
    private HorizontalListView horizontalListView;
    private ArrayList<HzBean> dataArrayList;
    /**
     * Code-point pieces of a double radical, each queried separately. It is only set when
     * hzbsBean.F2 is non-empty.
     */
    private ArrayList<String> currentRadicals;
    /**
     * Position in currentRadicals of the piece being queried. It is reset to 0 before every new
     * pass over the pieces.
     */
    private int radicalIndex = 0;
    /**
     * Bumped by getClassCheck. Each character query captures it, and a callback whose captured
     * value no longer matches returns without touching shared state.
     */
    private int loadGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
        // Registration lets getRadicalDetailData receive events. It is undone in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_radical_detail, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        horizontalListView = (HorizontalListView) view.findViewById(R.id.radical_detail_other_list);
        title = (TextView) view.findViewById(R.id.radical_detail_title);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        firstCheck = (CheckBox) view.findViewById(R.id.first_check_text);
        secondCheck = (CheckBox) view.findViewById(R.id.second_check_text);
        thirdCheck = (CheckBox) view.findViewById(R.id.third_check_text);
        allCheck = (CheckBox) view.findViewById(R.id.fourth_check_text);
        back = (ImageView) view.findViewById(R.id.iv_back_check_word_detail);
        listView = (ListView) view.findViewById(R.id.lv_fragment_check_word_detail);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Starts with the unfiltered class, so currentClass is empty on the first load.
        allCheck.setChecked(true);
        dataList = new ArrayList<>();
        arrayList = new ArrayList<>();
        detailList = new ArrayList<>();
        hzList = new ArrayList<>();
        detailListHead = new ArrayList<>();
    }

    /**
     * Must not run before initView and initData, because it uses the views and lists they create.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void getRadicalDetailData(GetRadicalDetailEvent radicalDetailEvent) {
        // Takes the radical from the event. Every later step reads this field rather than the
        // event.
        this.hzbsBean = radicalDetailEvent.bean;
        // Re-selecting all classes means a new radical always starts unfiltered.
        allCheck.setChecked(true);
        currentRadical = hzbsBean.HT_BS.replace("(", "").replace(")", "");

        // The title format depends on the raw HT_BS length in UTF-16 units. A three-unit value
        // such as "(a)" shows "a 部". A six-unit value drops its first and last unit. Any other
        // length turns sub tags into parentheses.
        if (hzbsBean.HT_BS.length() == 3) {
            title.setText(currentRadical + " 部");
        } else if (hzbsBean.HT_BS.length() == 6) {
            title.setText(hzbsBean.HT_BS.substring(1, hzbsBean.HT_BS.length() - 1) + " 部");

        } else {
            title.setText(hzbsBean.HT_BS.replace("<sub>", "(").replace("</sub>", ")") + " 部");
        }
        // Clears results from any earlier radical before the new load fills them again.
        titleIndex = 0;
        pageIndex = 0;
        arrayList.clear();
        detailList.clear();
        detailListHead.clear();
        hzList.clear();

        // Without a network both queries are skipped, the no-data text is shown, and a toast is
        // raised.
        if (NetUtil.hasNetWork(context)) {
            // Fills the related-radical strip independently of the character chain. Its callback
            // does not check loadGeneration.
            getHtnoData(hzbsBean);
        } else {
            noData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            CommonUtil.show(context, "网络未连接");
            return;
        }
        // getClassCheck runs only when there is a network, and it starts the character
        // queries itself.
        getClassCheck();
    }

    //延迟刷新
    private int num = 0;

    /**
     * num is never reset, so only the first scheduled run can reload anything. That run reloads
     * only if arrayList is empty 2 s later. getDetailData has just put the header row into it, so
     * this needs a reset in between.
     */
    private void refreshData() {
        // The no-argument Handler posts to the looper of the thread that calls refreshData, and
        // the run happens 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // num counts scheduled runs across the fragment's whole life, not per load.
                num++;
                if (num < 2) {
                    if (arrayList.size() <= 0) {
                        titleIndex = 0;
                        pageIndex = 0;
                        arrayList.clear();
                        detailList.clear();
                        detailListHead.clear();
                        hzList.clear();
                        getHtnoData(hzbsBean);
                        getClassCheck();
                    }
                }
            }
        }, 2000);
    }

    //获取汉字页面 分部是双部首的数据
    private void getHzF2Data(String radical, int skip, String catalag) {
        // Captures the load generation so that results of a superseded load are dropped.
        final int generation = loadGeneration;
        HomeODataUtil.getHz("HT_BS = '" + radical + "'" + catalag, skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (generation != loadGeneration) {
                    return;
                }
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    boolean haveNext = false;
                    // With 300 matches, page 0 (300 > 128) and page 1 (300 > 256) have a next
                    // page, but page 2 (300 > 384 fails) does not, so three pages are read.
                    if (count > 128 && count > (pageIndex + 1) * 128) {
                        haveNext = true;
                    }
                    ArrayList<JournalListBean.JournalBean> list = bean.Rows;

                    if (list != null) {
                        for (JournalListBean.JournalBean journal : list) {
                            HzBean hzBean = GsonUtils.parse2Class(journal.Cells, HzBean.class);
                            hzBean.itemId = journal.Id;
                            hzBean.itemtype = journal.Type;

                            /**
                             * 由于返回的hz的HT_BS包含多个值,故需进行处理获取含有所选部首的值
                             */
                            if (hzBean.HT_BS.contains(";")) {
                                // Removes the "###" and "$$$;" markers so the prefix test below
                                // compares bare radical text.
                                hzBean.HT_BS = hzBean.HT_BS.replace("###", "").replace("$$$;","");

                                // HT_SY_BH holds one stroke value per radical. With "3;5", the
                                // front radical keeps "3" and the back one keeps "5". The value
                                // before the first ";" is kept for the front radical, and the back
                                // one keeps all of the rest.
                                if (hzBean.HT_BS.indexOf(hzbsBean.HT_BS) == 0) {//说明本部首在前
                                    hzBean.HT_SY_BH = hzBean.HT_SY_BH + ";";
                                    hzBean.HT_SY_BH = hzBean.HT_SY_BH.substring(0, hzBean.HT_SY_BH.indexOf(";"));
                                } else {//说明本部首在后
                                    hzBean.HT_SY_BH = hzBean.HT_SY_BH.substring(hzBean.HT_SY_BH.indexOf(";") + 1);
                                }
                            }
                            hzList.add(hzBean);
                        }
                    }
                    // Each call handles one page of one piece. The next page or the next piece is
                    // requested only from this callback, which keeps pageIndex and radicalIndex
                    // consistent.
                    if (haveNext) {
                        pageIndex++;
                        getHzF2Data(currentRadicals.get(radicalIndex), pageIndex * 128, catalag);
                    } else {
                        //完成双部的循环去筛选比较数据
                        radicalIndex++;
                        // Each piece's paging starts again at row 0.
                        pageIndex = 0;
                        if (radicalIndex < currentRadicals.size()){
                            getHzF2Data(currentRadicals.get(radicalIndex),pageIndex*128,catalag);
                        }else {
                            // Grouping starts only after every page of every piece is in hzList. A
                            // null parse reaches none of these calls and the chain stops.
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (generation != loadGeneration) {
                    return;
                }
                // Any failed page ends the load with the no-data text shown.
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    //获取横向列表的数据
    private void getHtnoData(HzbsBean hzbsBean) {
        // Fetches up to 128 radical rows that share the shown radical's HT_NO.
        HomeODataUtil.getHzbs("HT_NO = '" + hzbsBean.HT_NO + "'", 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                rightRadical = "";
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    LogSuperUtil.i("Tag", "count= " + count);
                    if (count != 0) {
                        ArrayList<JournalListBean.JournalBean> list = bean.Rows;

                        if (list != null) {
                            dataList.clear();
                            for (JournalListBean.JournalBean journal : list) {
                                // This local variable shadows the field, which is why the current
                                // radical is reached below as RadicalDetailFragment.this.hzbsBean.
                                HzbsBean hzbsBean = GsonUtils.parse2Class(journal.Cells, HzbsBean.class);
                                hzbsBean.itemId = journal.Id;
                                hzbsBean.itemtype = journal.Type;

                                // Rows are kept only when more than one radical shares the HT_NO,
                                // and only when ZF is "1" or "0". A lone match leaves the strip
                                // empty.
                                if (count > 1 && (hzbsBean.ZF.equals("1") || hzbsBean.ZF.equals("0"))) {
                                    dataList.add(hzbsBean);
                                }
                            }
                            // Drops the entry whose itemId equals the radical already being shown,
                            // so the strip lists only the others.
                            for (int m = 0; m < dataList.size(); m++) {
                                if (dataList.get(m).itemId.equals(RadicalDetailFragment.this.hzbsBean.itemId)) {
                                    dataList.remove(m);
                                }
                            }
                        }
                        // A new adapter is built on each answer instead of notifying the old one.
                        horizontalListViewAdapter = new HorizontalListViewAdapter(context, dataList);
                        horizontalListView.setAdapter(horizontalListViewAdapter);
                    }
                }
            }

            // On failure the strip keeps whatever adapter it had before.
            @Override
            public void onFail(String message) {
            }
        });
    }

    //获取汉字页面的数据
    private void getHzData(String radical, int skip, String catalag) {
        // Same generation guard as getHzF2Data.
        final int generation = loadGeneration;
        HomeODataUtil.getHz("HT_BS = '" + radical + "'" + catalag, skip, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (generation != loadGeneration) {
                    return;
                }
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    boolean haveNext = false;
                    if (count > 128 && count > (pageIndex + 1) * 128) {
                        haveNext = true;
                    }
                    LogSuperUtil.i("Tag", "count=" + count);
                    if (count != 0) {
                        ArrayList<JournalListBean.JournalBean> list = bean.Rows;

                        if (list != null) {
                            for (JournalListBean.JournalBean journal : list) {
                                HzBean hzBean = GsonUtils.parse2Class(journal.Cells, HzBean.class);
                                hzBean.itemId = journal.Id;
                                hzBean.itemtype = journal.Type;
                                /**
                                 * 由于返回的hz的HT_BS包含多个值,故需进行处理获取含有所选部首的值
                                 */
                                if (hzBean.HT_BS.contains(";")) {
                                    // Same marker cleanup and HT_SY_BH split as getHzF2Data,
                                    // tested against the selected radical's full HT_BS.
                                    hzBean.HT_BS = hzBean.HT_BS.replace("###", "").replace("$$$;","");

                                    if (hzBean.HT_BS.indexOf(hzbsBean.HT_BS) == 0) {//说明本部首在前
                                        hzBean.HT_SY_BH = hzBean.HT_SY_BH + ";";
                                        hzBean.HT_SY_BH = hzBean.HT_SY_BH.substring(0, hzBean.HT_SY_BH.indexOf(";"));
                                    } else {//说明本部首在后
                                        hzBean.HT_SY_BH = hzBean.HT_SY_BH.substring(hzBean.HT_SY_BH.indexOf(";") + 1);
                                    }
                                }
                                hzList.add(hzBean);
                            }
                        }
                        // haveNext was computed from the old pageIndex. With 200 matches, page 0
                        // sees 200 > 128 and requests skip 128. Page 1 sees 200 > 256 fail and
                        // calls getData.
                        pageIndex++;
                        if (haveNext) {
                            // Follow-up pages use currentRadical, not the radical argument.
                            getHzData(currentRadical, pageIndex * 128, catalag);
                        } else {
                            getData();
                            // Reset after getData, so a later reload starts from page 0.
                            pageIndex = 0;
                        }

                    } else {
                        // An empty first page shows the no-data text and stops the chain. getData
                        // is never reached.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        LogSuperUtil.i("Tag", "无数据");
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (generation != loadGeneration) {
                    return;
                }
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns hzList into a sorted list of distinct stroke values with counts, then starts one
     * detail query per value from the smallest.
     */
    private void getData() {
        radicalIndex = 0;
        titleIndex = 0;
        titles.clear();
        dataArrayList = new ArrayList<>();
        symbolCodes = new ArrayList<>();
        // HT_SY_BH of every character, duplicates kept, in hzList order.
        for (int i = 0; i < hzList.size(); i++) {
            symbolCodes.add(hzList.get(i).HT_SY_BH);
        }
        // Counts each value. "3", "5", "3" gives {3=2, 5=1}, and these counts later appear in the
        // section labels.
        Map<String, Integer> map = new HashMap<>();
        for (String key : symbolCodes) {
            if (map.containsKey(key)) {
                map.put(key, map.get(key) + 1);
            } else {
                map.put(key, new Integer(1));
            }
        }
        for (String key : map.keySet()) {
            // A key that is not a decimal integer makes parseInt throw NumberFormatException.
            int key1 = Integer.parseInt(key);
            titles.add(key1);
        }
        // The sort is numeric, so 10 comes after 9, unlike a string sort.
        Collections.sort(titles);
        if (titles.size() != 0) {
            if (titleIndex<titles.size()) {
                // A double radical starts with its first piece. Other radicals query
                // currentRadical.
                if (!hzbsBean.F2.isEmpty()) {
                    getHzDetailData(titles.get(titleIndex), map, currentRadicals.get(radicalIndex), currentClass);
                } else {
                    // A multi-character radical without "阝" is queried whole, as in the later
                    // sections.
                    if (currentRadical.length() > 1 && !currentRadical.contains("阝")) {
                        getHzDetailData(titles.get(titleIndex), map, currentRadical, currentClass);
                    } else {
                        getHzDetailData(titles.get(titleIndex), map, currentRadical, currentClass);
                    }
                }
            }
        } else {
            // No stroke values means no groups, so the no-data text replaces the spinner.
            noData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    //获取汉子的详细信息
    private void getHzDetailData(final int sy_bh, final Map<String, Integer> map, String radical,String qureName){
        final int generation = loadGeneration;
        HomeODataUtil.getHz("HT_BS = '" + radical + "' and HT_SY_BH = '" + sy_bh + "'"+qureName, 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (generation != loadGeneration) {
                    return;
                }
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    // An empty group only hides the spinner. The chain still goes on to the next
                    // piece or value below.
                    if (count == 0) {
                        progressBar.setVisibility(View.GONE);
                    }
                    ArrayList<JournalListBean.JournalBean> list = bean.Rows;
                    if (list != null) {
                        for (JournalListBean.JournalBean journal : list) {
                            HzBean hzBean = GsonUtils.parse2Class(journal.Cells, HzBean.class);
                            hzBean.itemId = journal.Id;
                            hzBean.itemtype = journal.Type;
                            detailList.add(hzBean);
                        }
                        for (int k = 0; k < detailList.size(); k++) {
                        }
                    }
                }
                // For a double radical, the same stroke value is queried for every piece, and all
                // rows land in one detailList before the group is closed.
                if (!hzbsBean.F2.isEmpty()) {
                    radicalIndex++;
                        if (radicalIndex < currentRadicals.size()) {
                            getHzDetailData(titles.get(titleIndex), map, currentRadicals.get(radicalIndex), qureName);
                        } else {
                            // The next stroke value starts again from the first piece.
                            radicalIndex = 0;
                            if (titleIndex < titles.size()) {
                                // The label uses the count from getData, not the rows returned
                                // here. Stroke value 3 with 12 collected characters reads "+3画
                                // [12]".
                                RadicalDetailBean bean1 = new RadicalDetailBean("+" + titles.get(titleIndex) + "画" + " [" + map.get(String.valueOf(titles.get(titleIndex))) + "]", detailList);
                                arrayList.add(bean1);
                                // A fresh list for the next group. Clearing instead would also
                                // empty the section just stored.
                                detailList = new ArrayList<>();
                                titleIndex++;

                                if (titleIndex < titles.size()) {
                                    getHzDetailData(titles.get(titleIndex), map, currentRadicals.get(radicalIndex), qureName);
                                } else {
                                    // The last group is done, so the list is built.
                                    getDetailData();
                                }
                            }
                        }

                } else {

                    // For a single radical, each answer closes one group. Stroke value 3 with 12
                    // counted characters is stored as "+3画 [12]".
                    if (titleIndex < titles.size()) {
                        RadicalDetailBean bean1 = new RadicalDetailBean("+" + titles.get(titleIndex) + "画" + " [" + map.get(String.valueOf(titles.get(titleIndex))) + "]", detailList);
                        arrayList.add(bean1);
                        detailList = new ArrayList<>();
                        titleIndex++;


                        if (titleIndex < titles.size()) {
                            getHzDetailData(titles.get(titleIndex), map, currentRadical, qureName);
                        } else {
                            getDetailData();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (generation != loadGeneration) {
                    return;
                }
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finishes a load: hides the status views, puts the header row first, and binds a new adapter
     * over all sections.
     */
    private void getDetailData() {
        noData.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        for (int m = 0; m < detailListHead.size(); m++) {
            LogSuperUtil.i("Tag", detailListHead.get(m).CHARACTER);
        }
        RadicalDetailBean bean2 = new RadicalDetailBean("", detailListHead);
        // Inserted at index 0, so the header sits above the stroke groups, which were added in
        // ascending order.
        arrayList.add(0, bean2);
        adapter = new RadicalDetailAdapter(context, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Schedules the delayed check described at refreshData.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs, CompoundButton has already toggled the box and its
        // checked-change listener has applied the box rules, so getClassCheck reads the final
        // states.
        switch (v.getId()) {
            case R.id.iv_back_check_word_detail:
                // Back posts "return" to the radical, spell and stroke flows, then empties the
                // related-radical list.
                EventBus.getDefault().post(new RadicalEvent("return"));
                EventBus.getDefault().post(new SpellEvent("return"));
                EventBus.getDefault().post(new StrokesEvent("return", "", 0));
                dataList.clear();
                break;
            // Any class box tap reloads the current radical with the new filter.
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
            default:
                break;
        }
    }

    /**
     * 判断几级选项来获取数据
     */
    private void getClassCheck() {
        // Invalidates callbacks from any load still in flight before the shared state is reset
        // below.
        loadGeneration++;
        progressBar.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        radicalIndex = 0;
        titleIndex = 0;
        pageIndex = 0;
        arrayList.clear();
        detailList.clear();
        detailListHead.clear();
        hzList.clear();
        titles.clear();
        dataArrayList = new ArrayList<>();
        symbolCodes = new ArrayList<>();
        // allCheck wins over the others. Otherwise the three level boxes pick one of seven
        // StrokesDetailFragment filters. With none of the four checked, currentClass keeps its
        // previous value.
        if (allCheck.isChecked()) {
            currentClass = "";
        } else {
            if (firstCheck.isChecked()) {
                if (secondCheck.isChecked()) {
                    if (thirdCheck.isChecked()) {
                        currentClass = StrokesDetailFragment.GET_ONE_AND_TWO_AND_THREE_CLASS_WORD;
                    } else {
                        currentClass = StrokesDetailFragment.GET_ONE_AND_TWO_CLASS_WORD;
                    }
                } else {
                    if (thirdCheck.isChecked()) {
                        currentClass = StrokesDetailFragment.GET_ONE_AND_THREE_CLASS_WORD;
                    } else {
                        currentClass = StrokesDetailFragment.GET_ONE_CLASS_WORD;
                    }
                }
            } else {
                if (secondCheck.isChecked()) {
                    if (thirdCheck.isChecked()) {
                        currentClass = StrokesDetailFragment.GET_TWO_AND_THREE_CLASS_WORD;
                    } else {
                        currentClass = StrokesDetailFragment.GET_TWO_CLASS_WORD;
                    }
                } else {
                    if (thirdCheck.isChecked()) {
                        currentClass = StrokesDetailFragment.GET_THREE_CLASS_WORD;
                    }
                }
            }
        }

        // A non-empty F2 marks a double radical, which is handled piece by piece.
        if (!hzbsBean.F2.isEmpty()) {
            // A double radical is split into one entry per code point. Each entry is queried
            // separately, and each non-empty one also becomes a header character.
            currentRadicals = new ArrayList<>();
            if (currentRadical.equals("\uD840\uDCCC")){

            }
            // Steps by whole code points. "ab" gives ["a", "b"], and a character outside the basic
            // plane stays one entry because charCount returns 2 for it.
            for (int i = 0; i < currentRadical.length(); i += Character.charCount(currentRadical.codePointAt(i))) {
                currentRadicals.add(currentRadical.substring(i, i + Character.charCount(currentRadical.codePointAt(i))));
                LogSuperUtil.i("Tag",currentRadicals.get(currentRadicals.size() - 1)+"       "+currentRadical+"      "+currentRadical.length());
            }
            // pageIndex is 0 here, so the first request starts at row 0. The header is built right
            // after the request is sent, before the answer comes back.
            getHzF2Data(currentRadicals.get(radicalIndex), pageIndex, currentClass);
            for (int j = 0; j < currentRadicals.size(); j++) {
                // Removes sub tags, parentheses, "左", "右" and apostrophes, and skips pieces that
                // end up empty.
                String head = currentRadicals.get(j).replace("<sub>", "").replace("</sub>", "").replace("(", "").replace(")", "").replace("左", "").replace("右", "").replace("'","");
                if (head.isEmpty()) {
                    continue;
                }
                HzBean hzBean = new HzBean();
                // Takes the first code point, so a surrogate pair is not split.
                hzBean.CHARACTER = head.substring(0, head.offsetByCodePoints(0, 1));
                detailListHead.add(hzBean);
            }

        } else {
            // A single radical is queried whole with currentRadical.
            getHzData(currentRadical, pageIndex, currentClass);
            length = currentRadical.replace("<sub>", "").replace("</sub>", "").replace("(", "").replace(")", "").replace("左", "").replace("右", "").replace("'","").length();
            if (length > 1) {
                // Each UTF-16 unit of the stripped radical becomes a header entry, so "ab" adds
                // "a" and "b".
                for (int j = 0; j < length; j++) {
                    HzBean hzBean = new HzBean();
                    hzBean.CHARACTER = currentRadical.replace("<sub>", "").replace("</sub>", "").replace("(", "").replace(")", "").replace("左", "").replace("右", "").replace("'","").substring(j, j + 1);
                    detailListHead.add(hzBean);
                }
            } else {
                HzBean hzBean = new HzBean();
                // A one-unit radical adds just that unit.
                hzBean.CHARACTER = currentRadical.replace("<sub>", "").replace("</sub>", "").replace("(", "").replace(")", "").replace("左", "").replace("右", "").replace("'","").substring(0, 1);
                detailListHead.add(hzBean);
            }
        }

    }

    /**
     * Serves allCheck only. Checking it clears the three levels, and un-checking it with no level
     * checked puts the check back.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Each un-check fires that box's own listener. allCheck is already checked by then, so
            // the level box is not re-checked.
            firstCheck.setChecked(false);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(false);
        } else {
            // These & operators evaluate every operand, which gives the same result here as &&.
            if (!secondCheck.isChecked()&!firstCheck.isChecked()&!thirdCheck.isChecked()){
                allCheck.setChecked(true);
            }
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        back.setOnClickListener(this);

        // allCheck gets both listeners: the checked-change one enforces the box rules, and onClick
        // reloads.
        allCheck.setOnCheckedChangeListener(this);
        allCheck.setOnClickListener(this);
        firstCheck.setOnClickListener(this);
        secondCheck.setOnClickListener(this);
        thirdCheck.setOnClickListener(this);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This fragment's own getRadicalDetailData receives the event, so tapping a
                // related radical reloads the page for it.
                EventBus.getDefault().post(new GetRadicalDetailEvent(dataList.get(position)));
            }
        });

        // Checking a level drops allCheck. Un-checking the only checked level re-checks it, so a
        // tap cannot leave all four boxes off.
        firstCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                }else {
                    if (!secondCheck.isChecked()&!thirdCheck.isChecked()&!allCheck.isChecked()){
                        firstCheck.setChecked(true);
                    }
                }
            }
        });
        // Same rule as firstCheck, for the second level.
        secondCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                }else {
                    if (!firstCheck.isChecked()&!thirdCheck.isChecked()&!allCheck.isChecked()){
                        secondCheck.setChecked(true);
                    }
                }
            }
        });
        // Same rule as firstCheck, for the third level.
        thirdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    allCheck.setChecked(false);
                }else {
                    if (!secondCheck.isChecked()&!firstCheck.isChecked()&!allCheck.isChecked()){
                        thirdCheck.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference, so no further events reach this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);

    }

}
