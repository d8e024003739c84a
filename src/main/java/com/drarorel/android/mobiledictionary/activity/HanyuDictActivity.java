/*
 * Shows one dictionary entry, given an item id and keyword from the launching intent. getTitleData
 * fetches the entry row and fills the header. It parses the entry body as XML into HanyuDictBean
 * objects for hanyuDictLv, then records a browsing-history entry: on the server when logged in,
 * otherwise in the local DAO. Alongside this, getZuciData lists related words that hold the
 * keyword at the start, middle or end, as chosen by the radio buttons. getCollectData pages
 * through the user's collection so the collect icon can add or remove the entry. OkHttp results
 * reach the views through Handler messages.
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
import com.drarorel.android.mobiledictionary.adapter.HanyuDictAdapter;
import com.drarorel.android.mobiledictionary.adapter.HanyuZuciAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.HanyuDictBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.QueryHistoryEvent;
import com.drarorel.android.mobiledictionary.event.RefreshBrowsingHistoryEvent;
import com.drarorel.android.mobiledictionary.fragment.ResultFragment;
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

/**汉语字词典-词条释义界面**/
public class HanyuDictActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Selects where the keyword must sit in the related-word pattern built by getZuciData: start,
     * middle or end. Only the three values being distinct matters.
     */
    private final static int QIAN = 1;
    private final static int ZHONG = 2;
    private final static int HOU = 3;

    private TextView headWordTv;
    private TextView langTv;
    private TextView pronTv;
    private TextView abbrTv;
    private ImageView collect;
    private ImageView share;
    private CustomEditText editText;
    private CustomListView hanyuDictLv;
    private LinearLayout searchLayout;

    /**
     * headword, lang, kuaizhao and senseLang start as "" and are overwritten from the title row by
     * getTitleData. Until then checkLanguage and the history body see the empty defaults.
     */
    private String headword = "";
    private String lang = "";
    private String kuaizhao = "";
    private String senseLang = "";
    /**
     * Total collection rows reported by the server. get_handler_collect compares it with
     * collecltList's size to decide whether to fetch another page.
     */
    private int count = 0;
    /**
     * Set to "1" or "0" from OrganUtil's login state in getTitleData and sent as isneedauthen.
     */
    private String isBind = "";
    /**
     * 1-based page index for requestCollectPage. getCollectData resets it and get_handler_collect
     * advances it.
     */
    private int currentPage = 1;
    /**
     * Collection rows gathered across all pages. getCollectData replaces it with a new list, so
     * cancelCollectItem searches only the latest load.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();
    /**
     * Scratch copy of every locally stored browsing-history row, refilled in getTitleData before
     * duplicates are checked.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();

    private boolean isRegister = false;
    private ArrayList<HanyuDictBean> hanyuDictBeans = new ArrayList<>();//词条
    private HanyuDictAdapter adapter;

    /**
     * The list whose rows zuciLv currently shows. Positions clicked in zuciLv are used as indexes
     * into it.
     */
    private ArrayList<ProjectsBean> projectsBeans;
    private CustomListView zuciLv;
    private TextView moreZuci;
    /**
     * Entry loaded by getTitleData from the first returned row. It stays null until that response
     * arrives, and moreZuci and collectItem return early while it is null.
     */
    private ProjectsBean currentItem;
    private HanyuZuciAdapter zuciAdapter;
    private RadioButton qian, zhong, hou;
    private int order = QIAN;
    /**
     * Incremented by every getZuciData call. Each callback keeps the value it started with, so
     * older responses can be recognised and dropped.
     */
    private int zuciRequest;
    private String itemId;
    private String keyword;
    private ImageView back;
    private ImageView menu;
    private TextView bookMarkTitle;
    private InputStream currentInputStream;
    /**
     * PROD_DIV of the loaded entry. It is sent as interprelang in the history body and passed to
     * insertDicCollect.
     */
    private String prodDiv;
    /**
     * Read from the intent with default true. False shows bookMarkTitle in place of the search
     * bar.
     */
    private boolean isBookMark;
    /**
     * Mirrors the server's iscollectd flag from handler_collect. It decides whether a tap on the
     * collect icon removes or adds the entry.
     */
    private boolean isItemCollect;
    private TextView cnBigText;
    private View zuciTitle;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setDefaultInit, because initView looks up every view in
        // it.
        setContentView(R.layout.activity_hanyudict);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        // Each cast must match the widget type declared in activity_hanyudict, or a
        // ClassCastException is thrown. initData and initListener depend on these fields being set
        // first.
        zuciTitle = findViewById(R.id.zuci_title);
        radioGroup = (RadioGroup) findViewById(R.id.order_rg);
        zuciLv = (CustomListView) findViewById(R.id.hanyu_zuci_lv);
        moreZuci = (TextView) findViewById(R.id.more_zuci);
        qian = (RadioButton) findViewById(R.id.qian_rb);
        zhong = (RadioButton) findViewById(R.id.zhong_rb);
        hou = (RadioButton) findViewById(R.id.hou_rb);
        back = (ImageView) findViewById(R.id.back_hanyu_dict_title);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
        cnBigText = (TextView) findViewById(R.id.big_text);
        share = (ImageView) findViewById(R.id.share_hanyu_dict_iv);
        headWordTv = (TextView) findViewById(R.id.title_hanyu_dict_tv);
        langTv = (TextView) findViewById(R.id.language_hanyu_dict_tv);
        pronTv = (TextView) findViewById(R.id.pron_hanyu_dict_tv);
        abbrTv = (TextView) findViewById(R.id.abbr_hanyu_dict_tv);
        collect = (ImageView) findViewById(R.id.collect_hanyu_dict_iv);
        hanyuDictLv = (CustomListView) findViewById(R.id.hanyu_dict_lv);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
    }

    private void checkLanguage() {
        // The large character view appears only when headword is shorter than 2 UTF-16 units and
        // keyword passes ResultFragment.isChinese. For example, a one-character headword with a
        // Chinese keyword shows the keyword. headword holds raw HEADWORD text, so any markup
        // counts toward the length.
        if (headword.length() < 2) {
            cnBigText.setVisibility(View.VISIBLE);
            if (ResultFragment.isChinese(keyword)) {
                cnBigText.setText(keyword);
            } else {
                cnBigText.setVisibility(View.GONE);
            }
        } else {
            cnBigText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Both extras have '#' and '$' removed, so they compare equal to itemIds cleaned the same
        // way in getZuciData and getTitleData.
        if (getIntent().getStringExtra("itemId") != null) {
            itemId = getIntent().getStringExtra("itemId").replace("#","").replace("$","");
        }
        if (getIntent().getStringExtra("keyword") != null) {
            keyword = getIntent().getStringExtra("keyword").replace("#","").replace("$","");
        }
        isBookMark = getIntent().getBooleanExtra("isBookMark", true);
        LogSuperUtil.i("hanyuDict", itemId + "   " + keyword);
        // All three loads need a non-empty itemId and keyword. Otherwise no request is sent,
        // currentItem stays null and the collect click does nothing.
        if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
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
        // With focus disabled, a tap does not open a keyboard. Instead it reaches the click
        // listener in initListener, which finishes this activity.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        // order starts at QIAN (1), so the checked button matches the query sent by getZuciData
        // above.
        qian.setChecked(true);
        // Gives the list view an adapter over the empty list until getHanyuEntryData installs one
        // over the parsed entries.
        adapter = new HanyuDictAdapter(mContext, hanyuDictBeans);
        hanyuDictLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getZuciData(String keyword) {
        // The keyword is placed into an S0 pattern without escaping. For keyword 好, QIAN gives "
        // S0 = '好?*'", ZHONG gives " S0 = '*?好?*'" and HOU gives " S0 = '*?好'". Any other order
        // value leaves where empty.
        String where = "";
        switch (order) {
            case QIAN:
                where = " S0 = '" +keyword + "?*'";
                break;
            case ZHONG:
                where = " S0 = '*?" + keyword + "?*'";
                break;
            case HOU:
                where = " S0 = '*?" + keyword + "'";
                break;
        }
        // A new list is made on every call and stored in the field only when the response of the
        // most recently started query arrives, so the item click in initListener matches the list
        // shown.
        final int request = ++zuciRequest;
        final ArrayList<ProjectsBean> beans = new ArrayList<>();
        HomeODataUtil.getHanyu(where, 20, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String obj) {
                // A response from an older query is ignored, so switching the radio buttons
                // quickly cannot let a slow earlier reply overwrite the current list.
                if (request != zuciRequest) {
                    return;
                }
                JournalListBean fromJson = GsonUtils.fromJson(obj, JournalListBean.class);
                // When the response does not parse, neither the field nor the views change, so the
                // previously shown related words remain.
                if (fromJson != null) {
                    // The field is pointed at this call's fresh list before rows are added, so the
                    // loop below fills the list that zuciLv and the click handler will use.
                    projectsBeans = beans;
                    ArrayList<JournalListBean.JournalBean> rows = fromJson.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean bean : rows) {
                            ProjectsBean projectsBean = GsonUtils.parse2Class(bean.Cells, ProjectsBean.class);
                            // '#' and '$' are stripped here as they are from the intent extras in
                            // initData. This lets itemIds from different sources compare equal.
                            projectsBean.itemId = bean.Id.replace("#","").replace("$","");
                            projectsBean.itemtype = bean.Type;
                            projectsBeans.add(projectsBean);
                            LogSuperUtil.l("hanyuDict", projectsBean.toString());
                        }
                    }
                    if (projectsBeans != null && projectsBeans.size() > 0) {
                        zuciTitle.setVisibility(View.VISIBLE);
                        radioGroup.setVisibility(View.VISIBLE);
                        moreZuci.setVisibility(View.VISIBLE);
                        // A new adapter is built for every accepted response, since projectsBeans
                        // is a different list object each time.
                        zuciAdapter = new HanyuZuciAdapter(mContext, projectsBeans);
                        zuciLv.setAdapter(zuciAdapter);
                        zuciAdapter.notifyDataSetChanged();
                    } else {
                        zuciTitle.setVisibility(View.GONE);
                        moreZuci.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                    }
                }
            }

            // A failed related-word query leaves the views in their previous state.
            @Override
            public void onFail(String obj) {

            }
        });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        // Opens a new instance of this activity for the tapped related word, using position i in
        // projectsBeans for the itemId and headword. isBookMark is true, so the new screen shows
        // the search bar.
        zuciLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, HanyuDictActivity.class);
                intent.putExtra("itemId", projectsBeans.get(i).itemId);
                intent.putExtra("keyword", projectsBeans.get(i).HEADWORD);
                intent.putExtra("isBookMark", true);
                startActivity(intent);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        // Posts the middle-match pattern "*?HEADWORD?*" (the same form ZHONG uses) as a sticky
        // EventBus event, then closes. Being sticky, the event still reaches a subscriber that
        // registers after it was posted.
        moreZuci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentItem == null) {
                    return;
                }
                EventBus.getDefault().postSticky(new QueryHistoryEvent("*?" + currentItem.HEADWORD + "?*"));
                finish();
            }
        });
        // A radio listener fires both when its button is checked and when it is unchecked. The
        // isChecked guard lets only the newly checked button set order and re-run the query.
        qian.setOnCheckedChangeListener((button, b) -> {
            if (qian.isChecked()) {
                order = QIAN;
                getZuciData(keyword);
            }
        });
        zhong.setOnCheckedChangeListener((button, b) -> {
            if (zhong.isChecked()) {
                order = ZHONG;
                getZuciData(keyword);
            }
        });
        hou.setOnCheckedChangeListener((button, b) -> {
            if (hou.isChecked()) {
                order = HOU;
                getZuciData(keyword);
            }
        });
        // Without ids the tap is ignored. Otherwise it needs network and login, then removes or
        // adds the entry depending on isItemCollect.
        collect.setOnClickListener(view -> {
            if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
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
     * Queries the entry by exact ID and uses only the first row. The flow is: fill the header,
     * fetch the language label, parse the cleaned ENTRY body, then record browsing history and,
     * when logged in, fetch the collect state.
     */
    private void getTitleData(String itemId) {
        HomeODataUtil.getHanyu("ID = '" + itemId + "'", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String obj) {
                JournalListBean fromJson = GsonUtils.fromJson(obj, JournalListBean.class);
                if (fromJson != null) {
                    ArrayList<JournalListBean.JournalBean> rows = fromJson.Rows;
                    if (rows != null && rows.size() > 0) {
                        ProjectsBean projectsBean = GsonUtils.parse2Class(rows.get(0).Cells, ProjectsBean.class);
                        projectsBean.itemId = rows.get(0).Id.replace("#","").replace("$","");
                        projectsBean.itemtype = rows.get(0).Type;
                        currentItem = projectsBean;
                        // The pronunciation appears in square brackets only when PRON is
                        // non-empty. Otherwise pronTv keeps its layout text.
                        if (projectsBean.PRON != null && projectsBean.PRON.length() > 0) {
                            pronTv.setText("[" + projectsBean.PRON + "]");
                        }
                        prodDiv = projectsBean.PROD_DIV;
                        if (projectsBean.ABBR.equals("Y")) {
                            abbrTv.setText("abbr.");
                        }

                        // HEADWORD can carry markup, so it is rendered through Html.fromHtml,
                        // while the headword field keeps the raw string.
                        headWordTv.setText(Html.fromHtml(projectsBean.HEADWORD));
                        // These fields replace their "" defaults only when non-empty. Empty values
                        // reach the browsing-history body below as the string "null".
                        if (!projectsBean.HEADWORD.isEmpty()) {
                            headword = projectsBean.HEADWORD;
                            checkLanguage();
                        }
                        if (!projectsBean.LANG.isEmpty()) {
                            lang = projectsBean.LANG;
                        }
                        if (!projectsBean.SNAPSHOT.isEmpty()) {
                            kuaizhao = projectsBean.SNAPSHOT;
                        }
                        if (!projectsBean.SENSE_LANG.isEmpty()) {
                            senseLang = projectsBean.SENSE_LANG;
                        }
                        // Called with the raw LANG even when it is empty, in which case the lookup
                        // is CODE = ''.
                        getTitleLangData(projectsBean.LANG);
                        try {
                            // Listed tag fragments are deleted before removeHtml strips bracketed
                            // spans, and only then is the result parsed as XML. For example,
                            // "x<sup>2</sup>" becomes "x2". Only the pieces "<img" and "bmp\"/>"
                            // are removed, so the text between them remains.
                            String cleaned = removeHtml(projectsBean.ENTRY
                                    .replace("<sup>", "")
                                    .replace("</sup>", "")
                                    .replace("<img", "")
                                    .replace("bmp\"/>", "")
                                    .replace("<![CDATA[<]]>br>", "")
                                    .replace("<![CDATA[&]]>", "")
                                    .replace("<sub>", "")
                                    .replace("</sub>", "")
                                    .replace("</>", "")
                                    .replace("<>", ""));
                            LogSuperUtil.l("DictTest", cleaned);
                            // UTF-8 here matches the encoding passed to setInput in getHanyuEntryData.
                            currentInputStream = new ByteArrayInputStream(cleaned.getBytes("UTF-8"));
                            getHanyuEntryData(currentInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // isBind is set whether or not a row was returned, but it is only used after
                    // the null check below.
                    if (OrganUtil.isLoginState(mContext)){
                        isBind = "1";
                    }else {
                        isBind = "0";
                    }
                    // With no row, currentItem is still null, so no history is recorded and no
                    // collect state is requested.
                    if (currentItem == null) {
                        return;
                    }

                    // Each empty value is sent as the string "null". For example, an entry with
                    // LANG "" sends "language":"null".
                    String bodyString = JsonUtil.toJson("language", lang.isEmpty() ? "null" :lang ,
                            "head",headword.isEmpty() ? "null" :headword,
                            "itemid",currentItem.itemId.isEmpty() ? "null" :currentItem.itemId,
                            "interprelang",prodDiv.isEmpty() ? "null" :prodDiv,
                            "isneedauthen",isBind.isEmpty() ? "null" :isBind,
                            "snapshotdigest", kuaizhao.isEmpty() ? "null" :kuaizhao );
                    // Logged-in users get server-side history and a collect-state query. Otherwise
                    // history goes to the local DAO and the collect icon is left unchanged.
                    if (LoginDataUtils.isLoginState()) {
                        DicHistoryRequestUtil.postUserBrowsingHistory(bodyString, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String obj) {
                                Message message = handler_data.obtainMessage();
                                message.what = 0;
                                message.obj = obj;
                                handler_data.sendMessage(message);
                            }

                            @Override
                            public void onFail(String obj) {
                                Message message = handler_data.obtainMessage();
                                message.what = 1;
                                message.obj = obj;
                                handler_data.sendMessage(message);
                            }
                        });
                        getIsItemCollect(currentItem.itemId);
                    } else {
                        // The local record uses the intent's keyword and itemId rather than the
                        // loaded row, and takes the current time in seconds as its key ID.
                        BrowsingHistoryBean browsingHistoryBean = new BrowsingHistoryBean();
                        browsingHistoryBean.setHead(keyword);
                        browsingHistoryBean.setID(CommonUtil.getCurrentTimeAsSecond());
                        browsingHistoryBean.setItemid(itemId);
                        browsingHistoryBean.setLanguage(lang);
                        browsingHistoryBean.setSnapshotdigest(kuaizhao);
                        browsingHistoryBean.setInterprelang(prodDiv);
                        list.clear();
                        list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                        boolean isHistoryExist = false;
                        // A stored entry with the same itemid is deleted and the new one inserted,
                        // which re-timestamps the entry. Otherwise the entry is inserted once
                        // below.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).itemid.equals(browsingHistoryBean.itemid)){
                                DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                                isHistoryExist = true;
                            }
                        }
                        if (!isHistoryExist){
                            DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                            LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
                        }
                        // Sticky, so a history screen created later still receives the refresh
                        // request.
                        EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));
                    }
                }
            }

            @Override
            public void onFail(String obj) {
                // Shows the load-failure text followed by the callback's message.
                CommonUtil.show(mContext, "加载失败" + obj);
            }
        });
    }

    /**
     * Repeatedly cuts everything from the first "[ i" through the next ".]" inclusive, and stops
     * once either marker is missing. For example, "ab[ ix.]cd[ iy.]e" becomes "abcde", while an
     * unmatched "[ i" is left in place. Each pass shortens the string, so the loop ends.
     */
    private String removeHtml(String source) {
        do {
            int firstIndex = source.indexOf("[ i");
            if (firstIndex != -1){
                int lastIndex = source.indexOf(".]", firstIndex);
                if (lastIndex != -1){
                    String first = source.substring(0, firstIndex);
                    String last = source.substring(lastIndex + ".]".length(), source.length());
                    source = first + last;
                }else {
                    break;
                }
            }else {
                break;
            }
        }while (true);
        return source;
    }

    /**
     * Walks the XML pull events as a small state machine. A 子条目 element starts a HanyuDictBean.
     * 注音, 同形条 and 义项 open a Tongxingtiao, and 义项 also opens a Yixiang. 释义 and 词类 fill the open
     * Yixiang. Closing 义项 moves it into the Tongxingtiao. Closing 同形条 or 义项组 moves the
     * Tongxingtiao into the bean. Closing 子条目 stores the bean in hanyuDictBeans.
     */
    private void getHanyuEntryData(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // The stream holds UTF-8 bytes, matching the encoding getTitleData used when building
            // it.
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // The list is replaced before parsing. If an exception stops the parse, the new
            // partial list is never handed to an adapter, and the old adapter stays on screen.
            hanyuDictBeans = new ArrayList<>();
            HanyuDictBean hanyuDictBean = new HanyuDictBean();
            HanyuDictBean.Yixiang yixiang = null;
            HanyuDictBean.Tongxingtiao tongxingtiao = null;
            boolean isTongxingtiao = false;
            boolean isYixiang = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("子条目")) {
                            hanyuDictBean = new HanyuDictBean();
                            // A 子条目 tag must carry at least one attribute. Index 0 on a tag
                            // without attributes throws, and the catch below ends the whole parse.
                            if (xmlPullParser.getAttributeValue(0) != null) {
                                hanyuDictBean.title = xmlPullParser.getAttributeValue(0);
                            }
                            // Every list of the new bean is created here, so adds inside this 子条目
                            // always have a target.
                            hanyuDictBean.zhushis = new ArrayList<>();
                            hanyuDictBean.tongxingtiaos = new ArrayList<>();
                            hanyuDictBean.admins = new ArrayList<>();
                        } else if (xmlPullParser.getName().equals("注释") && hanyuDictBean != null) {
                            HanyuDictBean.Zhushi zhushi = hanyuDictBean.new Zhushi();
                            if (xmlPullParser.getAttributeCount() > 0 && xmlPullParser.getAttributeValue(0) != null) {
                                zhushi.type = xmlPullParser.getAttributeValue(0);
                            }
                            // nextText leaves the parser on this element's END_TAG. The following
                            // next() moves past it, so the END_TAG case never sees 注释, 注音, 释义, 词类
                            // or admin.
                            zhushi.zhushi = xmlPullParser.nextText();
                            hanyuDictBean.zhushis.add(zhushi);
                        } else if (xmlPullParser.getName().equals("注音") && hanyuDictBean != null) {
                            // Inside an open Tongxingtiao, 注音 only sets its pronunciation.
                            // Otherwise it starts a new Tongxingtiao carrying that pronunciation.
                            if (isTongxingtiao) {
                                tongxingtiao.zhuyin = xmlPullParser.nextText();
                            } else {
                                tongxingtiao = hanyuDictBean.new Tongxingtiao();
                                tongxingtiao.zhuyin = xmlPullParser.nextText();
                                tongxingtiao.yixiangs = new ArrayList<>();
                                isTongxingtiao = true;
                            }
                        } else if (xmlPullParser.getName().equals("同形条") && hanyuDictBean != null) {
                            // Starts a new Tongxingtiao, which replaces any one still open without
                            // adding it to the bean.
                            tongxingtiao = hanyuDictBean.new Tongxingtiao();
                            tongxingtiao.yixiangs = new ArrayList<>();
                            isTongxingtiao = true;
                        } else if (xmlPullParser.getName().equals("义项") && hanyuDictBean != null) {
                            // A 义项 outside a Tongxingtiao first creates one to hold it, so its
                            // END_TAG always has a Tongxingtiao to add to.
                            if (isTongxingtiao) {
                                yixiang = hanyuDictBean.new Yixiang();
                                isYixiang = true;
                            } else {
                                tongxingtiao = hanyuDictBean.new Tongxingtiao();
                                tongxingtiao.yixiangs = new ArrayList<>();
                                yixiang = hanyuDictBean.new Yixiang();
                                isTongxingtiao = true;
                                isYixiang = true;
                            }
                        } else if (xmlPullParser.getName().equals("释义") && hanyuDictBean != null) {
                            // Text fills the open Yixiang. If none is open but a Tongxingtiao is,
                            // and no 义项 is in progress, it is wrapped in its own Yixiang and added
                            // at once. In any other case the text is not read.
                            if (yixiang != null) {
                                yixiang.shiyi = xmlPullParser.nextText();
                            } else {
                                if (isTongxingtiao && !isYixiang) {
                                    yixiang = hanyuDictBean.new Yixiang();
                                    yixiang.shiyi = xmlPullParser.nextText();
                                    if (tongxingtiao != null && tongxingtiao.yixiangs != null) {
                                        tongxingtiao.yixiangs.add(yixiang);
                                    }
                                    yixiang = null;
                                }
                            }
                        }  else if (xmlPullParser.getName().equals("词类") && yixiang != null) {
                            yixiang.cilei = xmlPullParser.nextText();
                        } else if (xmlPullParser.getName().equals("admin")) {
                            // An admin tag must carry at least two attributes, read as type and
                            // count, with its text stored as ref.
                            HanyuDictBean.Admin admin = hanyuDictBean.new Admin();
                            if (xmlPullParser.getAttributeValue(0) != null) {
                                admin.type = xmlPullParser.getAttributeValue(0);
                            }
                            if (xmlPullParser.getAttributeValue(1) != null) {
                                admin.count = xmlPullParser.getAttributeValue(1);
                            }
                            admin.ref = xmlPullParser.nextText();
                            hanyuDictBean.admins.add(admin);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Appending the Yixiang and then clearing it and isYixiang lets the next
                        // 义项 or bare 释义 start fresh.
                        if (xmlPullParser.getName().equals("义项") && tongxingtiao != null) {
                            tongxingtiao.yixiangs.add(yixiang);

                            yixiang = null;
                            isYixiang = false;
                        } else if (xmlPullParser.getName().equals("同形条") && hanyuDictBean != null) {
                            hanyuDictBean.tongxingtiaos.add(tongxingtiao);

                            tongxingtiao = null;
                            isTongxingtiao = false;
                        } else if (xmlPullParser.getName().equals("义项组") && hanyuDictBean != null) {
                            // Flushes an open Tongxingtiao at the end of a 义项组. The inner break
                            // only leaves the switch, as the outer one would.
                            if (tongxingtiao != null) {
                                hanyuDictBean.tongxingtiaos.add(tongxingtiao);

                                tongxingtiao = null;
                                isTongxingtiao = false;
                            } else {
                                break;
                            }
                        } else if (xmlPullParser.getName().equals("子条目") && hanyuDictBean != null) {
                            // Flushes any Tongxingtiao still open, then stores the bean and resets
                            // all state. hanyuDictBean stays null until the next 子条目, so the
                            // null-guarded tags before then are skipped.
                            if (tongxingtiao != null) {
                                hanyuDictBean.tongxingtiaos.add(tongxingtiao);
                            }
                            hanyuDictBeans.add(hanyuDictBean);

                            isYixiang = false;
                            isTongxingtiao = false;
                            tongxingtiao = null;
                            yixiang = null;
                            hanyuDictBean = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            LogSuperUtil.i("hanyuDict", "搞定 == " + stringBuilder.toString());
            // A new adapter is needed because hanyuDictBeans was reassigned at the top of this
            // method. The adapter created in initData still holds the old list.
            adapter = new HanyuDictAdapter(mContext, hanyuDictBeans);
            hanyuDictLv.setAdapter(adapter);
            // Data-change notification runs 100 ms later on the current thread's looper, after
            // setAdapter has been processed.
            new Handler().postDelayed(() -> adapter.notifyDataSetChanged(), 100);
            // The stream is closed only when parsing succeeds.
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("hanyuDict", e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Checks login again because cancelCollectItem and collectItem also call this. The reply goes
     * to handler_collect as message 0, or as message 1 on failure.
     */
    private void getIsItemCollect(String itemId) {
        if (LoginDataUtils.isLoginState()) {
            UserCollectRequestUtil.isCollect(itemId, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String obj) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = obj;
                    handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String obj) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = obj;
                    handler_collect.sendMessage(message);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                String responseStr = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if(jsonObject.has("result")){
                        if (jsonObject.getBoolean("result")){
                            if (jsonObject.has("iscollectd")){
                                if(jsonObject.getBoolean("iscollectd")){
                                    isItemCollect = true;
                                    collect.setImageResource(R.drawable.collected);
                                }else{
                                    isItemCollect = false;
                                    collect.setImageResource(R.drawable.no_collect);
                                }
                            }
                        }else{
                            CommonUtil.show(mContext, "服务器异常");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    LogSuperUtil.i("DictTest", "添加浏览记录成功" + (String) msg.obj);
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加浏览记录失败");
                    break;
            }
        }
    };

    /**
     * Looks up the language row by CODE. For codes other than zh and en, langTv shows the first
     * loaded row's NAME_ABB in square brackets. For zh and en it keeps its layout text.
     */
    private void getTitleLangData(String lang) {
        HomeODataUtil.getLang("CODE = '" + lang + "'", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String obj) {
                int total;
                ArrayList<LangBean> list = new ArrayList<>();
                JournalListBean fromJson = GsonUtils.fromJson(obj, JournalListBean.class);
                if (fromJson != null) {
                    total = fromJson.Count;
                    ArrayList<JournalListBean.JournalBean> rows = fromJson.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean bean : rows) {
                            LangBean langBean = GsonUtils.parse2Class(bean.Cells, LangBean.class);
                            list.add(langBean);
                            if(!langBean.CODE.equals("zh") && !langBean.CODE.equals("en")){
                                langTv.setText("[" + list.get(0).NAME_ABB + "]");
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(String obj) {

            }
        });
    }

    /**
     * Resets the list and loads page 1, with "100" passed as the size; later pages follow until
     * total rows are loaded. cancelCollectItem looks up the collection id only among rows loaded
     * here.
     */
    private void getCollectData() {
        collecltList = new ArrayList<>();
        currentPage = 1;
        count = 0;
        // When logged out, no request is sent, so collecltList stays empty and count stays 0.
        if (LoginDataUtils.isLoginState()) {
            requestCollectPage();
        } else {
            LogSuperUtil.i("Tag", "未登录");
        }
    }

    /**
     * Requests page currentPage with "100" as the size and forwards the reply to
     * get_handler_collect, which may call this again.
     */
    private void requestCollectPage() {
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String obj) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = obj;
                    get_handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String obj) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = obj;
                    get_handler_collect.sendMessage(message);
                }
            });
    }

    @SuppressLint("HandlerLeak")
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    //获取未搜索记录列表
                    String collectlMessage = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(collectlMessage);
                        if(jsonObject.has("result") && (jsonObject.getBoolean("result"))){

                            if(jsonObject.has("data")){

                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data.has("total")){

                                    count = data.getInt("total");
                                    LogSuperUtil.i("Tag",count + "");
                                    if(count != 0){
                                        if(data.has("rows")){

                                            JSONArray rowArray = data.getJSONArray("rows");
                                            for (int i = 0; i < rowArray.length(); i++) {
                                                JSONObject singleCollectObj = (JSONObject) rowArray.get(i);
                                                DicBookMarkBean singleCollect = new Gson().fromJson(singleCollectObj.toString(), DicBookMarkBean.class);
                                                if(singleCollect != null){
                                                    collecltList.add(singleCollect);
                                                }
                                            }
                                            // The rowArray length check keeps a server that
                                            // reports more rows than it returns from causing
                                            // endless requests.
                                            if (rowArray.length() > 0 && collecltList.size() < count) {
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
                case 1:
                    //获取未搜索记录列表失败
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled here. Clicks on any other view registered with this
        // listener do nothing.
        switch (view.getId()) {
            case R.id.back_hanyu_dict_title:
                finish();
                break;
        }
    }

    /**
     * Takes the first loaded collection row whose itemid equals the current entry's. If none
     * matches, collectId stays 0 and 0 is what gets sent.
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
            public void onSucc(String obj) {
                // Success is judged by the reply text containing both "result" and "true". After
                // success, the icon state and the collection list are reloaded.
                if (obj.contains("result") && obj.contains("true")) {
                    CommonUtil.show(mContext, "取消成功");
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext, "取消失败" + obj);
                }
            }

            @Override
            public void onFail(String obj) {
                CommonUtil.show(mContext, "收藏失败" + obj);
            }
        });
    }

    /**
     * Requires a loaded entry. The collection is created from the entry's LANG, HEADWORD, itemId,
     * SNAPSHOT and PROD_DIV.
     */
    private void collectItem() {
        if (currentItem == null) {
            return;
        }
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG,
                currentItem.HEADWORD, currentItem.itemId, currentItem.SNAPSHOT
                , currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String obj) {
                        // Uses the same substring success test as cancelCollectItem. After
                        // success, the icon state and the collection list are refreshed so a later
                        // removal can find the new row's id.
                        if (obj.contains("result") && obj.contains("true")) {
                            CommonUtil.show(mContext, "收藏成功");
                            getIsItemCollect(currentItem.itemId);
                            getCollectData();
                        } else {
                            CommonUtil.show(mContext, "收藏失败" + obj);
                        }
                    }

                    @Override
                    public void onFail(String obj) {
                        CommonUtil.show(mContext, "收藏失败" + obj);
                    }
                });
    }
}
