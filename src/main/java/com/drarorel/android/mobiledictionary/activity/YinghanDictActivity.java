/*
 * Shows one dictionary entry, chosen by the item id in the starting intent, along with a list of
 * related phrases that contain the keyword. initData starts three independent requests.
 * getTitleData loads the entry row, fills the header, parses its ENTRY markup into sense groups
 * for the main list, and records a browsing history entry either on the server or in the local
 * DAO. getZuciData loads up to 20 phrases in the order picked by the radio buttons, and
 * getCollectData pages through the user's whole collection list. That list and the isItemCollect
 * flag, which comes from the server's collected-state reply, decide whether the collect button
 * inserts a new collection or deletes the matching record by its id. Network replies for history
 * and collection are passed as Messages to Handlers created with the activity, so their UI work
 * runs on the main thread.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.YinghanDictAdapter;
import com.drarorel.android.mobiledictionary.adapter.YinghanZuciAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.YinghanDictBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.QueryHistoryEvent;
import com.drarorel.android.mobiledictionary.event.RefreshBrowsingHistoryEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.OrganUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.drarorel.android.mobiledictionary.view.CustomListView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The header, sense list and phrase list are filled from separate asynchronous replies, so they
 * can arrive in any order. Tapping a phrase opens a new instance of this same activity for that
 * row.
 */
public class YinghanDictActivity extends BaseActivity implements View.OnClickListener {

    private CustomListView yinghanDictLv, zuciLv;
    private YinghanDictAdapter adapter;
    private YinghanZuciAdapter zuciAdapter;

    private ImageView back;
    private ImageView menu;
    private ImageView share;
    private ImageView collect;
    private TextView headWordTv;
    private TextView langTv;
    private TextView pronTv;
    private TextView abbrTv;
    /**
     * Keyword from the intent with '#' and '$' removed; it is the search term for the phrase list
     * and the head stored in local browsing history.
     */
    private String keyword;
    private TextView bookMarkTitle;

    /**
     * PROD_DIV of the loaded entry; it is sent as "interprelang" in both history records.
     */
    private String prodDiv;
    /**
     * Holds the UTF-8 bytes of the cleaned ENTRY markup; getYinghanEntryData closes it after a
     * parse that throws nothing.
     */
    private InputStream currentInputStream;
    private LinearLayout searchLayout;
    private CustomEditText editText;
    /**
     * Last collected state reported through handler_collect; a collect tap cancels when this is
     * true and inserts when it is false.
     */
    private boolean isItemCollect;
    /**
     * First row returned by getTitleData; it stays null until that reply arrives, which is why the
     * collect, more-phrases and history code check it first.
     */
    private ProjectsBean currentItem;
    private LinearLayout zuciTitle;
    private TextView moreZuci;
    private RadioGroup radioGroup;
    private RadioButton qian;
    private RadioButton zhong;
    private RadioButton hou;

    /**
     * Possible values of order, set by the three radio buttons; each picks a different wildcard
     * pattern in getZuciData.
     */
    private static final int QIAN = 1;
    private static final int ZHONG = 2;
    private static final int HOU = 3;
    private LinearLayout titleLl;
    /**
     * These stay "" until the entry loads and are only overwritten by non-empty values; the server
     * history body sends the string "null" for any that are still empty.
     */
    private String headword = "";
    private String lang = "";
    private String kuaizhao = "";
    private String senseLang = "";
    /**
     * Total row count from the latest collection reply; paging stops once collecltList reaches it.
     */
    private int count = 0;
    /**
     * "1" when OrganUtil reports a login and "0" otherwise; sent as "isneedauthen".
     */
    private String isBind = "";
    /**
     * Page number that requestCollectPage asks for next; getCollectData resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Collection rows gathered across all pages; getCollectData replaces it, and cancelCollectItem
     * searches it for the record id to delete.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();
    private String itemId;
    /**
     * Scratch copy of every local history row, reloaded before each duplicate check.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    private boolean isRegister = false;
    /**
     * From the intent, defaulting to true; false shows the bookmark title in place of the search
     * bar.
     */
    private boolean isBookMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinghandict);

        setDefaultInit();
    }

    @Override
    protected void initView() {
        moreZuci = findViewById(R.id.more_zuci);
        zuciTitle = findViewById(R.id.zuci_ll);
        titleLl = findViewById(R.id.title_ll);
        radioGroup = findViewById(R.id.order_rg);
        zuciLv = findViewById(R.id.yinghan_zuci_lv);
        qian = findViewById(R.id.qian_rb);
        zhong = findViewById(R.id.zhong_rb);
        hou = findViewById(R.id.hou_rb);

        back = findViewById(R.id.back_yinghan_dict_title);
        menu = findViewById(R.id.iv_menu_search_bar);
        share = findViewById(R.id.share_yinghan_dict_iv);
        headWordTv = findViewById(R.id.title_yinghan_dict_tv);
        langTv = findViewById(R.id.language_yinghan_dict_tv);
        pronTv = findViewById(R.id.pron_yinghan_dict_tv);
        abbrTv = findViewById(R.id.abbr_yinghan_dict_tv);
        collect = findViewById(R.id.collect_yinghan_dict_iv);
        yinghanDictLv = findViewById(R.id.yinghan_dict_lv);

        searchLayout = findViewById(R.id.search_bar_layout);
        editText = findViewById(R.id.et_search_bar);
        bookMarkTitle = findViewById(R.id.book_mark_title);
    }

    @Override
    protected void initData() {

        // '#' and '$' are stripped here and from every row Id in getZuciData and getTitleData, so
        // these ids compare equal to the parsed ones. For example "#abc$" becomes "abc".
        if (getIntent().getStringExtra("itemId") != null)
            itemId = getIntent().getStringExtra("itemId").replace("#", "").replace("$", "");

        if (getIntent().getStringExtra("keyword") != null)
            keyword = getIntent().getStringExtra("keyword").replace("#", "").replace("$", "");

        isBookMark = getIntent().getBooleanExtra("isBookMark", true);

        LogSuperUtil.i("yinghanDict", itemId + "   " + keyword);

        // Both ids must be non-empty before any request is made; otherwise only the "网络未连接"
        // message appears and the screen stays empty.
        if ((itemId != null && itemId.length() > 0) && (keyword != null && keyword.length() > 0)) {
            getTitleData(itemId);
            getZuciData(keyword);
            getCollectData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
        if (!isBookMark) {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        }

        // Without focus, a tap reaches the click listener from initListener at once, and that
        // listener finishes this screen.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        // Selects the QIAN button so the shown order matches the initial value of order.
        qian.setChecked(true);
    }

    /**
     * Current phrase ordering; a radio listener changes it and then calls getZuciData again.
     */
    private int order = QIAN;

    /**
     * Builds a filter on S0 from the escaped keyword and order, then replaces the phrase list with
     * up to 20 matching rows. For keyword "cell", QIAN gives " S0 = 'cell *'", ZHONG gives " S0 =
     * '* cell *'" and HOU gives " S0 = '* cell'".
     */
    private void getZuciData(String keyword) {

        String filter = "";
        String value = quoteLiteral(keyword);
        switch (order) {
            case QIAN:

                filter = " S0 = '" + value + " *'";
                break;
            case ZHONG:
                filter = " S0 = '* " + value + " *'";
                break;
            case HOU:
                filter = " S0 = '* " + value + "'";
                break;
        }

        // A new list for each call. requestBeans keeps this request's list so that its reply can
        // tell whether a later call has replaced it.
        projectsBeans = new ArrayList<>();
        final ArrayList<ProjectsBean> requestBeans = projectsBeans;

        HomeODataUtil.getYinghan(filter, 20, new BaseODataUtil.ODataCallback() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                // If the user switched order before this reply came back, projectsBeans now
                // belongs to the newer request. The older reply is dropped so rows from two
                // filters never mix in one list.
                if (requestBeans != projectsBeans) return;
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> Rows = journalListBean.Rows;
                    if (Rows != null) {
                        for (JournalListBean.JournalBean journalBean : Rows) {
                            ProjectsBean projectsBean = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                            // Stripped the same way as the intent ids, so a chosen phrase passes a
                            // clean id to the next screen.
                            projectsBean.itemId = journalBean.Id.replace("#", "").replace("$", "");
                            projectsBean.itemtype = journalBean.Type;
                            projectsBeans.add(projectsBean);
                        }
                    }

                    // An empty result hides the phrase title, the order buttons and the more link.
                    // A reply that fails to parse into a bean changes nothing on screen.
                    if (projectsBeans != null && projectsBeans.size() > 0) {
                        zuciTitle.setVisibility(View.VISIBLE);
                        radioGroup.setVisibility(View.VISIBLE);
                        zuciAdapter = new YinghanZuciAdapter(mContext, projectsBeans);
                        zuciLv.setAdapter(zuciAdapter);
                        zuciAdapter.notifyDataSetChanged();
                        moreZuci.setVisibility(View.VISIBLE);
                    } else {
                        zuciTitle.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                        moreZuci.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
            }
        });

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);

        zuciLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens this activity again for the tapped phrase, passing its id and headword;
                // isBookMark true makes the new screen show the search bar.
                ProjectsBean projectsBean = (ProjectsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(YinghanDictActivity.this, YinghanDictActivity.class);
                intent.putExtra("itemId", projectsBean.itemId);
                intent.putExtra("keyword", projectsBean.HEADWORD);
                intent.putExtra("isBookMark", true);
                startActivity(intent);
            }
        });
        // The edit text is not focusable, so a tap never starts editing and only closes this
        // screen.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);

        moreZuci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the entry has loaded, because the query is built from its
                // headword.
                if (currentItem == null) return;
                // The event is sticky, so a subscriber that registers after this screen finishes
                // still receives it. For headword "cell" the query is "*?cell?*".
                EventBus.getDefault().postSticky(new QueryHistoryEvent("*?" + currentItem.HEADWORD + "?*"));
                finish();
            }
        });
        // A radio change fires the listener of the button losing its check as well as the one
        // gaining it. Testing each button's own isChecked lets only the newly checked button set
        // order and reload, so one tap makes one request.
        qian.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (qian.isChecked()) {
                order = QIAN;
                getZuciData(keyword);
            }
        });
        zhong.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (zhong.isChecked()) {
                order = ZHONG;
                getZuciData(keyword);
            }
        });
        hou.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (hou.isChecked()) {
                order = HOU;
                getZuciData(keyword);
            }
        });

        collect.setOnClickListener(v -> {
            // Collecting needs both ids, a network connection and a login. Each missing condition
            // shows its own message, except missing ids, which do nothing.
            if ((itemId != null && itemId.length() > 0) && (keyword != null && keyword.length() > 0)) {
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        if (isItemCollect) {
                            cancelCollectItem();
                        } else {

                            collectItem();
                        }
                    } else {
                        CommonUtil.show(mContext, "未登录");
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
            }
        });
        share.setOnClickListener(this);

    }

    /**
     * Escapes a value for a single-quoted filter literal by doubling each quote, so "o'clock"
     * becomes "o''clock"; null becomes "".
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Loads the entry by exact ID, fills the header, parses the cleaned ENTRY into the sense list,
     * then records browsing history for the loaded item.
     */
    private void getTitleData(String itemId) {
        String filter = "ID = '" + quoteLiteral(itemId) + "'";
        HomeODataUtil.getYinghan(filter, 128, new BaseODataUtil.ODataCallback() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                LogSuperUtil.l("DictTest", "data=" + data);
                JournalListBean databean = GsonUtils.fromJson(data, JournalListBean.class);
                if (databean != null) {
                    ArrayList<JournalListBean.JournalBean> Rows = databean.Rows;
                    // Only the first row is used, even when the filter matches more than one.
                    if (Rows != null && Rows.size() > 0) {

                        ProjectsBean result = GsonUtils.parse2Class(Rows.get(0).Cells, ProjectsBean.class);
                        result.itemId = Rows.get(0).Id.replace("#", "").replace("$", "");
                        result.itemtype = Rows.get(0).Type;
                        // Set before the header is filled, so the collect and more-phrases
                        // handlers can use it from this point on.
                        currentItem = result;
                        pronTv.setText(result.PRON);
                        prodDiv = result.PROD_DIV;
                        // "Y" shows "abbr."; any other value leaves abbrTv as it was.
                        if (result.ABBR.equals("Y")) {
                            abbrTv.setText("abbr.");
                        }
                        // HEADWORD may carry HTML markup, so it is rendered through Html.fromHtml
                        // instead of being shown as raw text.
                        headWordTv.setText(Html.fromHtml(result.HEADWORD));

                        if (!result.HEADWORD.isEmpty())
                            headword = result.HEADWORD;
                        if (!result.LANG.isEmpty())
                            lang = result.LANG;
                        if (!result.SNAPSHOT.isEmpty())
                            kuaizhao = result.SNAPSHOT;
                        if (!result.SENSE_LANG.isEmpty())
                            senseLang = result.SENSE_LANG;
                        // Starts a separate request for the language label; its reply may arrive
                        // after the sense list is shown.
                        getTitleLangData(result.LANG);
                        try {
                            // Removes listed fragments and bracketed notes from ENTRY before
                            // pull-parsing, so they do not reach the XML parser as markup.
                            // removeHtml then drops every "[ i" … ".]" span.
                            String cleaned = removeHtml(result.ENTRY.replace("<地域惯用法>[美国]</地域惯用法>", "")
                                    .replace(" < sup > ", "").replace(" < / sup > ",
                                            "")
                                    .replace(" < img", "").replace("bmp\"/>", "")
                                    .replace("<![CDATA[<]]>br>", "")
                                    .replace("<![CDATA[&]]>", "")
                                    .replace("<sub>", "")
                                    .replace("</sub>", "")
                                    .replace("</>", "")
                                    .replace("<>", ""));
                            LogSuperUtil.l("DictTest", cleaned);
                            // Encoded as UTF-8 to match the encoding that getYinghanEntryData
                            // gives the parser.
                            currentInputStream = new ByteArrayInputStream(cleaned.getBytes("UTF-8"));
                            getYinghanEntryData(currentInputStream);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    // With no row there is no item to record, so history and the collected-state
                    // check are skipped.
                    if (currentItem == null) return;
                    if (OrganUtil.isLoginState(mContext)) {
                        isBind = "1";
                    } else {
                        isBind = "0";
                    }
                    // 浏览记录
                    String jsonBody = JsonUtil.toJson("language",
                            lang.isEmpty() ? "null" : lang,
                            "head", headword.isEmpty() ? "null" : headword,
                            "itemid", currentItem.itemId.isEmpty() ? "null" : currentItem.itemId,
                            "interprelang", prodDiv.isEmpty() ? "null" : prodDiv,
                            "isneedauthen", isBind.isEmpty() ? "null" : isBind,
                            "snapshotdigest",
                            kuaizhao.isEmpty() ? "null" : kuaizhao
                    );
                    // A logged-in user gets the history posted to the server in jsonBody, where
                    // each empty value is sent as the string "null", so an empty lang gives
                    // "language":"null". The reply is passed to handler_data, and the collected
                    // state is then queried for this item.
                    if (LoginDataUtils.isLoginState()) {
                        DicHistoryRequestUtil.postUserBrowsingHistory(jsonBody, new OkHttpUtil.MyOkHttpCallBack() {

                            @Override
                            public void onSucc(String data) {
                                Message message = handler_data.obtainMessage();
                                message.what = 0;
                                message.obj = data;
                                handler_data.sendMessage(message);
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                Message message = handler_data.obtainMessage();
                                message.what = 1;
                                message.obj = errorMsg;
                                handler_data.sendMessage(message);
                            }
                        });
                        getIsItemCollect(currentItem.itemId);
                    } else {

                        // The local history row takes the intent keyword and itemId rather than
                        // the parsed headword. Its key is the current time in seconds.
                        BrowsingHistoryBean bean = new BrowsingHistoryBean();
                        bean.setHead(keyword);
                        bean.setID(CommonUtil.getCurrentTimeAsSecond());
                        bean.setItemid(itemId);
                        bean.setLanguage(lang);
                        bean.setSnapshotdigest(kuaizhao);
                        bean.setInterprelang(prodDiv);

                        list.clear();
                        list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                        boolean isExist = false;
                        // Each stored row with the same itemid is deleted and the new bean
                        // inserted in its place, so revisiting an item refreshes its key instead
                        // of adding a duplicate.
                        for (int i = 0; i < list.size(); i++) {

                            if (list.get(i).itemid.equals(bean.itemid)) {
                                DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                DicApplication.browsingHistoryBeanDao.insert(bean);
                                isExist = true;
                            }
                        } // 不存在的话就插入一条数据
                        if (isExist == false) {

                            DicApplication.browsingHistoryBeanDao.insert(bean);
                            LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
                        }

                        // Sticky, so a history screen that registers later still receives the
                        // refresh.
                        EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));
                    }// 单机浏览记录

                }

            }

            @Override
            public void onFail(String errorMsg) {
                CommonUtil.show(mContext, "加载失败" + errorMsg);
            }
        });

    }

    /**
     * Repeatedly cuts the span from "[ i" up to and including the next ".]". For "a[ ib.]c",
     * nStart is 1 and nEnd is 5, so the result is "a" + "c" = "ac".
     */
    private String removeHtml(String st) {
        String start, end;

        while (true) {
            int nStart = st.indexOf("[ i");
            if (nStart == -1) {
                return st;
            }
            start = st.substring(0, nStart);

            // A "[ i" with no ".]" after it ends the loop, and the string is returned with that
            // span still in it.
            int nEnd = st.indexOf(".]", nStart);

            if (nEnd == -1) {
                break;
            }
            end = st.substring(nEnd + ".]".length(), st.length());
            st = start + end;
        }
        return st;

    }

    /**
     * Bean passed to the sense adapter; it is replaced only when a closing 子条目 tag is parsed, and
     * otherwise keeps its earlier value.
     */
    private YinghanDictBean yinghanDictBean = new YinghanDictBean();

    /**
     * Pull-parses 子条目 > 义项组 > 义项, reading child texts into the current 义项. Elements that appear
     * before a 子条目 start are ignored because entryBean is still null.
     */
    private void getYinghanEntryData(InputStream currentInputStream) {
        StringBuilder strBuilder = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();

        // Parse errors and missing parents are caught below and only logged, so the sense list
        // simply does not change.
        try {
            parser.setInput(currentInputStream, "UTF-8");
            int eventType = parser.getEventType();
            YinghanDictBean entryBean = null;
            YinghanDictBean.Yixiang yixiang = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        // entryBean is created only once. 义项组 elements under later 子条目 elements are
                        // appended to the same bean.
                        if (parser.getName().equals("子条目") && entryBean == null) {
                            entryBean = new YinghanDictBean();
                            if (parser.getAttributeCount() > 0)
                                entryBean.zhuyin = parser.getAttributeValue(0);
                            entryBean.yixiangzus = new ArrayList<YinghanDictBean.Yixiangzu>();
                        } else if (parser.getName().equals("注释") && entryBean != null) {
                        } else if (parser.getName().equals("义项组") && entryBean != null) {
                            // Each 义项组 start replaces the current group and also replaces admins,
                            // so admins read under earlier groups are not kept in the bean.
                            entryBean.yixiangzu = entryBean.new Yixiangzu();
                            entryBean.admins = new ArrayList<YinghanDictBean.Admin>();
                            entryBean.yixiangzu.yixiangs = new ArrayList<YinghanDictBean.Yixiang>();
                        } else if (parser.getName().equals("义项") && entryBean != null) {
                            yixiang = entryBean.new Yixiang();
                        } else if (parser.getName().equals("释义") && yixiang != null && entryBean != null) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag; the next() at the bottom of the loop moves past it, so the
                            // END_TAG case never sees these leaf elements.
                            yixiang.shiyi = parser.nextText();
                        } else if (parser.getName().equals("完整形式") && yixiang != null && entryBean != null) {
                            yixiang.wanzheng = parser.nextText();
                        } else if (parser.getName().equals("专业") && yixiang != null && entryBean != null) {
                            yixiang.zhuanye = parser.nextText();
                        } else if (parser.getName().equals("词类") && entryBean != null) {
                            entryBean.yixiangzu.cilei = parser.nextText();
                        } else if (parser.getName().equals("admin") && entryBean != null) {
                            YinghanDictBean.Admin admin = entryBean.new Admin();
                            admin.type = parser.nextText();
                            entryBean.admins.add(admin);
                        } else if (parser.getName().equals("义项号") && yixiang != null && entryBean != null) {
                            yixiang.yixianghao = parser.nextText();
                        } else if (parser.getName().equals("例") && yixiang != null && entryBean != null) {
                            yixiang.lizi = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        LogSuperUtil.i("yinghanDict", parser.getName());
                        // A closing 义项 adds the sense built since its start to the current group's
                        // list.
                        if (parser.getName().equals("义项") && entryBean != null && entryBean.yixiangzu.yixiangs != null) {
                            entryBean.yixiangzu.yixiangs.add(yixiang);
                        } else if (parser.getName().equals("义项组") && entryBean != null) {
                            // A closing 义项组 adds the current group to yixiangzus, which is what
                            // the adapter shows.
                            entryBean.yixiangzus.add(entryBean.yixiangzu);
                        } else if (parser.getName().equals("子条目") && entryBean != null) {
                            // Publishes the parsed bean; because entryBean is created only once, a
                            // later 子条目 end assigns the same object again.
                            yinghanDictBean = entryBean;
                        }
                        break;
                }
                eventType = parser.next();
            }
            LogSuperUtil.i("yinghanDict", "搞定 == " + strBuilder.toString());
            // The header row and sense list are shown only when at least one group was parsed;
            // otherwise the title row is hidden.
            if (yinghanDictBean != null && yinghanDictBean.yixiangzus != null && yinghanDictBean.yixiangzus.size() > 0) {
                titleLl.setVisibility(View.VISIBLE);
                adapter = new YinghanDictAdapter(mContext, yinghanDictBean);
                yinghanDictLv.setAdapter(adapter);
                // The adapter is notified again 100 ms later through a Handler on the current
                // thread.
                new Handler().postDelayed(() -> {
                    adapter.notifyDataSetChanged();
                }, 100);

            } else {
                titleLl.setVisibility(View.GONE);
            }
            // Closed only on the success path; when an exception is thrown, the stream is left to
            // be replaced by the next load.
            currentInputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("yinghanDict", e.toString());

            e.printStackTrace();
        }
        return;

    }

    /**
     * Asks the server whether itemId is collected and passes the reply to handler_collect. Nothing
     * is sent when the user is logged out.
     */
    private void getIsItemCollect(String itemId) {
        if (LoginDataUtils.isLoginState()) {

            UserCollectRequestUtil.isCollect(itemId, new OkHttpUtil.MyOkHttpCallBack() {

                @Override
                public void onSucc(String data) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = data;
                    handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String errorMsg) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = errorMsg;
                    handler_collect.sendMessage(message);
                }
            });
        }
    }

    /**
     * Looks up the language row by code and shows its short name in brackets. Codes "zh" and "en"
     * are skipped; when several other rows match, the last one wins.
     */
    private void getTitleLangData(String langCode) {
        String filter = "CODE = '" + quoteLiteral(langCode) + "'";
        HomeODataUtil.getLang(filter, 128, new BaseODataUtil.ODataCallback() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                JournalListBean databean = GsonUtils.fromJson(data, JournalListBean.class);
                if (databean != null) {
                    int count = databean.Count;
                    ArrayList<JournalListBean.JournalBean> Rows = databean.Rows;
                    if (Rows != null) {
                        for (JournalListBean.JournalBean journalBean : Rows) {
                            LangBean langbean = GsonUtils.parse2Class(journalBean.Cells, LangBean.class);
                            if (langbean.CODE.equals("zh") || langbean.CODE.equals("en")) {

                            } else
                                langTv.setText("[" + langbean.NAME_ABB + "]");
                        }
                    }

                }

            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Resets the list, page and count before the request, so the response replaces the earlier
     * collection list. The arguments are page 1 and "100"; later pages follow until total rows are
     * loaded.
     */
    private void getCollectData() {
        collecltList = new ArrayList<>();
        currentPage = 1;
        count = 0;
        // When logged out the list stays empty, so cancelCollectItem finds no matching record.
        if (LoginDataUtils.isLoginState()) {
            requestCollectPage();
        } else LogSuperUtil.i("Tag", "未登录");
    }

    /**
     * Requests currentPage of the collection list; get_handler_collect appends the rows and calls
     * this again for the next page.
     */
    private void requestCollectPage() {
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {

                @Override
                public void onSucc(String data) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = data;
                    get_handler_collect.sendMessage(message);

                }

                @Override
                public void onFail(String errorMsg) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = errorMsg;
                    get_handler_collect.sendMessage(message);
                }
            });
    }

    /**
     * Applies the collected-state reply. A "result" of true together with "iscollectd" sets the
     * flag and icon, "result" false shows "服务器异常", and failures (what 1) are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply without "result" changes nothing, and the flag and icon keep
                        // their earlier state.
                        if (jsonObject.has("result"))
                            if (jsonObject.getBoolean("result")) {

                                if (jsonObject.has("iscollectd")) {
                                    if (jsonObject.getBoolean("iscollectd")) {
                                        isItemCollect = true;
                                        collect.setImageResource(R.drawable.collected);
                                    } else {
                                        isItemCollect = false;
                                        collect.setImageResource(R.drawable.no_collect);
                                    }
                                }
                            } else {
                                CommonUtil.show(mContext, "服务器异常");
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaced by every getZuciData call; its object identity is what lets stale phrase replies be
     * recognised and dropped.
     */
    private ArrayList<ProjectsBean> projectsBeans;

    /**
     * Handles the server history reply: success is only logged, and failure shows a message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    LogSuperUtil.i("DictTest", "添加浏览记录成功" + data);
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加浏览记录失败");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Appends one page of collection rows and requests the next one while more remain. If each
     * page holds 100 rows and total is 250, pages 1, 2 and 3 are loaded and the list then holds
     * 250.
     */
    @SuppressLint("HandlerLeak")
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("result"))
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("data")) {
                                    JSONObject json = jsonObject.getJSONObject("data");
                                    if (json.has("total")) {
                                        count = json.getInt("total");
                                        LogSuperUtil.i("Tag", count + "");
                                        // A total of 0 leaves the list empty and stops paging.
                                        if (count != 0) {

                                            if (json.has("rows")) {
                                                JSONArray jsonArray = json.getJSONArray("rows");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jobj = (JSONObject) jsonArray.get(i);
                                                    DicBookMarkBean bean = new Gson().fromJson(jobj.toString(), DicBookMarkBean.class);
                                                    if (bean != null) collecltList.add(bean);
                                                }
                                                // Paging also stops on an empty page, so a total
                                                // larger than the rows actually available cannot
                                                // loop forever.
                                                if (jsonArray.length() > 0 && collecltList.size() < count) {
                                                    currentPage++;
                                                    requestCollectPage();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the back button's id acts here; clicks from the other views that share this listener
     * return without effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_yinghan_dict_title) {
            finish();
        }
    }

    /**
     * Finds the collection record whose itemid matches the current entry and deletes it by id.
     * When no record matches, collectId stays 0 and is sent as is.
     */
    private void cancelCollectItem() {
        int collectId = 0;
        for (int i = 0; i < collecltList.size(); i++) {
            if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
                collectId = collecltList.get(i).id;
                break;
            }
        }
        UserCollectRequestUtil.deleteSingleDicCollect(collectId, new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String data) {

                // Success is judged by the reply text containing both "result" and "true". The
                // collected state and the collection list are then reloaded, so the icon and the
                // next cancel use fresh data.
                if (data.contains("result") && data.contains("true")) {
                    CommonUtil.show(mContext, "取消成功");
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext, "取消失败" + data);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                CommonUtil.show(mContext, "收藏失败" + errorMsg);
            }
        });
    }

    /**
     * Returns until the entry has loaded, since every field sent comes from currentItem.
     */
    private void collectItem() {
        if (currentItem == null) return;
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG, currentItem.HEADWORD,
                currentItem.itemId, currentItem.SNAPSHOT, currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {

                    @Override
                    public void onSucc(String data) {

                        // Uses the same substring success test as cancelling. On success it
                        // re-queries the collected state and reloads the list, so a following
                        // cancel can find the new record's id.
                        if (data.contains("result") && data.contains("true")) {
                            CommonUtil.show(mContext, "收藏成功");
                            getIsItemCollect(currentItem.itemId);
                            getCollectData();
                        } else {
                            CommonUtil.show(mContext, "收藏失败" + data);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        CommonUtil.show(mContext, "收藏失败" + errorMsg);
                    }
                });
    }
}
