/*
 * Shows one dictionary entry chosen by the item id and keyword in the launching Intent. It starts
 * separate OData queries for the entry row, its language label and a list of related compound
 * words, and a paged fetch of the user's collections. The entry reply fills the header, has fixed
 * markup fragments removed from its ENTRY text, and goes through an XML pull parser that builds
 * the sub-entry list; a browsing-history record is then stored on the server when logged in, or in
 * the local DAO otherwise. Network callbacks report through three Handlers, which set the collect
 * icon and fill the collection cache that cancelling searches for its id. The three radio buttons
 * choose how the keyword is matched for the compound list, and each switch sends that query again.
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
import com.drarorel.android.mobiledictionary.adapter.HanyingDictAdapter;
import com.drarorel.android.mobiledictionary.adapter.HanyingZuciAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.HanyingDictBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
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
 * 汉英字典
 */
public class HanyingDictActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Link that hands the loaded headword back as a search pattern; it is hidden when the compound
     * query returns no rows.
     */
    private TextView moreZuci;
    private LinearLayout zuciTitle;
    private RadioGroup radioGroup;
    private CustomListView zuciLv;
    private LinearLayout titleLl;
    private RadioButton qian;
    private RadioButton zhong;
    private RadioButton hou;
    private ImageView back;
    private ImageView menu;
    private ImageView share;
    private TextView headWordTv;
    private TextView langTv;
    private TextView pronTv;
    private TextView abbrTv;
    private ImageView collect;
    private CustomListView hanyingDictLv;
    private HanyingDictAdapter adapter;
    /**
     * Read from the Intent with every '#' and '$' removed; it and keyword must both be non-empty
     * before any query or collect action runs.
     */
    private String itemId;
    private String keyword;
    private LinearLayout searchLayout;
    private CustomEditText editText;
    private TextView bookMarkTitle;
    /**
     * Defaults to true when the extra is absent; false swaps the search bar for the bookmark
     * title.
     */
    private boolean isBookMark;
    /**
     * Holds the UTF-8 bytes of the cleaned entry text while it is parsed; replaced on each entry
     * load.
     */
    private InputStream _currenInputStream;
    /**
     * Set only by handler_collect from the server's iscollectd flag; the collect button uses it to
     * choose between adding and cancelling.
     */
    private boolean isItemCollect;
    private HanyingZuciAdapter zuciAdapter;
    /**
     * Stays null until the entry query returns a row; the more-compounds link, collectItem and the
     * history step all stop while it is null.
     */
    private ProjectsBean currentItem;
    private String prodDiv;
    /**
     * These four start empty and are overwritten only by non-empty values from the loaded entry;
     * an empty one is sent to the history service as the string "null".
     */
    private String headword = "";
    private String lang = "";
    private String kuaizhao = "";
    private String senseLang = "";
    /**
     * Server-reported total of the user's collections, reset to 0 by getCollectData and compared
     * with the cache size to decide whether another page is needed.
     */
    private int count = 0;
    //isBind(状态码 用户登录态是否有效) 验证用户登录态是否有效，“0”：无效 “1”：有效
    private String isBind = "";
    /**
     * Page number for requestCollectPage, starting at 1 and advanced after each non-empty page.
     */
    private int currentPage = 1;
    /**
     * Gathers collection rows across all pages; cancelCollectItem searches it for the server id of
     * the shown item.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();
    /**
     * Scratch copy of the local history table, refilled before each duplicate check.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    private boolean isRegister = false;
    /**
     * Replaced by a new list on each parse, so an adapter built earlier still holds the old list.
     */
    private ArrayList<HanyingDictBean> hanyingDictBeans = new ArrayList<>();
    /**
     * Match mode for getZuciData; starts at QIAN, the same mode as the radio button checked in
     * initData.
     */
    private int order = QIAN;
    private static final int QIAN = 1;
    private static final int ZHONG = 2;
    private static final int HOU = 3;
    /**
     * Recreated on every compound query; its identity marks the newest request so older replies
     * can be told apart.
     */
    private ArrayList<ProjectsBean> projectsBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanyingdict);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        moreZuci = (TextView) findViewById(R.id.more_zuci);
        zuciTitle = (LinearLayout) findViewById(R.id.zuci_ll);
        radioGroup = (RadioGroup) findViewById(R.id.order_rg);
        zuciLv = (CustomListView) findViewById(R.id.hanying_zuci_lv);
        titleLl = (LinearLayout) findViewById(R.id.title_ll);
        qian = (RadioButton) findViewById(R.id.qian_rb);
        zhong = (RadioButton) findViewById(R.id.zhong_rb);
        hou = (RadioButton) findViewById(R.id.hou_rb);

        back = (ImageView) findViewById(R.id.back_hanying_dict_title);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
        share = (ImageView) findViewById(R.id.share_hanying_dict_iv);
        headWordTv = (TextView) findViewById(R.id.title_hanying_dict_tv);
        langTv = (TextView) findViewById(R.id.language_hanying_dict_tv);
        pronTv = (TextView) findViewById(R.id.pron_hanying_dict_tv);
        abbrTv = (TextView) findViewById(R.id.abbr_hanying_dict_tv);
        collect = (ImageView) findViewById(R.id.collect_hanying_dict_iv);
        hanyingDictLv = (CustomListView) findViewById(R.id.hanying_dict_lv);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
    }

    @Override
    protected void initData() {
        // Each extra has '#' and '$' removed, the same cleanup applied to ids read from query
        // replies.
        if (getIntent().getStringExtra("itemId") != null) {
            itemId = getIntent().getStringExtra("itemId").replace("#", "").replace("$", "");
        }
        if (getIntent().getStringExtra("keyword") != null) {
            keyword = getIntent().getStringExtra("keyword").replace("#", "").replace("$", "");
        }
        isBookMark = getIntent().getBooleanExtra("isBookMark", true);
        LogSuperUtil.i("hanyingDict", itemId + "   " + keyword);
        // The three loads start only when both values are present; otherwise only a message is
        // shown and the header and lists stay empty.
        if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
            getTitleData(itemId);
            getZuciData(keyword);
            getCollectData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
        // Opened with isBookMark false, the screen shows the bookmark title instead of the search
        // bar.
        if (!isBookMark) {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        }
        // The search field cannot take focus, so a tap goes to its click listener, which finishes
        // this screen.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        qian.setChecked(true);
        // Starts with an empty adapter; getHanyingEntryData later installs a new adapter over the
        // parsed list.
        adapter = new HanyingDictAdapter(mContext, hanyingDictBeans);
        hanyingDictLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds an S0 filter from keyword and order and asks for up to 20 rows. For keyword "水", QIAN
     * gives " S0 = '水?*'", ZHONG gives " S0 = '*?水?*'" and HOU gives " S0 = '*?水'". Any other
     * order leaves the filter as the empty string.
     */
    private void getZuciData(String keyword) {
        String parameter = "";
        switch (order) {
            case QIAN:
                //拼前
                parameter = " S0 = '" + keyword + "?*'";
                break;
            case ZHONG:
                //拼中
                parameter = " S0 = '*?" + keyword + "?*'";
                break;
            case HOU:
                //拼后
                parameter = " S0 = '*?" + keyword + "'";
                break;
            default:
                break;
        }
        // A new list is assigned and captured before the request; the callback compares the two
        // and drops a reply once a later call has replaced the list, so switching modes quickly
        // cannot mix rows from two queries into one list.
        projectsBeans = new ArrayList<>();
        final ArrayList<ProjectsBean> requestBeans = projectsBeans;
        HomeODataUtil.getHanying(parameter, 20, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String content) {
                if (requestBeans != projectsBeans) return;
                JournalListBean journalListBean = GsonUtils.fromJson(content, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null) {
                        // Each row's Cells map to a ProjectsBean, whose id gets the same '#' and
                        // '$' cleanup as the Intent extras.
                        for (JournalListBean.JournalBean journalBean : rows) {
                            ProjectsBean oDataProjectsBean = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                            oDataProjectsBean.itemId = journalBean.Id.replace("#", "").replace("$", "");
                            oDataProjectsBean.itemtype = journalBean.Type;
                            projectsBeans.add(oDataProjectsBean);
                        }
                    }
                    // With rows, the compound header and mode buttons are shown; with none they
                    // are hidden along with the more link.
                    if (projectsBeans != null && projectsBeans.size() > 0) {
                        zuciTitle.setVisibility(View.VISIBLE);
                        radioGroup.setVisibility(View.VISIBLE);

                        // A new adapter is made for each reply because projectsBeans is a new list
                        // each time.
                        zuciAdapter = new HanyingZuciAdapter(mContext, projectsBeans);
                        zuciLv.setAdapter(zuciAdapter);
                        zuciAdapter.notifyDataSetChanged();
                    } else {
                        zuciTitle.setVisibility(View.GONE);
                        moreZuci.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                    }
                }
            }
            // A failed compound query leaves the previous list and view visibility unchanged.
            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        // A tapped compound opens another instance of this screen for that row, with the search
        // bar shown.
        zuciLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectsBean bean = (ProjectsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(HanyingDictActivity.this, HanyingDictActivity.class);
                intent.putExtra("itemId", bean.itemId);
                intent.putExtra("keyword", bean.HEADWORD);
                intent.putExtra("isBookMark", true);
                startActivity(intent);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        // Posts the pattern "*?" + HEADWORD + "?*" as a sticky event and closes; being sticky, the
        // event is kept for a subscriber that registers after this screen is gone.
        moreZuci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem == null) {
                    return;
                }
                QueryHistoryEvent event = new QueryHistoryEvent("*?" + currentItem.HEADWORD + "?*");
                EventBus.getDefault().postSticky(event);
                finish();
            }
        });

        // A checked-change callback fires for the button being unchecked as well as the one being
        // checked; testing isChecked reloads only for the newly selected mode, so each switch
        // issues one query.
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
        // Adding or cancelling needs both ids, a network and a login, checked in that order;
        // isItemCollect picks the action. With an id missing, the tap does nothing.
        collect.setOnClickListener(v -> {
            if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
                if ((NetUtil.hasNetWork(mContext))) {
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
     * Receives the outcome of the server history post: what 0 logs the reply, what 1 shows a
     * failure message. Built with the activity, it handles messages on the main looper, so the
     * toast is shown from the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
     * Loads the entry row for itemId (up to 128 rows asked for, only the first used) and drives
     * the rest of the page from it: header fields, the language label query, the parsed body list
     * and the browsing-history record.
     */
    private void getTitleData(String itemId) {
        HomeODataUtil.getHanying("ID = '" + itemId + "'", 128, new BaseODataUtil.ODataCallback() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String content) {
                JournalListBean journalListBean = GsonUtils.fromJson(content, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null && rows.size() > 0) {
                        ProjectsBean oDataProjectsBean = GsonUtils.parse2Class(rows.get(0).Cells, ProjectsBean.class);
                        oDataProjectsBean.itemId = rows.get(0).Id.replace("#", "").replace("$", "");
                        oDataProjectsBean.itemtype = rows.get(0).Type;

                        currentItem = oDataProjectsBean;
                        // Pronunciation is shown in brackets, e.g. PRON "shuǐ" becomes "[shuǐ]";
                        // an empty value leaves the view as laid out.
                        if (oDataProjectsBean.PRON != null && oDataProjectsBean.PRON.length() > 0) {
                            pronTv.setText("[" + oDataProjectsBean.PRON + "]");
                        }
                        prodDiv = oDataProjectsBean.PROD_DIV;
                        // "abbr." is shown only when ABBR is exactly "Y".
                        if (oDataProjectsBean.ABBR.equals("Y")) {
                            abbrTv.setText("abbr.");
                        }
                        // The view renders HEADWORD as HTML, while the stored copy below keeps the
                        // raw string for history and requests.
                        headWordTv.setText(Html.fromHtml(oDataProjectsBean.HEADWORD));
                        // Only non-empty values replace the defaults, so a field empty in this row
                        // stays "" and is later sent as "null".
                        if (!oDataProjectsBean.HEADWORD.isEmpty()) {
                            headword = oDataProjectsBean.HEADWORD;
                        }
                        if (!oDataProjectsBean.LANG.isEmpty()) {
                            lang = oDataProjectsBean.LANG;
                        }
                        if (!oDataProjectsBean.SNAPSHOT.isEmpty()) {
                            kuaizhao = oDataProjectsBean.SNAPSHOT;
                        }
                        if (!oDataProjectsBean.SENSE_LANG.isEmpty()) {
                            senseLang = oDataProjectsBean.SENSE_LANG;
                        }

                        getTitleLangData(oDataProjectsBean.LANG);

                        try {
                            // Strips a fixed set of fragments from ENTRY (sup and sub tags, image
                            // tag pieces, two CDATA-wrapped pieces and empty tags), then
                            // removeHtml cuts bracketed notes; the result is what the pull parser
                            // reads as the entry's element tree.
                            String s = oDataProjectsBean.ENTRY.replace("<sup>", "").replace("</sup>", "")
                                    .replace("<img", "").replace("bmp\"/>", "").replace("<![CDATA[<]]>br>", "")
                                    .replace("<![CDATA[&]]>", "").replace("<sub>", "").replace("</sub>", "")
                                    .replace("</>", "").replace("<>","");
                            s = removeHtml(s);
                            LogSuperUtil.l("hanyingDict",s);
                            // The text is encoded as UTF-8, the same encoding passed to the
                            // parser's setInput.
                            _currenInputStream = new ByteArrayInputStream(s.getBytes("UTF-8"));
                            getHanyingEntryData(_currenInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Past this point an entry has loaded; when no row came back, no history is
                    // recorded.
                    if (currentItem == null) {
                        return;
                    }
                    //添加浏览记录
                    /**
                     * 0：无效 1：有效
                     */
                    if (OrganUtil.isLoginState(mContext)) {
                        isBind = "1";
                    } else {
                        isBind = "0";
                    }
                    // isBind holds OrganUtil's login check as "1" or "0" for isneedauthen,
                    // separate from the LoginDataUtils check below that picks server or local
                    // history. Each field is sent as its value or "null" when empty; e.g. with no
                    // SNAPSHOT, snapshotdigest is "null".
                    String params = JsonUtil.toJson("language", lang.isEmpty() ? "null" : lang,
                            "head", headword.isEmpty() ? "null" : headword,
                            "itemid", currentItem.itemId.isEmpty() ? "null" : currentItem.itemId,
                            "interprelang", prodDiv.isEmpty() ? "null" : prodDiv,
                            "isneedauthen", isBind.isEmpty() ? "null" : isBind,
                            "snapshotdigest", kuaizhao.isEmpty() ? "null" : kuaizhao);

                    // Logged-in users get the history stored on the server and the collect icon
                    // refreshed; others get a local record.
                    if (LoginDataUtils.isLoginState()) {
                        DicHistoryRequestUtil.postUserBrowsingHistory(params, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                Message message = handler_data.obtainMessage();
                                message.what = 0;
                                message.obj = result;
                                handler_data.sendMessage(message);
                            }

                            @Override
                            public void onFail(String result) {
                                Message message = handler_data.obtainMessage();
                                message.what = 1;
                                message.obj = result;
                                handler_data.sendMessage(message);
                            }
                        });
                        // Collect state is fetched only here, after the entry is known, because
                        // the query needs currentItem.itemId.
                        getIsItemCollect(currentItem.itemId);
                    } else {
                        // The local record uses the Intent keyword as head and the value from
                        // getCurrentTimeAsSecond as its key.
                        BrowsingHistoryBean browsingHistoryBean = new BrowsingHistoryBean();
                        browsingHistoryBean.setHead(keyword);
                        browsingHistoryBean.setID(CommonUtil.getCurrentTimeAsSecond());
                        browsingHistoryBean.setItemid(itemId);
                        browsingHistoryBean.setLanguage(lang);
                        browsingHistoryBean.setSnapshotdigest(kuaizhao);
                        browsingHistoryBean.setInterprelang(prodDiv);
                        boolean isSame = false;
                        list.clear();
                        list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                        // Each stored row with the same itemid is deleted and the new record
                        // inserted, so the entry carries the new key rather than showing twice;
                        // isSame then skips the plain insert.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).itemid.equals(browsingHistoryBean.itemid)) {
                                DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                                isSame = true;
                            }
                        }
                        if (!isSame) {
                            DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                            LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
                        }
                        //刷新
                        RefreshBrowsingHistoryEvent browsingHistoryEvent = new RefreshBrowsingHistoryEvent("refresh");
                        // A sticky refresh event lets a history list reload even if it subscribes
                        // after this post.
                        EventBus.getDefault().postSticky(browsingHistoryEvent);
                    }
                }
            }
            @Override
            public void onFail(String error) {
                // A failed entry query shows the error and skips parsing and history.
                CommonUtil.show(mContext, "加载失败" + error);
            }
        });
    }

    /**
     * Repeatedly cuts from each "[ i" through the next ".]" inclusive. For "a[ i x.]b", start is 1
     * and end is 6, giving "a" + "b" = "ab". A "[ i" with no later ".]" ends the loop and is kept
     * along with everything after it.
     */
    private String removeHtml(String content){
        while (true){
            int start = content.indexOf("[ i");
            if(start == -1){
                break;
            }else {
                int end = content.indexOf(".]",start);
                if(end == -1){
                    break;
                }
                content = content.substring(0,start)+content.substring(end+".]".length(),content.length());
            }
        }
        return content;
    }

    /**
     * Walks the cleaned entry as XML and rebuilds hanyingDictBeans. A 子条目 start opens a bean; 义项组
     * opens a group and resets the admin list; 义项 opens a sense that 释义, any tag containing 翻译,
     * 义项号 and 例 fill; 注音, 词类 and admin fill the bean or group. Closing tags attach bottom-up: 义项
     * into the current group, 义项组 into yixiangzus, 子条目 into the result list. Tags before the first
     * 子条目 are skipped.
     */
    private void getHanyingEntryData(InputStream in) {
        StringBuilder response = new StringBuilder();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            hanyingDictBeans = new ArrayList<>();
            HanyingDictBean hanyingDictBean = null;
            HanyingDictBean.Yixiang yixiang = null;
            // nextText reads an element's text and stops on its end tag, which next() then steps
            // past, so those tags never reach the END_TAG branch; only 义项, 义项组 and 子条目 ends are
            // handled there.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        //<子条目>
                        if (xmlPullParser.getName().equals("子条目")) {
                            hanyingDictBean = new HanyingDictBean();
                            hanyingDictBean.yixiangzus = new ArrayList<>();
                        } else if (xmlPullParser.getName().equals("注释") && hanyingDictBean != null) {

                        } else if (xmlPullParser.getName().equals("义项组") && hanyingDictBean != null) {
                            hanyingDictBean.yixiangzu = hanyingDictBean.new Yixiangzu();
                            hanyingDictBean.admins = new ArrayList<>();
                            hanyingDictBean.yixiangzu.yixiangs = new ArrayList<>();
                        } else if (xmlPullParser.getName().equals("注音") && hanyingDictBean != null) {
                            String zhuyin = xmlPullParser.nextText();
                            hanyingDictBean.zhuyin = zhuyin;
                        } else if (xmlPullParser.getName().equals("义项") && hanyingDictBean != null) {
                            yixiang = hanyingDictBean.new Yixiang();
                        } else if (xmlPullParser.getName().equals("释义") && yixiang != null) {
                            // 释义 and any 翻译 tag write the same field, so the last one inside a
                            // sense wins.
                            yixiang.shiyi = xmlPullParser.nextText();
                        } else if (xmlPullParser.getName().contains("翻译") && yixiang != null) {
                            yixiang.shiyi = xmlPullParser.nextText();
                        } else if (xmlPullParser.getName().equals("词类") && hanyingDictBean != null) {
                            String cilei = xmlPullParser.nextText();
                            hanyingDictBean.yixiangzu.cilei = cilei;
                        } else if (xmlPullParser.getName().equals("admin") && hanyingDictBean != null) {
                            HanyingDictBean.Admin admin = hanyingDictBean.new Admin();
                            String text = xmlPullParser.nextText();
                            admin.type = text;
                            hanyingDictBean.admins.add(admin);
                        } else if (xmlPullParser.getName().equals("义项号") && yixiang != null) {
                            String yixianghao = xmlPullParser.nextText();
                            yixiang.yixianghao = yixianghao;
                        } else if (xmlPullParser.getName().equals("例") && yixiang != null) {
                            String lizi = xmlPullParser.nextText();
                            yixiang.lizi = lizi;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        //</义项>
                        if (xmlPullParser.getName().equals("义项") && hanyingDictBean != null) {
                            hanyingDictBean.yixiangzu.yixiangs.add(yixiang);
                        }
                        //</子条目>
                        else if (xmlPullParser.getName().equals("子条目") && hanyingDictBean != null) {
                            hanyingDictBeans.add(hanyingDictBean);
                        }
                        //</义项组>
                        else if (xmlPullParser.getName().equals("义项组") && hanyingDictBean != null) {
                            hanyingDictBean.yixiangzus.add(hanyingDictBean.yixiangzu);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            LogSuperUtil.i("hanyingDict", "搞定 == " + response.toString());
            adapter = new HanyingDictAdapter(mContext, hanyingDictBeans);
            hanyingDictLv.setAdapter(adapter);
            if (hanyingDictBeans != null && hanyingDictBeans.size() > 0) {
                titleLl.setVisibility(View.VISIBLE);
            }
            // The refresh runs on this thread's looper after 100 ms rather than at once.
            new Handler().postDelayed(() -> adapter.notifyDataSetChanged(), 100);
            in.close();
        } catch (Exception e) {
            // Any parse or stream error is only logged; hanyingDictBeans may already be the new
            // list while the view keeps the adapter set before.
            LogSuperUtil.i("hanyingDict", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Asks the server whether the item is collected and passes the raw reply to handler_collect;
     * does nothing when logged out.
     */
    private void getIsItemCollect(String iteamId) {
        if (LoginDataUtils.isLoginState()) {
            UserCollectRequestUtil.isCollect(iteamId, new OkHttpUtil.MyOkHttpCallBack() {

                @Override
                public void onSucc(String result) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = result;
                    handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String result) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = result;
                    handler_collect.sendMessage(message);
                }
            });
        }
    }

    /**
     * Expects JSON like {"result":true,"iscollectd":false}. Result true sets isItemCollect and the
     * icon from iscollectd; result false shows a server-error message; a missing key, a failed
     * request (what 1) or bad JSON changes nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean isResult = jsonObject.getBoolean("result");
                        if (isResult) {
                            if (jsonObject.has("iscollectd")) {
                                boolean isCollect = jsonObject.getBoolean("iscollectd");
                                if (isCollect) {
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Looks up the language row by CODE. For any row whose CODE is neither "zh" nor "en", the
     * label shows the first row's NAME_ABB in brackets; for "zh" or "en" the label stays as laid
     * out.
     */
    private void getTitleLangData(String code) {
        HomeODataUtil.getLang("CODE = '" + code + "'", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String content) {
                ArrayList<LangBean> langBeans = new ArrayList<>();
                JournalListBean journalListBean = GsonUtils.fromJson(content, JournalListBean.class);
                if (journalListBean != null) {
                    int _langCount = journalListBean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean journalBean : rows) {
                            LangBean langBean = GsonUtils.parse2Class(journalBean.Cells, LangBean.class);
                            langBeans.add(langBean);
                            if (!(langBean.CODE.equals("zh") || langBean.CODE.equals("en"))) {
                                langTv.setText("[" + langBeans.get(0).NAME_ABB + "]");
                            }
                        }
                    }
                }
            }
            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Clears the collection cache and restarts paging at page 1; a successful collect or cancel
     * calls this so the cache matches the server before the next cancel.
     */
    private void getCollectData() {
        collecltList = new ArrayList<>();
        currentPage = 1;
        count = 0;
        if (LoginDataUtils.isLoginState()) {
            requestCollectPage();
        } else {
            LogSuperUtil.i("Tag", "未登录");
        }

    }

    /**
     * Fetches one page of 100 collections for currentPage; get_handler_collect appends it and
     * calls back here for the next page.
     */
    private void requestCollectPage() {
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {

                @Override
                public void onSucc(String result) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = result;
                    get_handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String result) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = result;
                    get_handler_collect.sendMessage(message);
                }
            });
    }

    /**
     * Parses {result, data:{total, rows}} and appends each row as a DicBookMarkBean. Paging goes
     * on while the page had rows and fewer than total are held: with total 250, pages 1, 2 and 3
     * bring the cache to 100, 200 and 250, then it stops. Total 0, an empty page, result false, a
     * failed request or bad JSON ends paging.
     */
    @SuppressLint("HandlerLeak")
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        boolean isResult = jsonObject.getBoolean("result");
                        if (isResult) {
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                if (jsonObject.has("total")) {
                                    count = jsonObject.getInt("total");

                                    LogSuperUtil.i("Tag", count + "");
                                    if (count != 0) {
                                        if (jsonObject.has("rows")) {
                                            JSONArray array = jsonObject.getJSONArray("rows");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = (JSONObject) array.get(i);
                                                Gson gson = new Gson();
                                                DicBookMarkBean bookMarkBean = gson.fromJson(object.toString(), DicBookMarkBean.class);
                                                if (bookMarkBean != null) {
                                                    collecltList.add(bookMarkBean);
                                                }

                                            }
                                            if (array.length() > 0 && collecltList.size() < count) {
                                                currentPage++;
                                                requestCollectPage();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the back arrow has a case; the other views given this listener reach the default branch
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hanying_dict_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the collection id for the shown item in collecltList, which getCollectData fills; with
     * no match the id stays 0 and is still sent. A reply containing both "result" and "true"
     * counts as success and reloads the collect state and the cache.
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
            public void onSucc(String result) {
                if (result.contains("result") && result.contains("true")) {
                    CommonUtil.show(mContext, "取消成功");
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext, "取消失败" + result);
                }
            }
            @Override
            public void onFail(String result) {
                CommonUtil.show(mContext, "收藏失败" + result);
            }
        });
    }

    /**
     * Sends the entry's LANG, HEADWORD, id, SNAPSHOT and PROD_DIV to be collected. Success is
     * judged by the reply text containing both "result" and "true", after which the collect state
     * and cache are reloaded so a later cancel can find the new id.
     */
    private void collectItem() {
        if (currentItem == null) {
            return;
        }
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG,
                currentItem.HEADWORD,
                currentItem.itemId,
                currentItem.SNAPSHOT,
                currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {

                    @Override
                    public void onSucc(String result) {
                        if (result.contains("result") && result.contains("true")) {
                            CommonUtil.show(mContext, "收藏成功");
                            getIsItemCollect(currentItem.itemId);
                            getCollectData();
                        } else {
                            CommonUtil.show(mContext, "收藏失败" + result);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        CommonUtil.show(mContext, "收藏失败" + result);
                    }
                });
    }
}
