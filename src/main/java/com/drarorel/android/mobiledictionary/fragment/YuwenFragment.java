/*
 * Looks up a headword once a sticky SearchResultEvent arrives, parses the XML of each entry that
 * comes back, and lists the results in a CustomListView backed by YuwenAdapter. getEvent stores
 * the search values and starts getYuwenData, but only for the first event the fragment receives.
 * The OData callback turns each response row into a ProjectsBean in yuwenDatas and strips markup
 * from its ENTRY text. It then picks one of three pull-parser routines by whether PROD_DIV
 * contains "汉语", "汉英" or "英汉"; each routine appends YinghanDictBean objects to the shared
 * yuwenBeans list and rebinds the adapter. RefreshViewPager events carry 2 with true or false to
 * signal whether results exist, and tapping a row opens the detail activity that matches the
 * entry.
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
import com.drarorel.android.mobiledictionary.activity.HanyingDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyuDictActivity;
import com.drarorel.android.mobiledictionary.activity.YinghanDictActivity;
import com.drarorel.android.mobiledictionary.adapter.YuwenAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.HanyuDictBean;
import com.drarorel.android.mobiledictionary.bean.YinghanDictBean;
import com.drarorel.android.mobiledictionary.event.RefreshViewPager;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class YuwenFragment extends BaseFragment {

    private Context mContext;

    private CustomListView yuwenLv;
    private YuwenAdapter adapter;
    /**
     * Holds the stream for the entry being parsed. It is replaced on each pass of the result loop,
     * and the parser closes it only when parsing succeeds.
     */
    private InputStream currentInputStream;

    private TextView noData;
    /**
     * Filled from the event in getEvent and used to build the query condition.
     */
    private String headword = "";
    private String lang = "";

    private ArrayList<HanyuDictBean> hanyuDictBeans;

    /**
     * Shared result list. initData binds the first adapter to it, and every parser appends to it
     * and then rebuilds the adapter over it, so the list shows every bean collected so far in the
     * response.
     */
    private ArrayList<YinghanDictBean> yuwenBeans = new ArrayList<>();
    private String kuaizhao = "";
    private String senseLang = "";
    private String itemId;
    private boolean isRegister = false;
    /**
     * Once set, later SearchResultEvents are ignored. It is set even when there was no network, so
     * a later event does not retry the query.
     */
    private boolean received = false;
    private String keyword;
    private String prodDiv;
    /**
     * Rows converted from the response. The parser loop walks this list by index to choose a
     * parser for each row.
     */
    private ArrayList<ProjectsBean> yuwenDatas = new ArrayList<>();
    private ProjectsBean currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        // The flag stops a second registration, and onDestroy checks it before unregistering.
        if (!isRegister) {
            // The subscriber method is sticky, so a SearchResultEvent posted before this call can
            // be delivered as soon as the fragment registers.
            EventBus.getDefault().register(this);
            isRegister = true;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_yuwen, null);
        yuwenLv = (CustomListView) view.findViewById(R.id.fragment_yuwen_lv);
        noData = (TextView) view.findViewById(R.id.not_data);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Binds an adapter over yuwenBeans even while it is still empty. Each parser later
        // replaces this adapter with a new one over the same list.
        adapter = new YuwenAdapter(mContext, yuwenBeans);
        yuwenLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        super.initListener();
        yuwenLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are YinghanDictBean objects from yuwenBeans. The prodDiv copied from
                // PROD_DIV picks the activity, checked in the order "汉语", "汉英", "英汉".
                YinghanDictBean entity = (YinghanDictBean) parent.getItemAtPosition(position);
                Intent intent = null;
                if (entity.prodDiv.contains("汉语")) {
                    intent = new Intent(mContext, HanyuDictActivity.class);
                } else if (entity.prodDiv.contains("汉英")) {
                    intent = new Intent(mContext, HanyingDictActivity.class);
                } else if (entity.prodDiv.contains("英汉")) {
                    intent = new Intent(mContext, YinghanDictActivity.class);
                }
                // The detail screen receives the entry's itemId, its headWord under the key
                // "keyword", and isBookMark set to true.
                intent.putExtra("itemId", entity.itemId);
                intent.putExtra("keyword", entity.headWord);
                intent.putExtra("isBookMark", true);
                startActivity(intent);

            }
        });
    }

    /**
     * 获取EventBus的数据
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(SearchResultEvent message) {
        // Only the first delivered event triggers a query. Every later one returns without doing
        // anything.
        if (received == false) {
            hanyuDictBeans = new ArrayList();
            itemId = message.message;
            keyword = message.keyword;
            lang = message.lang;
            headword = message.headWord;
            // The query is sent only when NetUtil reports a connection. Otherwise a toast is
            // shown, and received still becomes true at the end.
            if (NetUtil.hasNetWork(mContext)) {
                getYuwenData(headword, lang);
                LogSuperUtil.i("yuwenFragment", itemId);
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
            received = true;
        } else {
            return;
        }
    }

    private void getYuwenData(String headword, String lang) {

        // 单引号转义，避免查询条件被截断
        String safeHeadword = headword == null ? null : headword.replace("'", "''");
        // Example: headword "it's" with lang "1" gives HEADWORD = 'it''s' and LANG = 1. lang is
        // inserted without quotes, and a null headword becomes the text null inside the quotes.
        String condition = "HEADWORD = '" + safeHeadword + "' and LANG = " + lang;
        HomeODataUtil.getYW(condition, 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String json) {
                LogSuperUtil.l("yuwenFragment", "data=" + json);
                // A null parse result falls through to the last else, which shows noData and posts
                // false.
                JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);

                if (journalListBean != null) {
                    // noData is hidden as soon as the JSON parses, before it is known whether any
                    // rows exist. The empty branches below show it again.
                    noData.setVisibility(View.GONE);
                    ArrayList<JournalListBean.JournalBean> manyJournal = journalListBean.Rows;
                    if (manyJournal != null) {
                        for (JournalListBean.JournalBean journalItemFirst : manyJournal) {
                            ProjectsBean projectItem = GsonUtils.parse2Class(journalItemFirst.Cells, ProjectsBean.class);
                            // replace removes every '#' and '$', so an Id of "#12$" becomes "12".
                            // This cleaned value later becomes the bean's itemId and the "itemId"
                            // extra.
                            projectItem.itemId = journalItemFirst.Id.replace("#", "").replace("$", "");
                            projectItem.itemtype = journalItemFirst.Type;
                            yuwenDatas.add(projectItem);
                        }

                        // yuwenDatas is a field and keeps rows added by earlier responses, so this
                        // size check covers them as well.
                        if (yuwenDatas != null && yuwenDatas.size() > 0) {
                            // Posted once, before any entry is parsed, so listeners learn that
                            // results exist even if parsing later fails.
                            EventBus.getDefault().post(new RefreshViewPager(2, true));
                            for (int i = 0; i < yuwenDatas.size(); i++) {
                                // Literal fragments are removed first and removeHtml runs last.
                                // Because "<img" and the closing 'bmp"/>' are removed separately,
                                // '<img src="a.bmp"/>' becomes ' src="a.', which then stays as
                                // plain text for the parser.
                                String content = removeHtml(yuwenDatas.get(i).ENTRY.replace("<sup>", "").replace("</sup>", "").replace("<img", "").replace("bmp\"/>", "").replace("<![CDATA[<]]>br>", "").replace("<![CDATA[&]]>", "").replace("<sub>", "").replace("</sub>", "").replace("</>", "").replace("<>", ""));
                                LogSuperUtil.l("yuwenFragment", content);
                                try {
                                    // The bytes are encoded as UTF-8 to match the encoding every
                                    // parser passes to setInput. getBytes(String) declares
                                    // UnsupportedEncodingException, which is why the catch below
                                    // is needed.
                                    currentInputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
                                    // A row whose PROD_DIV contains none of the three markers is
                                    // skipped and adds nothing to the list.
                                    if (yuwenDatas.get(i).PROD_DIV.contains("汉语")) {
                                        getHanyuEntryData(currentInputStream, yuwenDatas.get(i));
                                    } else if (yuwenDatas.get(i).PROD_DIV.contains("汉英")) {
                                        getHanyingEntryData(currentInputStream, yuwenDatas.get(i));

                                    } else if (yuwenDatas.get(i).PROD_DIV.contains("英汉")) {
                                        getYinghanEntryData(currentInputStream, yuwenDatas.get(i));
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The Rows list was present but gave no ProjectsBean to parse.
                            noData.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new RefreshViewPager(2, false));
                        }
                    } else {
                        // The response parsed but had no Rows list.
                        noData.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new RefreshViewPager(2, false));
                    }
                } else {
                    noData.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new RefreshViewPager(2, false));
                }

            }

            @Override
            public void onFail(String err) {
                // A failed request is shown the same way as an empty result: the noData view
                // appears and false is posted.
                noData.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new RefreshViewPager(2, false));
            }
        });

    }


    /**
     * Builds one YinghanDictBean per 子条目 from its 注释, 注音, 义项, 释义, 词类 and admin tags. Each 注音 opens
     * a Tongxingtiao that collects 义项 items. Only the first 子条目 that closes is added to
     * yuwenBeans, and an exception only logs, keeping whatever was added before it.
     */
    private void getHanyuEntryData(InputStream inputStream, ProjectsBean item) {// 解析XML的类方法

        StringBuilder sb = new StringBuilder();
        YinghanDictBean yinghanDictBean = null;
        YinghanDictBean.Tongxingtiao tongxingtiao = null;

        YinghanDictBean.Yixiang yixiang = null;
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(inputStream, "UTF-8");
            int type = xml.getEventType();
            // Cleared after the first 子条目 is stored, so any later 子条目 in the same entry is parsed
            // but never added.
            boolean first = true;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xml.getName().equals("子条目")) {
                            if (xml.getAttributeCount() > 0 && xml.getAttributeValue(0) != null) {
                                // A 子条目 whose first attribute is "基础" leaves the current bean as
                                // it is. When no bean is open, its children are ignored, because
                                // every branch below needs a non-null bean.
                                if (xml.getAttributeValue(0).equals("基础")) {
                                    break;
                                }
                                yinghanDictBean = new YinghanDictBean();
                                yinghanDictBean.zhushis = new ArrayList<>();
                                yinghanDictBean.tongxingtiaos = new ArrayList<>();
                                yinghanDictBean.admins = new ArrayList<>();
                                yinghanDictBean.title = xml.getAttributeValue(0);
                            } else {
                                yinghanDictBean = new YinghanDictBean();
                                yinghanDictBean.zhushis = new ArrayList<>();
                                yinghanDictBean.tongxingtiaos = new ArrayList<>();
                                yinghanDictBean.admins = new ArrayList<>();
                            }
                        } else if (xml.getName().equals("注释") && yinghanDictBean != null) {
                            YinghanDictBean.Zhushi zhushi = yinghanDictBean.new Zhushi();
                            if (xml.getAttributeCount() > 0 && xml.getAttributeValue(0) != null) {
                                zhushi.type = xml.getAttributeValue(0);
                            }
                            // nextText reads the element text and moves the parser onto that
                            // element's END_TAG. The next() call then moves past it, so the
                            // END_TAG branch never sees elements read this way.
                            zhushi.zhushi = xml.nextText();
                            yinghanDictBean.zhushis.add(zhushi);
                        } else if (xml.getName().equals("注音") && yinghanDictBean != null) {
                            // Each 注音 starts a fresh Tongxingtiao. One that has not yet been
                            // stored by a closing 同形条 is replaced.
                            tongxingtiao = yinghanDictBean.new Tongxingtiao();
                            tongxingtiao.yixiangs = new ArrayList<>();
                            tongxingtiao.zhuyin = xml.nextText();
                        } else if (xml.getName().equals("义项") && yinghanDictBean != null) {
                            yixiang = yinghanDictBean.new Yixiang();
                            // A 义项 with no 注音 before it gets an empty Tongxingtiao, which has no
                            // zhuyin.
                            if (tongxingtiao == null) {
                                tongxingtiao = yinghanDictBean.new Tongxingtiao();
                                tongxingtiao.yixiangs = new ArrayList<>();
                            }
                        } else if (xml.getName().equals("释义") && yixiang != null) {
                            yixiang.shiyi = xml.nextText();
                        } else if (xml.getName().equals("词类") && yixiang != null) {
                            yixiang.cilei = xml.nextText();
                        } else if (xml.getName().equals("admin") && yinghanDictBean != null) {
                            YinghanDictBean.Admin admin = yinghanDictBean.new Admin();
                            // In this format, the first two attributes become type and count, and
                            // the element text becomes ref.
                            if (xml.getAttributeCount() > 0 && xml.getAttributeValue(0) != null) {
                                admin.type = xml.getAttributeValue(0);
                            }
                            if (xml.getAttributeCount() > 1 && xml.getAttributeValue(1) != null) {
                                admin.count = xml.getAttributeValue(1);
                            }
                            admin.ref = xml.nextText();
                            yinghanDictBean.admins.add(admin);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // The closing 义项 stores the item and clears it, so 释义 or 词类 tags outside a
                        // 义项 are ignored.
                        if (xml.getName().equals("义项") && tongxingtiao != null) {
                            tongxingtiao.yixiangs.add(yixiang);
                            yixiang = null;
                        } else if (xml.getName().equals("同形条") && yinghanDictBean != null) {
                            yinghanDictBean.tongxingtiaos.add(tongxingtiao);
                            tongxingtiao = null;
                        } else if (xml.getName().equals("子条目") && yinghanDictBean != null) {
                            // When the first 子条目 closes, a Tongxingtiao not closed by 同形条 is kept
                            // too. The bean then takes PROD_DIV, itemId and HEADWORD from the row
                            // before it is added.
                            if (first) {
                                if (tongxingtiao != null) {
                                    yinghanDictBean.tongxingtiaos.add(tongxingtiao);
                                }
                                yinghanDictBean.prodDiv = item.PROD_DIV;
                                yinghanDictBean.itemId = item.itemId;
                                yinghanDictBean.headWord = item.HEADWORD;
                                yuwenBeans.add(yinghanDictBean);
                                yinghanDictBean = null;
                                first = false;
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        break;

                    default:
                        break;
                }
                type = xml.next();
            }
            LogSuperUtil.i("yuwenFragment", "汉语搞定" + yuwenBeans.size());
            // The adapter is rebuilt after each entry, so the list reflects every bean added so
            // far by any parser.
            adapter = new YuwenAdapter(mContext, yuwenBeans);
            yuwenLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Closed only on the success path. After an exception, the catch only logs.
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("yuwenFragment", "汉语+++++ " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * In this format, a bean starts at 注音 rather than at 子条目, and the tags 子条目 and 注释 are skipped
     * when they open. Every closing 子条目 adds the current bean, so one entry can produce several
     * beans. A close with no 注音 since the last add adds nothing.
     */
    private void getHanyingEntryData(InputStream inputStream, ProjectsBean item) {// 解析XML的类方法
        StringBuilder sb = new StringBuilder();
        YinghanDictBean yinghanDictBean = null;
        YinghanDictBean.Yixiang yixiang = null;
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(inputStream, "UTF-8");
            int type = xml.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // This break leaves the switch, so these tags start nothing.
                        if (xml.getName().equals("子条目") || (xml.getName().equals("注释") && yinghanDictBean != null)) {
                            break;
                        } else if (xml.getName().equals("义项组") && yinghanDictBean != null) {
                            yinghanDictBean.yixiangzu = yinghanDictBean.new Yixiangzu();
                            // Each 义项组 gets a new Yixiangzu and a new admins list. A second group
                            // in the same bean replaces the first group and its admins.
                            yinghanDictBean.admins = new ArrayList<>();
                            yinghanDictBean.yixiangzu.yixiangs = new ArrayList<>();
                        } else if (xml.getName().equals("注音")) {
                            yinghanDictBean = new YinghanDictBean();
                            yinghanDictBean.zhuyin = xml.nextText();
                        } else if (xml.getName().equals("义项") && yinghanDictBean != null) {
                            yixiang = yinghanDictBean.new Yixiang();
                        } else if (xml.getName().equals("释义") && yixiang != null) {
                            yixiang.shiyi = xml.nextText();
                        } else if (xml.getName().equals("词类") && yinghanDictBean != null && yinghanDictBean.yixiangzu != null) {
                            yinghanDictBean.yixiangzu.cilei = xml.nextText();
                        } else if (xml.getName().equals("admin") && yinghanDictBean != null) {
                            YinghanDictBean.Admin admin = yinghanDictBean.new Admin();
                            // Here the admin text goes into type, unlike the 汉语 parser, which
                            // reads attributes into type and count and the text into ref.
                            admin.type = xml.nextText();
                            yinghanDictBean.admins.add(admin);
                        } else if (xml.getName().equals("义项号") && yixiang != null) {
                            yixiang.yixianghao = xml.nextText();
                        } else if (xml.getName().equals("例") && yixiang != null) {
                            yixiang.lizi = xml.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // yixiang is not cleared here, so a 释义 or 例 after the close still writes
                        // into the item already stored.
                        if (xml.getName().equals("义项") && yinghanDictBean != null && yinghanDictBean.yixiangzu != null) {
                            yinghanDictBean.yixiangzu.yixiangs.add(yixiang);
                        } else if (xml.getName().equals("子条目") && yinghanDictBean != null) {
                            yinghanDictBean.prodDiv = item.PROD_DIV;
                            yinghanDictBean.itemId = item.itemId;
                            yinghanDictBean.headWord = item.HEADWORD;
                            yuwenBeans.add(yinghanDictBean);
                            yinghanDictBean = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                type = xml.next();
            }
            LogSuperUtil.i("yuwenFragment", "汉英搞定");
            adapter = new YuwenAdapter(mContext, yuwenBeans);
            yuwenLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("yuwenFragment", "汉英+++++ " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Starts a bean at each 子条目, taking zhuyin from its first attribute. Each 义项组 collects 义项
     * items and is appended to yixiangzus when it closes. As in the 汉语 parser, only the first 子条目
     * to close is added to yuwenBeans.
     */
    private void getYinghanEntryData(InputStream inputStream, ProjectsBean item) {// 解析XML的类方法
        StringBuilder sb = new StringBuilder();
        YinghanDictBean yinghanDictBean = null;
        YinghanDictBean.Yixiang yixiang = null;
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(inputStream, "UTF-8");
            int type = xml.getEventType();
            boolean first = true;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xml.getName().equals("子条目")) {
                            yinghanDictBean = new YinghanDictBean();
                            if (xml.getAttributeCount() > 0) {
                                // Only the attribute count is checked, so zhuyin can be set to
                                // whatever getAttributeValue(0) returns.
                                yinghanDictBean.zhuyin = xml.getAttributeValue(0);
                            }
                            yinghanDictBean.yixiangzus = new ArrayList<>();
                        } else if (xml.getName().equals("注释") && yinghanDictBean != null) {
                            break;
                        } else if (xml.getName().equals("义项组") && yinghanDictBean != null) {
                            yinghanDictBean.yixiangzu = yinghanDictBean.new Yixiangzu();
                            yinghanDictBean.admins = new ArrayList<>();
                            yinghanDictBean.yixiangzu.yixiangs = new ArrayList<>();
                        } else if (xml.getName().equals("义项") && yinghanDictBean != null) {
                            yixiang = yinghanDictBean.new Yixiang();
                        } else if (xml.getName().equals("释义") && yixiang != null && yinghanDictBean != null) {
                            yixiang.shiyi = xml.nextText();
                        } else if (xml.getName().equals("完整形式") && yixiang != null && yinghanDictBean != null) {
                            yixiang.wanzheng = xml.nextText();
                        } else if (xml.getName().equals("专业") && yixiang != null && yinghanDictBean != null) {
                            yixiang.zhuanye = xml.nextText();
                        } else if (xml.getName().equals("词类") && yinghanDictBean != null && yinghanDictBean.yixiangzu != null) {
                            yinghanDictBean.yixiangzu.cilei = xml.nextText();
                        } else if (xml.getName().equals("admin") && yinghanDictBean != null) {
                            YinghanDictBean.Admin admin = yinghanDictBean.new Admin();
                            admin.type = xml.nextText();
                            yinghanDictBean.admins.add(admin);
                        } else if (xml.getName().equals("义项号") && yixiang != null && yinghanDictBean != null) {
                            yixiang.yixianghao = xml.nextText();
                        } else if (xml.getName().equals("例") && yixiang != null && yinghanDictBean != null) {
                            yixiang.lizi = xml.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // An item is stored only while a group with its list is open, so 义项
                        // outside a 义项组 are dropped.
                        if (xml.getName().equals("义项") && yinghanDictBean != null && yinghanDictBean.yixiangzu != null && yinghanDictBean.yixiangzu.yixiangs != null) {
                            yinghanDictBean.yixiangzu.yixiangs.add(yixiang);
                        } else if (xml.getName().equals("义项组") && yinghanDictBean != null) {
                            // The list holds a reference to the group, and yixiangzu keeps
                            // pointing at the last group until a new 义项组 replaces it.
                            yinghanDictBean.yixiangzus.add(yinghanDictBean.yixiangzu);
                        } else if (xml.getName().equals("子条目") && first && yinghanDictBean != null) {
                            yinghanDictBean.prodDiv = item.PROD_DIV;
                            // The bean is added before itemId and headWord are set. The list holds
                            // the same object, so the rows still see both values.
                            yuwenBeans.add(yinghanDictBean);
                            yinghanDictBean.itemId = item.itemId;
                            yinghanDictBean.headWord = item.HEADWORD;
                            yinghanDictBean = null;
                            first = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                type = xml.next();
            }
            LogSuperUtil.i("yuwenFragment", "英汉搞定");
            adapter = new YuwenAdapter(mContext, yuwenBeans);
            yuwenLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("yuwenFragment", "英汉+++++ " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Repeatedly cuts out each span that runs from "[ i" through the next ".]", both ends
     * included, scanning from the start each time. Example: "a[ ib.]c[ id.]e" becomes "ace". Each
     * pass removes at least five characters, so the loop ends.
     */
    private String removeHtml(String html) {
        String start = "[ i";
        String end = ".]";
        while (true) {
            //找到start标签的位置
            int startPos = html.indexOf(start);
            //如果没找到，返回字符串本身，不做处理
            if (startPos == -1)
                return html;
            //找到end标签的位置
            int endPos = html.indexOf(end, startPos);
            // A "[ i" with no later ".]" ends the loop. No pair can follow it, because any later
            // start would also need its end after this position.
            if (endPos == -1)
                return html;
            //去掉start与end之间（含两端）的字符串
            html = html.substring(0, startPos) + html.substring(endPos + end.length(), html.length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered this fragment.
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }
}
