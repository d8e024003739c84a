/*
 * Shows one abbreviation dictionary entry, chosen by the "itemId" and "keyword" intent extras.
 * initData calls getTitleData, which fetches the entry record and fills the header views. The XML
 * body of that record is then parsed into sense items by getAbbrEntryData, and getWxdmText looks
 * up one subject name per WXDM code, adding a tab for each. Selecting a tab filters the sense list
 * through getCurrentYixiang. Network replies reach Handlers, which set the bookmark icon or
 * collect the user's bookmarks page by page so cancelCollectItem can find the bookmark id. Each
 * view is recorded in server history when signed in, otherwise in the local browsing-history DAO.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.AbbrDictAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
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
 * 词典内容界面
 */

public class AbbrDictActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private ImageView back;
    private TabLayout tabLayout;
    private ImageView menu;
    private ImageView share;
    private ListView abbrLv;
    /**
     * headword, lang, kuaizhao and senseLang start as "" and are overwritten only by non-empty
     * record fields; the history request sends the string "null" for any that stay empty.
     */
    private String headword = "";
    private String lang = "";
    private String kuaizhao = "";
    private String senseLang = "";
    private TextView headWordTv;
    private TextView langTv;
    private TextView pronTv;
    private TextView abbrTv;
    /**
     * Total bookmark count reported by the server; reset to 0 by getCollectData and compared with
     * collecltList.size() to decide whether another page is needed.
     */
    private int count = 0;
    private ImageView collect;
    /**
     * "1" or "0" from OrganUtil.isLoginState, sent to the history service as isneedauthen.
     */
    private String isBind = "";
    private AbbrDictAdapter adapter;
    /**
     * One-based page number for requestCollectPage; getCollectData resets it to 1 and the bookmark
     * handler increments it.
     */
    private int currentPage = 1;
    /**
     * Set only from the isCollect reply in handler_collect; it decides whether tapping the collect
     * icon removes or adds the bookmark.
     */
    private boolean isItemCollect;
    /**
     * Null until getTitleData parses a record; collectItem, cancelCollectItem and getAbbrEntryData
     * read itemId, WXDM and the other fields from it.
     */
    private ProjectsBean currentItem;
    private InputStream currentInputStream;

    /**
     * keyword and itemId are stored with every '#' and '$' removed, so "#abc$" becomes "abc".
     */
    private String keyword;
    private String itemId;
    /**
     * Taken from PROD_DIV and sent as interprelang in both the history and bookmark requests.
     */
    private String prodDiv;
    /**
     * Read with a default of true; false shows the bookmark title and hides the search bar.
     */
    private boolean isBookMark;
    private LinearLayout searchLayout;
    private CustomEditText editText;
    private TextView bookMarkTitle;

    /**
     * Replaced by a fresh list in getCollectData and appended to page by page in
     * get_handler_collect; cancelCollectItem searches it for the bookmark id of currentItem.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();

    /**
     * Created on the main thread, so its messages run there and can touch views. what 0 carries
     * the isCollect reply. For example, {"result":true,"iscollectd":true} sets the collected icon,
     * while "result":false shows "服务器异常". A reply without "result", or a what 1 failure message,
     * changes nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data2 = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(data2);
                        if (object.has("result")) {
                            boolean result = object.getBoolean("result");
                            if (result) {
                                if (object.has("iscollectd")) {
                                    boolean iscollectd = object.getBoolean("iscollectd");
                                    if (iscollectd) {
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
                    break;
            }
        }
    };

    /**
     * Filled by getWxdmData from currentItem.WXDM split on ';' and then rewritten in tab order by
     * getWxdmText; getCurrentYixiang reads it to filter by tab.
     */
    private String[] wxdmList;
    /**
     * Short subject name from the latest code lookup, used as the text of the new tab.
     */
    private String wxdmText;

    /**
     * Scratch copy of every local history row, reloaded before each duplicate check.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();

    /**
     * Result of posting server browsing history: what 0 only logs the reply, and what 1 shows a
     * failure toast.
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
            }
        }
    };


    private boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setDefaultInit so the findViewById calls in initView find these
        // views.
        setContentView(R.layout.activity_abbrdict);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back_abbr_dict_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
        share = (ImageView) findViewById(R.id.share_abbr_dict_iv);
        headWordTv = (TextView) findViewById(R.id.title_abbr_dict_tv);
        langTv = (TextView) findViewById(R.id.language_abbr_dict_tv);
        pronTv = (TextView) findViewById(R.id.pron_abbr_dict_tv);
        abbrTv = (TextView) findViewById(R.id.abbr_abbr_dict_tv);
        collect = (ImageView) findViewById(R.id.collect_abbr_dict_iv);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
        abbrLv = (ListView) findViewById(R.id.lv_abbr_dict);
    }

    @Override
    protected void initData() {
        // A zero indicator height hides the underline under the selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // getStringExtra is called once for the null check and again for the value.
        if (this.getIntent().getStringExtra("itemId") != null) {
            itemId = this.getIntent().getStringExtra("itemId").replace("#", "").replace("$", "");
        }
        if (this.getIntent().getStringExtra("keyword") != null) {
            keyword = this.getIntent().getStringExtra("keyword").replace("#", "").replace("$", "");
        }
        isBookMark = this.getIntent().getBooleanExtra("isBookMark", true);
        // Both ids are needed before anything is requested; without a network only a toast is
        // shown, and the list stays empty.
        if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
            if (NetUtil.hasNetWork(mContext)) {
                getTitleData(itemId);
                getCollectData();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
        }
        if (!isBookMark) {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        }
        // With focus disabled the search field never opens a keyboard, and a tap on it reaches the
        // click listener below, which closes this screen.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search field returns to the previous screen instead of editing text
                // here.
                AbbrDictActivity.this.finish();
            }
        });
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(this);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting needs both ids, a network and a signed-in user; isItemCollect, set by
                // the last isCollect reply, picks removal or insertion.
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
            }
        });
        share.setOnClickListener(this);
    }

    /**
     * 获取词典内容数据
     *
     * @param itemId
     */
    private void getTitleData(String itemId) {
        // Requests the entry record whose ID equals itemId, with the value quoted by quoteLiteral.
        // On success only the first returned row is used: it becomes currentItem, fills the
        // header, and its ENTRY XML is parsed into the sense list. Afterwards the view is logged
        // as browsing history, on the server for signed-in users or in the local DAO for others.
        HomeODataUtil.getAbbr("ID = " + quoteLiteral(itemId), 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    ArrayList<JournalListBean.JournalBean> rows1 = bean.Rows;
                    if (rows1 != null && rows1.size() > 0) {
                        ArrayList<JournalListBean.JournalInfo> json = rows1.get(0).Cells;
                        // Maps the row's cells onto ProjectsBean fields such as HEADWORD, PRON,
                        // ABBR, ENTRY and WXDM.
                        ProjectsBean projectsBean = GsonUtils.parse2Class(json, ProjectsBean.class);

                        // The row id is stripped of '#' and '$' the same way as the intent extra,
                        // so both match when compared later.
                        projectsBean.itemId = rows1.get(0).Id.replace("#", "").replace("$", "");
                        projectsBean.itemtype = rows1.get(0).Type;
                        currentItem = projectsBean;
                        LogSuperUtil.l("abbrDict", projectsBean.WXDM);
                        pronTv.setText(projectsBean.PRON);
                        prodDiv = projectsBean.PROD_DIV;
                        // An ABBR value of "Y" marks the entry as an abbreviation and shows the
                        // "abbr." label; any other value leaves the label unchanged.
                        if (projectsBean.ABBR.equals("Y")) {
                            abbrTv.setText("abbr.");
                        }
                        // HEADWORD may carry HTML markup, so it is rendered with Html.fromHtml
                        // rather than set as plain text.
                        headWordTv.setText(Html.fromHtml(projectsBean.HEADWORD));

                        if (!projectsBean.HEADWORD.isEmpty()) {
                            headword = projectsBean.HEADWORD;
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
                        try {
                            // The ENTRY text is turned back into UTF-8 bytes because
                            // getAbbrEntryData reads XML from a stream declared as UTF-8.
                            currentInputStream = new ByteArrayInputStream(projectsBean.ENTRY.getBytes("UTF-8"));
                            getAbbrEntryData(currentInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (OrganUtil.isLoginState(mContext)) {
                        isBind = "1";
                    } else {
                        isBind = "0";
                    }

                    // When no row came back, currentItem stays null and no history is written.
                    if (currentItem == null) {
                        return;
                    }
                    // Empty values are sent as the literal string "null"; for example, an empty
                    // lang produces "language":"null" rather than an empty string.
                    String params = JsonUtil.toJson("language", lang.isEmpty() ? "null" : lang,
                            "head", headword.isEmpty() ? "null" : headword,
                            "itemid", currentItem.itemId.isEmpty() ? "null" : currentItem.itemId,
                            "interprelang", prodDiv.isEmpty() ? "null" : prodDiv,
                            "isneedauthen", isBind.isEmpty() ? "null" : isBind,
                            "snapshotdigest", kuaizhao.isEmpty() ? "null" : kuaizhao
                    );
                    // A signed-in user gets server history plus a check of the bookmark state;
                    // otherwise the view goes to the local history table.
                    if (LoginDataUtils.isLoginState()) {
                        DicHistoryRequestUtil.postUserBrowsingHistory(params, new OkHttpUtil.MyOkHttpCallBack() { //添加浏览记录
                            @Override
                            public void onSucc(String data) {
                                Message message = handler_data.obtainMessage();
                                message.what = 0;
                                message.obj = data;
                                handler_data.sendMessage(message);
                            }

                            @Override
                            public void onFail(String data) {
                                Message message = handler_data.obtainMessage();
                                message.what = 1;
                                message.obj = data;
                                handler_data.sendMessage(message);
                            }
                        });
                        getIsItemCollect(currentItem.itemId);
                    } else {
                        // The local row uses the intent keyword as head and the current time in
                        // seconds as its ID.
                        BrowsingHistoryBean browsingHistoryBean = new BrowsingHistoryBean();
                        browsingHistoryBean.setHead(keyword);
                        browsingHistoryBean.setID(CommonUtil.getCurrentTimeAsSecond());
                        browsingHistoryBean.setItemid(itemId);
                        browsingHistoryBean.setLanguage(lang);
                        browsingHistoryBean.setSnapshotdigest(kuaizhao);
                        browsingHistoryBean.setInterprelang(prodDiv);

                        // Scans every stored row; when one has the same itemid, it is deleted by
                        // key and the new row inserted, so a repeated view moves the entry to the
                        // newer timestamp instead of adding a second row.
                        list.clear();
                        list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                        boolean isExist = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).itemid.equals(browsingHistoryBean.itemid)) {
                                DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                            LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
                        }
                        // Posted sticky so that a history screen subscribing after this post still
                        // receives the refresh.
                        EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));
                    }
                }
            }

            @Override
            public void onFail(String data) {
                CommonUtil.show(mContext, "加载失败" + data);
            }
        });
    }

    /**
     * Splits the WXDM codes on ';' and starts one lookup per code, passing its index; "A;B" starts
     * lookups for "A" at 0 and "B" at 1, while a single code "A" gives a one-element array.
     */
    private void getWxdmData(String wxdm) {
        if (wxdm.contains(";")) {
            wxdmList = wxdm.split(";");
            for (int i = 0; i < wxdmList.length; i++) {
                getWxdmText(wxdmList[i], i);
            }
        } else {
            wxdmList = new String[1];
            wxdmList[0] = wxdm;
            getWxdmText(wxdmList[0], 0);
        }
    }

    /**
     * 获取词典分类的专业
     *
     * @param wxdm
     */
    private void getWxdmText(String wxdm, final int j) {
        // Looks up the subject whose CODE equals wxdm, quoted by quoteLiteral. A found row adds a
        // tab with its NAME_ABB. j is the index of this code in wxdmList, and it is checked
        // against the array length below.
        HomeODataUtil.get168("CODE = " + quoteLiteral(wxdm), 1, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("abbrDict", "data = " + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    ArrayList<JournalListBean.JournalBean> rows1 = bean.Rows;
                    if (rows1 != null && rows1.size() > 0) {
                        ArrayList<JournalListBean.JournalInfo> json = rows1.get(0).Cells;
                        MajorBean majorBean = GsonUtils.parse2Class(json, MajorBean.class);
                        wxdmText = majorBean.NAME_ABB;
                        // The replies come in any order: wxdmList takes the codes in the order of
                        // their tabs, so that getCurrentYixiang finds the code of tab i at i - 1.
                        wxdmList[tabLayout.getTabCount() - 1] = wxdm;
                        tabLayout.addTab(tabLayout.newTab().setText(wxdmText));
                    }
                }
                // When the reply for the last index arrives, the sense list is shown unfiltered,
                // as tab 0 does; with codes "A;B" this happens on the reply for j = 1, found or
                // not.
                if (wxdmList.length == j + 1) {
                    getCurrentYixiang(0);
                }
            }

            @Override
            public void onFail(String data) {

            }
        });
    }

    private ArrayList<LanguageClassTwo.Yixiang> currentYixiangs = new ArrayList<>();

    /**
     * 解析词典内容
     *
     * @param inputStream
     */
    private void getAbbrEntryData(InputStream inputStream) {
        // Reads the entry XML with a pull parser into Yixiang objects. Each 义项 element opens a
        // sense, 注释 children become Zhushi notes, and admin children fill ref, term or wxdm by
        // their first attribute. A sense is added to the list when its 义项 element closes.
        StringBuilder builder = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8"); //为Pull解析器设置要解析的XML数据
            int type = parser.getEventType();
            LanguageClassTwo two = new LanguageClassTwo();
            LanguageClassTwo.Yixiang yixiang = null;
            ArrayList<LanguageClassTwo.Yixiang> yixiangs = null;

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at START_DOCUMENT, so it exists before any sense is
                        // added.
                        yixiangs = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("义项")) {
                            // Each 义项 start makes a new sense with an empty note list; later 注释
                            // and admin tags attach to this most recent one.
                            yixiang = two.new Yixiang();
                            yixiang.zhushis = new ArrayList<>();
                        } else if (parser.getName().equals("注释")) {
                            LanguageClassTwo.Zhushi zhushi = two.new Zhushi();
                            // type0 is the first attribute, and nextText reads the element text
                            // and moves the parser to its end tag.
                            zhushi.type0 = parser.getAttributeValue(0);
                            zhushi.zhushi = parser.nextText();
                            yixiang.zhushis.add(zhushi);
                        } else if (parser.getName().equals("admin") && yixiang != null) {
                            if (parser.getAttributeValue(0).equals("ref")) {
                                yixiang.ref = parser.nextText();
                            } else if (parser.getAttributeValue(0).equals("term")) {
                                yixiang.term = parser.nextText();
                            } else if (parser.getAttributeValue(0).equals("WXDM")) {
                                yixiang.wxdm = parser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A sense enters the list only when its closing tag is reached.
                        if (parser.getName().equals("义项")) {
                            if (yixiangs != null && yixiang != null) {
                                yixiangs.add(yixiang);
                            }
                        }
                        break;
                }

                type = parser.next(); //循环至下一个事件对象
            }
            LogSuperUtil.i("abbrDict", "搞定 == " + builder.toString());
            // Tabs and code lookups are set up only when at least one sense was parsed. The "全部"
            // tab is added here, right after the lookups start, and it is the tab 0 that
            // getCurrentYixiang treats as unfiltered.
            if (yixiangs != null && yixiangs.size() > 0) {
                currentYixiangs.addAll(yixiangs);

                getWxdmData(currentItem.WXDM);

                tabLayout.addTab(tabLayout.newTab().setText("全部"));
            }

            inputStream.close(); //关闭输入流
        } catch (Exception e) {
            LogSuperUtil.i("abbrDict", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the list shown for a tab. With two or more codes, tab 0 shows every sense and tab i
     * shows senses whose wxdm contains wxdmList[i - 1]. For example, with codes ["A","B"], tab 2
     * keeps senses whose wxdm includes "B". With one code or none, every tab shows all senses.
     */
    private void getCurrentYixiang(int index) {
        ArrayList<LanguageClassTwo.Yixiang> yixiangs = new ArrayList<LanguageClassTwo.Yixiang>();
        if (wxdmList != null && wxdmList.length > 1) {

            if (index == 0) {
                yixiangs.addAll(currentYixiangs);
            } else {
                for (int i = 0; i < currentYixiangs.size(); i++) {
                    // contains is a substring test, so a sense listing several codes in its wxdm
                    // appears under each of their tabs.
                    if (currentYixiangs.get(i).wxdm.contains(wxdmList[index - 1])) {
                        yixiangs.add(currentYixiangs.get(i));
                    }
                }
            }
        } else {
            yixiangs.addAll(currentYixiangs);
        }

        // A new adapter is made on each call rather than updating the old one.
        adapter = new AbbrDictAdapter(mContext, yixiangs);
        adapter.notifyDataSetChanged();
        abbrLv.setAdapter(adapter);
    }

    /**
     * 判断是否收藏该词条
     *
     * @param itemId
     */
    private void getIsItemCollect(String itemId) {
        // Only signed-in users are checked; the reply goes to handler_collect, which sets
        // isItemCollect and the icon.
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
                public void onFail(String data) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = data;
                    handler_collect.sendMessage(message);
                }
            });
        }
    }

    /**
     * 获取语种
     */
    private void getTitleLangData(String lang) {
        // Looks up the language whose CODE matches lang; rows with code "zh" or "en" leave langTv
        // as it is.
        HomeODataUtil.getLang("CODE = " + quoteLiteral(lang), 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                ArrayList<LangBean> list = new ArrayList<>();
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean journalBean : rows) {
                            LangBean langBean = GsonUtils.parse2Class(journalBean.Cells, LangBean.class);
                            if (langBean.CODE.equals("zh") || langBean.CODE.equals("en")) {
                            } else {
                                langTv.setText("[" + list.get(0).NAME_ABB + "]");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String data) {

            }
        });
    }

    /**
     * 获取收藏的词典条目
     */
    private void getCollectData() {
        // Starts a fresh bookmark download: it clears the list, page and total before requesting
        // page 1, so a refresh after adding or removing a bookmark does not double up entries.
        collecltList = new ArrayList<>();
        currentPage = 1;
        count = 0;
        if (LoginDataUtils.isLoginState()) {
            //获取用户收藏的词条
            requestCollectPage();
        } else {
            LogSuperUtil.i("Tag", "未登录");
        }
    }

    private void requestCollectPage() {
        // Requests one page of the user's dictionary bookmarks, 100 per page, and posts the reply
        // to get_handler_collect.
        UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = data;
                    get_handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String data) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = data;
                    get_handler_collect.sendMessage(message);
                }
            });
    }

    /**
     * 获取收藏并解析回调
     */
    @SuppressLint("HandlerLeak")
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("result")) {
                            boolean result = object.getBoolean("result");
                            if (result) {
                                if (object.has("data")) {
                                    JSONObject object_data1 = object.getJSONObject("data");
                                    if (object_data1.has("total")) {
                                        // A total of 0 stops paging at once, leaving collecltList
                                        // empty.
                                        count = object_data1.getInt("total");
                                        LogSuperUtil.i("Tag", count + "");
                                        if (count != 0) {
                                            if (object_data1.has("rows")) {
                                                JSONArray array = object_data1.getJSONArray("rows");

                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject object1 = (JSONObject) array.get(i);

                                                    DicBookMarkBean bookMarkBean = new Gson().fromJson(object1.toString(), DicBookMarkBean.class);
                                                    if (bookMarkBean != null) {
                                                        collecltList.add(bookMarkBean);
                                                    }
                                                }
                                                // Paging also stops on an empty page, so a total
                                                // that never matches the rows cannot keep requesting
                                                // forever.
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
                    break;
            }
        }
    };

    /**
     * Wraps a value in single quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil';
     * a null value becomes 'null' through String.valueOf.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow acts here; the other views registered with this listener fall to the
        // default branch.
        switch (view.getId()) {
            case R.id.back_abbr_dict_title:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollectItem() {
        // Finds the bookmark id saved for currentItem in the downloaded bookmarks; if none
        // matches, id stays 0 and 0 is sent.
        int id = 0;
        for (int i = 0; i < collecltList.size(); i++) {
            if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
                id = collecltList.get(i).id;
                break;
            }
        }
        UserCollectRequestUtil.deleteSingleDicCollect(id, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String data) {
                // Success is judged by the raw reply containing both "result" and "true".
                // Afterwards the bookmark state and bookmark list are fetched again, so the icon
                // and the ids used by the next removal match the server.
                if (data.contains("result") && data.contains("true")) {
                    CommonUtil.show(mContext, "取消成功");
                    //判断是否收藏操作
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext, "取消失败" + data);
                }
            }

            @Override
            public void onFail(String error) {
                CommonUtil.show(mContext, "收藏失败" + error);
            }
        });
    }

    /**
     * 收藏条目
     */
    private void collectItem() {
        // Without a parsed entry there are no fields to send, so nothing is requested.
        if (currentItem == null) {
            return;
        }
        // Sends the entry's language, headword, item id, snapshot digest and PROD_DIV; these are
        // the same values that go into the history record.
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG, currentItem.HEADWORD,
                currentItem.itemId, currentItem.SNAPSHOT, currentItem.PROD_DIV,
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String data) {
                        // Uses the same substring test for success as removal. A success is
                        // followed by a new isCollect check and a fresh bookmark download, which
                        // lets a later removal find the new bookmark's id.
                        if (data.contains("result") && data.contains("true")) {
                            CommonUtil.show(mContext, "收藏成功");
                            //判断是否收藏操作
                            getIsItemCollect(currentItem.itemId);
                            getCollectData();
                        } else {
                            CommonUtil.show(mContext, "收藏失败" + data);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        CommonUtil.show(mContext, "收藏失败" + error);
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is the filter index: 0 for all senses, i for the code at wxdmList[i -
        // 1].
        getCurrentYixiang(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
