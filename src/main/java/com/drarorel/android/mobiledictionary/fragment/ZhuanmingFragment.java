/*
 * Shows person-name and place-name matches for a searched headword as two lists, and opens a
 * detail screen when an entry is tapped. The fragment registers with EventBus in onCreate and
 * receives a sticky SearchResultEvent. That event resets both item lists and starts two OData
 * queries filtered on HEADWORD. Each success callback turns the returned rows into ProjectsBean
 * objects, XML-parses every bean's ENTRY into one list item with its senses, and installs a fresh
 * adapter after the last one. Both callbacks share the no-data label, so each shows it only when
 * the other list has no beans either.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.RenmingDictActivity;
import com.drarorel.android.mobiledictionary.adapter.ZhuanmingDmAdapter;
import com.drarorel.android.mobiledictionary.adapter.ZhuanmingRmAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ZhuanmingFragment extends BaseFragment {
    private Context mContext;
    /**
     * The rm views, adapter, beans and item holder belong to the person-name list, and the dm ones
     * to the place-name list; each pair is handled the same way throughout.
     */
    private CustomListView rmLv, dmLv;
    private ZhuanmingRmAdapter rmAdapter;
    private TextView rmTitle, dmTitle, noData;
    private ZhuanmingDmAdapter dmAdapter;
    /**
     * Replaced at the start of each query. The click listeners index these lists by list-view
     * position, which relies on each bean having added one item to classThrees in the same order.
     */
    private ArrayList<ProjectsBean> rmBeans;
    private ArrayList<ProjectsBean> dmBeans;
    private String headword = "";
    private String itemId, lang = "", keyword, kuaizhao = "", senseLang = "", prodDiv;
    /**
     * Reassigned for every ENTRY that is parsed and closed inside the parse method, so nothing in
     * it carries over between calls.
     */
    private InputStream currentInputStream;
    private ProjectsBean currentRmItem;
    private ProjectsBean currentDmItem;
    /**
     * isRegister stops a second EventBus registration in onCreate and tells onDestroy whether to
     * unregister.
     */
    private boolean isRegister = false, received = false;
    /**
     * These collect the parsed items for the two lists. Their classThrees lists are replaced on
     * every search event and handed directly to the adapters.
     */
    private LanguageClassTwo classTwoRm = new LanguageClassTwo();
    private LanguageClassTwo classTwoDm = new LanguageClassTwo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; it is stored so the views, adapters and intents
        // created later have a context.
        mContext = mActivity;
        if (!isRegister) {
            // As a sticky subscriber, getEvent is also called at once with the last
            // SearchResultEvent already posted, so a search made before this fragment existed
            // still fills it.
            EventBus.getDefault().register(this);
            isRegister = true;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_zhuanming, null);
        rmLv = (CustomListView) view.findViewById(R.id.fragment_zhuanming_rm_lv);
        dmLv = (CustomListView) view.findViewById(R.id.fragment_zhuanming_dm_lv);
        rmTitle = (TextView) view.findViewById(R.id.rm_title);
        dmTitle = (TextView) view.findViewById(R.id.dm_title);
        noData = (TextView) view.findViewById(R.id.not_data);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both listeners open RenmingDictActivity with the tapped bean's itemId and HEADWORD; only
        // the source extra tells the two lists apart.
        rmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, RenmingDictActivity.class);
                // The position is used directly on rmBeans, so it depends on the adapter items and
                // rmBeans having the same order and length.
                intent.putExtra("itemId", rmBeans.get(position).itemId);
                intent.putExtra("keyword", rmBeans.get(position).HEADWORD);
                intent.putExtra("isBookMark", true);
                intent.putExtra("source", RecommendFragment.RENMING);
                startActivity(intent);
            }
        });

        dmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, RenmingDictActivity.class);
                intent.putExtra("itemId", dmBeans.get(position).itemId);
                intent.putExtra("keyword", dmBeans.get(position).HEADWORD);
                intent.putExtra("isBookMark", true);
                intent.putExtra("source", RecommendFragment.DIMING);
                startActivity(intent);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(SearchResultEvent event) {
        itemId = event.message;
        keyword = event.keyword;
        lang = event.lang;
        headword = event.headWord;
        // Both item lists are emptied before the queries, so a new search replaces the previous
        // results instead of appending to them.
        classTwoRm.classThrees = new ArrayList<>();
        classTwoDm.classThrees = new ArrayList<>();
        // The two queries are independent and may complete in either order; the empty-state branch
        // in each callback therefore checks the other bean list.
        getZhuanmingData(headword, lang);
        getDimingData(headword, lang);
    }

    /**
     * 按词头查询人名库
     */
    private void getZhuanmingData(String headword, final String lang) {
        rmBeans = new ArrayList<>();
        // 单引号加倍转义，避免破坏过滤条件
        String filter = "HEADWORD = '" + String.valueOf(headword).replace("'", "''") + "'";
        HomeODataUtil.getRenming(filter, 128, new BaseODataUtil.ODataCallback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSucc(String data) {
                LogSuperUtil.l("zhuanmingFragment", "data=" + data);
                // If the JSON does not map to a bean or has no Rows, the callback changes nothing,
                // so the previous list and labels stay on screen.
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            ProjectsBean projEntity = GsonUtils.parse2Class(row.Cells, ProjectsBean.class);
                            // Removes every # and $ from the row id, so an id of #12$ is stored as
                            // 12, the value later sent as the itemId extra.
                            projEntity.itemId = row.Id.replace("#", "").replace("$", "");
                            projEntity.itemtype = row.Type;
                            rmBeans.add(projEntity);
                        }
                        // Any row hides the shared empty label; with no rows the person-name title
                        // is hidden and the label is shown unless place-name rows are listed.
                        if (rmBeans != null && rmBeans.size() > 0) {
                            rmTitle.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            for (int i = 0; i < rmBeans.size(); i++) {
                                try {
                                    currentInputStream = new ByteArrayInputStream(rmBeans.get(i).ENTRY.getBytes("UTF-8"));
                                    // The end flag is true only for the last index. With three
                                    // beans, the adapter is therefore created once, after the bean
                                    // at i = 2 is parsed.
                                    getRenmingEntryData(currentInputStream, i == rmBeans.size() - 1);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            rmTitle.setVisibility(View.GONE);
                            // getEvent emptied classTwoRm.classThrees, so this adapter clears the
                            // rows left over from the previous search.
                            rmAdapter = new ZhuanmingRmAdapter(mContext, classTwoRm.classThrees);
                            rmLv.setAdapter(rmAdapter);
                            // If the place-name callback has not run yet, dmBeans is the empty
                            // list set in getDimingData, so the label stays visible until that
                            // callback hides it.
                            if (dmBeans == null || dmBeans.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String errmsag) {

            }
        });
    }

    /**
     * 按词头查询地名库
     */
    private void getDimingData(String headword, final String lang) {
        dmBeans = new ArrayList<>();
        // 单引号加倍转义，避免破坏过滤条件
        String filter = "HEADWORD = '" + String.valueOf(headword).replace("'", "''") + "'";
        HomeODataUtil.getDiming(filter, 128, new BaseODataUtil.ODataCallback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSucc(String data) {
                LogSuperUtil.l("zhuanmingFragment", "data=" + data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            ProjectsBean projEntity = GsonUtils.parse2Class(row.Cells, ProjectsBean.class);
                            // Same id cleanup as the person-name query: every # and $ is removed.
                            projEntity.itemId = row.Id.replace("#", "").replace("$", "");
                            projEntity.itemtype = row.Type;
                            dmBeans.add(projEntity);
                            LogSuperUtil.l("zhuanmingFragment", projEntity.toString());
                        }
                        if (dmBeans != null && dmBeans.size() > 0) {
                            dmTitle.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            for (int i = 0; i < dmBeans.size(); i++) {
                                try {
                                    currentInputStream = new ByteArrayInputStream(dmBeans.get(i).ENTRY.getBytes("UTF-8"));
                                    // As in the person-name branch, only the last entry triggers
                                    // the adapter rebuild.
                                    getDimingEntryData(currentInputStream, i == dmBeans.size() - 1);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            dmTitle.setVisibility(View.GONE);
                            // Empties the place-name list view, using the list that getEvent
                            // reset.
                            dmAdapter = new ZhuanmingDmAdapter(mContext, classTwoDm.classThrees);
                            dmLv.setAdapter(dmAdapter);
                            // Shows the shared label only if the person-name query has produced no
                            // beans so far.
                            if (rmBeans == null || rmBeans.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(String errmsag) {

            }
        });
    }

    /**
     * 解析人名条目xml，最后一条解析完后刷新列表
     */
    private void getRenmingEntryData(InputStream input, boolean end) {
        // Pull-parses one person-name ENTRY document. An element whose name contains 释义 starts a
        // new sense holding its text, and an element whose name contains admin sets type1 on that
        // sense. Each 义项 end tag commits the sense, and the 条目 end tag copies all committed senses
        // into the item. Example: a 条目 with two 义项, the first holding 释义 A and admin x and the
        // second only 释义 B, yields sense A with type1 x and sense B with type1 null.
        StringBuilder sb = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            LanguageClassTwo entry = new LanguageClassTwo();
            // A fresh entry per call, added at once so each ENTRY adds exactly one item, even if it
            // fails to parse.
            LanguageClassTwo.LanguageClassThree currentEntry = entry.new LanguageClassThree();
            currentEntry.diaoyongs = new ArrayList<>();
            classTwoRm.classThrees.add(currentEntry);
            LanguageClassTwo.Diaoyong currentDy = null;
            List<LanguageClassTwo.Diaoyong> diaoyongs = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // getEventType reports START_DOCUMENT first, so this case runs once before
                        // any tag is seen, and the sense list is non-null before any end tag is
                        // handled.
                        diaoyongs = new ArrayList<>();
                        currentEntry.diaoyongs = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().contains("释义")) {
                            currentDy = entry.new Diaoyong();
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, and the following next call moves past it. The END_TAG case
                            // therefore never sees the 释义 or admin end tags.
                            currentDy.diaoyong = parser.nextText();
                        } else if (parser.getName().contains("admin") && currentDy != null) {
                            // An admin value is dropped when no 释义 element has started a sense in
                            // the current 义项.
                            currentDy.type1 = parser.nextText();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        // Each 义项 end tag commits the current item. The item is cleared
                        // afterwards, so a sense without its own 释义 tag adds nothing.
                        if (parser.getName().equals("义项")) {
                            if (diaoyongs != null && currentDy != null) {
                                diaoyongs.add(currentDy);
                            }
                            currentDy = null;
                        } else if (parser.getName().equals("条目")) {
                            // Senses are attached only here, so an ENTRY with no closing 条目 tag
                            // leaves its item with an empty sense list.
                            currentEntry.diaoyongs.addAll(diaoyongs);
                        }
                        break;
                }
                eventType = parser.next();
            }
            LogSuperUtil.i("zhuanmingFragment", "搞定 == " + sb.toString());
            input.close();
        } catch (Exception e) {
            LogSuperUtil.i("zhuanmingFragment", e.toString());
            e.printStackTrace();
        }
        // The adapter is rebuilt from the whole classTwoRm.classThrees list, so it also includes
        // the items added by earlier calls for this search.
        if (end) {
            rmAdapter = new ZhuanmingRmAdapter(mContext, classTwoRm.classThrees);
            rmLv.setAdapter(rmAdapter);
            rmAdapter.notifyDataSetChanged(); // 刷新数据
        }
    }

    /**
     * 解析地名条目xml，最后一条解析完后刷新列表
     */
    private void getDimingEntryData(InputStream input, boolean end) {
        // Same parsing rules as getRenmingEntryData, but the items go to classTwoDm and the
        // place-name list view.
        StringBuilder sb = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            LanguageClassTwo entry = new LanguageClassTwo();
            // One new entry per ENTRY document, added to classTwoDm at once so each ENTRY adds
            // exactly one item, even if it fails to parse.
            LanguageClassTwo.LanguageClassThree currentEntry = entry.new LanguageClassThree();
            currentEntry.diaoyongs = new ArrayList<>();
            classTwoDm.classThrees.add(currentEntry);
            LanguageClassTwo.Diaoyong currentDy = null;
            List<LanguageClassTwo.Diaoyong> diaoyongs = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        diaoyongs = new ArrayList<>();
                        currentEntry.diaoyongs = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().contains("释义")) {
                            currentDy = entry.new Diaoyong();
                            currentDy.diaoyong = parser.nextText();
                        } else if (parser.getName().contains("admin") && currentDy != null) {
                            currentDy.type1 = parser.nextText();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("义项")) {
                            if (diaoyongs != null && currentDy != null) {
                                diaoyongs.add(currentDy);
                            }
                            currentDy = null;
                        } else if (parser.getName().equals("条目")) {
                            // Committed senses are attached only on the closing 条目 tag, as in the
                            // person-name parser.
                            currentEntry.diaoyongs.addAll(diaoyongs);
                        }
                        break;
                }
                eventType = parser.next();
            }
            LogSuperUtil.i("zhuanmingFragment", "搞定 == " + sb.toString());
            input.close();
        } catch (Exception e) {
            // Errors are logged and swallowed; an item already added stays in place, so later
            // positions still line up with dmBeans.
            LogSuperUtil.i("zhuanmingFragment", e.toString());
            e.printStackTrace();
        }
        // Only the last ENTRY of a response reaches this step, which rebuilds the adapter over all
        // the place-name items collected so far.
        if (end) {
            dmAdapter = new ZhuanmingDmAdapter(mContext, classTwoDm.classThrees);
            dmLv.setAdapter(dmAdapter);
            dmAdapter.notifyDataSetChanged(); // 刷新数据
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate registered, so the subscriber is removed from EventBus
        // once the fragment is destroyed.
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }
}
