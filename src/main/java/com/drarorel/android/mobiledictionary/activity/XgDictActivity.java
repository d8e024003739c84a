/*
 * Shows one dictionary entry, looked up by the item id passed in the intent. initData strips '#'
 * and '$' from the itemId and keyword extras and, when a network is present, starts two requests:
 * one for the entry and one for the user's bookmark list, which is fetched page by page. When the
 * entry arrives, its header fields fill the views, a second query fetches the language label, and
 * the ENTRY XML is parsed into the sense text. A browsing record is then written, either to the
 * server (logged in, followed by a check of the collected state) or to the local history table.
 * The collect button inserts or deletes a server bookmark and then reloads both the collected
 * state and the bookmark list; server replies are passed as Message objects to Handlers that the
 * activity creates on its own thread.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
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

public class XgDictActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back; // 返回键
    private RelativeLayout titleXg; // 释义layout
    private TextView yixiangTv; // 释义内容
    private ImageView menu; // detail菜单
    private ImageView share; // 分享键
    private ImageView collect; // 收藏键
    private TextView headWordTv; // 标题
    private TextView langTv; // 语种
    private TextView pronTv; // 音标
    private TextView abbrTv; //缩写
    private TextView bookMarkTitle;
    private CustomEditText editText;
    private LinearLayout searchLayout;

    private String headword = "";       //存储headword，用以传入历史记录
    private String lang = "";           //存储lang，用以传入历史记录
    private String kuaizhao = "";           //存储SNAPSHOT，用以传入历史记录
    /**
     * Unlike the other history fields this starts as null and is only set once an entry has loaded
     * in getTitleData.
     */
    private String prodDiv;        // 存储PROD_DIV，用以传入历史记录
    private String senseLang = "";           //存储SENSE_LANG
    /**
     * Total number of bookmarks reported by the server; the paging loop in get_handler_collect
     * stops once collecltList reaches it.
     */
    private int count = 0;
    /**
     * Set to "1" or "0" from OrganUtil's login state just before the browsing record is built.
     */
    private String isBind = "";

    private InputStream currentInputStream;
    /**
     * Stays null until the first row of the entry query is parsed; collectItem returns early while
     * it is null.
     */
    private ProjectsBean currentItem; // 当前显示的item数据
    private String itemId;      // 接收到的itemId
    private String keyword;     // 接收到的keyword
    /**
     * Defaults to true when the intent has no "isBookMark" extra, which shows the search bar
     * rather than the bookmark title.
     */
    private boolean isBookMark; // 判断是检索词还是收藏词
    /**
     * Changed only by handler_collect after a server check, so it reflects the last answer the
     * server gave, not the last tap.
     */
    private boolean isItemCollect;  // 是否已收藏

    //分页加载相关
    private int currentPage = 1;
    /**
     * Holds every bookmark row loaded so far; cancelCollectItem searches it for the server id of
     * the current item.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>(); // 收藏列表
    /**
     * Scratch copy of the local browsing-history table, cleared and reloaded each time a record is
     * written offline.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    private boolean isRegister = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgdict);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back_xg_dict_title);
        titleXg = (RelativeLayout) findViewById(R.id.title_xg);
        yixiangTv = (TextView) findViewById(R.id.yixiang_xg_dict_title);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
        share = (ImageView) findViewById(R.id.share_xg_dict_iv);
        headWordTv = (TextView) findViewById(R.id.title_xg_dict_tv);
        langTv = (TextView)findViewById(R.id.language_xg_dict_tv);
        pronTv = (TextView)findViewById(R.id.pron_xg_dict_tv);
        abbrTv = (TextView)findViewById(R.id.abbr_xg_dict_tv);
        collect = (ImageView) findViewById(R.id.collect_xg_dict_iv);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
    }

    @Override
    protected void initData() {
        // Both extras lose '#' and '$' the same way the loaded row id does in getTitleData, so
        // itemId, keyword and currentItem.itemId can be compared with the stored bookmark and
        // history ids.
        if(getIntent().getStringExtra("itemId") != null){
            itemId = getIntent().getStringExtra("itemId").replace("#","").replace("$","");
        }
        if(getIntent().getStringExtra("keyword") != null){
            keyword = getIntent().getStringExtra("keyword").replace("#","").replace("$","");
        }
        // 是否是收藏词
        isBookMark = getIntent().getBooleanExtra("isBookMark", true);
        // 联网
        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(keyword)) {
            // Without a network only a toast appears and neither the entry nor the bookmarks are
            // requested; they are not retried later.
            if (NetUtil.hasNetWork(mContext)) {
                this.getTitleData(itemId);
                this.getCollectData();
            } else {
                CommonUtil.show(mContext,"网络未连接");
            }
        }
        if (!isBookMark) {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        }
        // Turning off focus means a tap does not open the keyboard here; the tap goes to the click
        // listener, which closes this screen instead.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        // The search field only acts as a way back: tapping it closes this screen.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (ids present, network, login), and each failed check except
                // the first shows its own toast. Only then does the button toggle, based on
                // isItemCollect.
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(keyword)) {
                    if (NetUtil.hasNetWork(mContext)) {
                        if (LoginDataUtils.isLoginState()) {
                            if (isItemCollect) {
                                cancelCollectItem();
                            } else {
                                collectItem();
                            }
                        } else {
                            CommonUtil.show(mContext,"未登录");
                        }
                    } else {
                        CommonUtil.show(mContext,"网络未连接");
                    }
                }
            }
        });
        share.setOnClickListener(this);
    }

    // 取Title条目数据
    private void getTitleData(String itemId) {
        // The condition is built as ID = '...' with the id escaped. Results arrive in onSucc, and
        // a failure shows a toast.
        HomeODataUtil.getXg("ID = '" + escapeLiteral(itemId) + "'", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String s) {
                // The response is mapped to JournalListBean and only the first row is used; any
                // other rows are ignored.
                JournalListBean bean = GsonUtils.fromJson(s,JournalListBean.class);
                if (bean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null && rows.size() > 0) {
                        ProjectsBean projectsBean = GsonUtils.parse2Class(rows.get(0).Cells,ProjectsBean.class);
                        // The row id is normalized with the same '#'/'$' stripping as the intent
                        // extras, because it is later compared with bookmark itemid values.
                        projectsBean.itemId = rows.get(0).Id.replace("#","").replace("$","");
                        projectsBean.itemtype = rows.get(0).Type;
                        currentItem = projectsBean;
                        pronTv.setText(projectsBean.PRON);
                        prodDiv = projectsBean.PROD_DIV;
                        // Only the value "Y" writes "abbr."; any other value leaves abbrTv with
                        // whatever text it already has.
                        if (projectsBean.ABBR.equals("Y")) {
                            abbrTv.setText("abbr.");
                        }
                        headWordTv.setText(Html.fromHtml(projectsBean.HEADWORD));
                        // Each history field is overwritten only when the entry's value is
                        // non-empty, so an empty value keeps the previous "" default.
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
                        // Starts a separate query for the language label; its result arrives in
                        // its own callback, independent of the steps below.
                        getTitleLangData(projectsBean.LANG);
                        try {
                            // The ENTRY XML is encoded as UTF-8 bytes so the pull parser, which is
                            // also set to UTF-8, can read it as a stream; parsing happens right
                            // away on this callback.
                            currentInputStream = new ByteArrayInputStream(projectsBean.ENTRY.getBytes("UTF-8"));
                            getXgEntryData(currentInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // When the query returned no rows, currentItem is still null and no browsing
                    // record is written.
                    if (currentItem == null) {
                        return;
                    }
                    //往当前浏览数据中加入参数，往服务器上传当前浏览记录
                    if (OrganUtil.isLoginState(mContext)) {
                        isBind = "1";
                    } else {
                        isBind = "0";
                    }
                    // Empty values are sent as the literal text "null". For example, an entry with
                    // no SNAPSHOT sends snapshotdigest "null".
                    String bodyString = JsonUtil.toJson(
                            "language", lang.isEmpty() ? "null" : lang,
                            "head", headword.isEmpty() ? "null" : headword,
                            "itemid", currentItem.itemId.isEmpty() ? "null" : currentItem.itemId,
                            "interprelang",prodDiv.isEmpty() ? "null" : prodDiv
                            , "isneedauthen", isBind.isEmpty() ? "null" : isBind,
                            "snapshotdigest", kuaizhao.isEmpty() ? "null" : kuaizhao
                    );
                    // Logged-in users get a server-side history record, and only this branch asks
                    // the server whether the item is already collected.
                    if (LoginDataUtils.isLoginState()) {
                        DicHistoryRequestUtil.postUserBrowsingHistory(bodyString, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String s) {
                                Message message = handler_data.obtainMessage();
                                message.what = 0;
                                message.obj = s;
                                handler_data.sendMessage(message);
                            }

                            @Override
                            public void onFail(String s) {
                                Message message = handler_data.obtainMessage();
                                message.what = 1;
                                message.obj = s;
                                handler_data.sendMessage(message);
                            }
                        });
                        getIsItemCollect(currentItem.itemId);
                    } else {
                        // Offline-style history: the record is keyed by the current time in
                        // seconds and carries the keyword, not the loaded headword.
                        BrowsingHistoryBean browsingHistoryBean = new BrowsingHistoryBean();
                        browsingHistoryBean.setHead(keyword);
                        browsingHistoryBean.setID(CommonUtil.getCurrentTimeAsSecond());
                        browsingHistoryBean.setItemid(itemId);
                        browsingHistoryBean.setLanguage(lang);
                        browsingHistoryBean.setSnapshotdigest(kuaizhao);
                        browsingHistoryBean.setInterprelang(prodDiv);
                        boolean isRepeat = false;
                        list.clear();
                        list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                        // Any stored record with the same itemid is deleted and the new record
                        // inserted, which moves the item to the newest time. Example: item A
                        // stored with ID 100 and viewed again at 200 ends up stored only under
                        // 200.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).itemid.equals(browsingHistoryBean.itemid)) {
                                DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                                isRepeat = true;
                            }
                        }
                        // No earlier record matched, so this is a first visit and the record is
                        // simply added.
                        if (!isRepeat) {
                            DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
                            LogSuperUtil.i("DictTest","添加浏览记录  "+keyword);
                        }
                        // A sticky event is kept by EventBus, so a history screen that subscribes
                        // later still receives this refresh.
                        EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));
                    }
                }
            }

            @Override
            public void onFail(String s) {
                // A failed entry query only shows a toast; the views keep their defaults and no
                // history is written.
                CommonUtil.show(mContext, "加载失败" + s);
            }
        });
    }



    /**
     * Receives the result of posting browsing history: what 0 (success) is only logged, and what 1
     * (failure) shows a toast.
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
     * Builds the sense text from 翻译词 and 注释 elements and adds them to the output at the end of
     * each 义项 element. Example: <义项><翻译词>a</翻译词><注释>b</注释></义项> yields "【翻译词】 a\n【注释】 b\n".
     */
    private void getXgEntryData(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            ArrayList<LanguageClassTwo.Diaoyong> diaoyongList = null;
            LanguageClassTwo languageClassTwo = new LanguageClassTwo();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so the list exists before
                        // any tag is read.
                        diaoyongList = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("翻译词") || pullParser.getName().equals("注释")) {
                            LanguageClassTwo.Diaoyong diaoyong = languageClassTwo.new Diaoyong();
                            diaoyong.type0 = pullParser.getName();
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, so the next() at the bottom of the loop moves past the
                            // element.
                            diaoyong.diaoyong = pullParser.nextText();
                            if (diaoyongList != null) {
                                diaoyongList.add(diaoyong);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Collected items are written out only when a 义项 closes. Items that appear
                        // after the last 义项 closes are never added to sb.
                        if (pullParser.getName().equals("义项")) {
                            if (diaoyongList != null) {
                                for (int i = 0; i < diaoyongList.size(); i++) {
                                    sb.append("【");
                                    sb.append(diaoyongList.get(i).type0);
                                    sb.append("】 ");
                                    sb.append(diaoyongList.get(i).diaoyong);
                                    sb.append("\n");
                                }
                                diaoyongList.clear();
                            }
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            LogSuperUtil.i("DictTest","搞定 == "+sb.toString());
            // Without any collected text the whole sense block is hidden instead of showing an
            // empty area.
            if (sb.toString().length() > 0) {
                titleXg.setVisibility(View.VISIBLE);
                yixiangTv.setText(sb.toString());
            } else {
                titleXg.setVisibility(View.GONE);
            }
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("DictTest", e.toString());
            e.printStackTrace();
        }
    }

    // 是否已收藏
    private void getIsItemCollect(String itemId) {
        // Skipped entirely when logged out, so the collect icon then keeps its layout image and
        // isItemCollect stays false.
        if (LoginDataUtils.isLoginState()) {
            UserCollectRequestUtil.isCollect(itemId, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String s) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = s;
                    handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String s) {
                    Message message = handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = s;
                    handler_collect.sendMessage(message);
                }
            });
        }
    }

    /**
     * Reads the collected-state reply. Only "result" true with an "iscollectd" key changes the
     * flag and icon; "result" false shows a toast, and a failed request (what 1) is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String response;
            switch (msg.what) {
                case 0:
                    response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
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
                                CommonUtil.show(mContext,"服务器异常");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    break;
            }
        }
    };

    // Language
    private void getTitleLangData(String code) {

        // Uses the same condition format as the entry query, with the language code escaped by
        // escapeLiteral.
        HomeODataUtil.getLang("CODE = '" + escapeLiteral(code) + "'", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String s) {
                ArrayList<LangBean> langBeans = new ArrayList<>();
                JournalListBean bean = GsonUtils.fromJson(s,JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    ArrayList<JournalListBean.JournalBean> list = bean.Rows;
                    if (list != null) {
                        for (JournalListBean.JournalBean journalBean : list) {
                            LangBean langBean = GsonUtils.parse2Class(journalBean.Cells,LangBean.class);
                            // 是否是中文或英文
                            if (langBean.CODE.equals("zh") || langBean.CODE.equals("en")) {
                                // 什么都没有
                            } else {
                                langTv.setText("[" + langBean.NAME_ABB + "]");
                            }
                        }
                    }
                }
            }

            // A failed language query leaves langTv unchanged.
            @Override
            public void onFail(String s) {

            }
        });
    }

    // 查询条件中的字符串字面量：单引号需成对书写
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value stays inside the quoted literal. Example: O'Neil
        // becomes O''Neil, giving CODE = 'O''Neil'. A null value stays null and is concatenated as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    // 取收藏数据
    private void getCollectData() {
        // Resets the list and paging state before each load, so repeated calls do not append
        // duplicates. Page 1 is requested first; later pages follow until total rows are loaded.
        collecltList = new ArrayList<>();
        // count is cleared as well, so an earlier total cannot end the new paging run early.
        currentPage = 1;
        count = 0;
        // When logged out the list stays empty, so cancelCollectItem will find no match.
        if (LoginDataUtils.isLoginState()) {
            requestCollectPage();
        } else {
            LogSuperUtil.i("Tag","未登录");
        }
    }

    private void requestCollectPage() {
            // Requests the page in currentPage with 100 rows per page; the reply goes to
            // get_handler_collect, which decides whether to ask for the next page.
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String s) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = s;
                    get_handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String s) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = s;
                    get_handler_collect.sendMessage(message);
                }
            });
    }

    @SuppressLint("HandlerLeak")
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String response;
            switch (msg.what) {
                case 0:
                    response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result") && jsonObject.getBoolean("result")) {
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("total")) {
                                    // The total from the current reply replaces count, and a total
                                    // of 0 stops paging without reading any rows.
                                    count = data.getInt("total");
                                    LogSuperUtil.i("Tag", "" + count);
                                    if (count != 0) {
                                        if (data.has("rows")) {
                                            JSONArray jsonArray = data.getJSONArray("rows");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject index_json = (JSONObject) jsonArray.get(i);
                                                Gson gson = new Gson();
                                                // Each row is converted on its own; rows that parse
                                                // to null are skipped and do not count toward the
                                                // total.
                                                DicBookMarkBean dicBookMarkBean = gson.fromJson(index_json.toString(), DicBookMarkBean.class);
                                                if (dicBookMarkBean != null) {
                                                    collecltList.add(dicBookMarkBean);
                                                }
                                            }
                                            // The next page is requested only when this page had
                                            // rows and fewer than total have been collected.
                                            // Example: total 250 loads pages 1, 2 and 3 (100, 200,
                                            // 250 rows) and then stops; an empty page also stops.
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
                // A failed page request ends paging silently with whatever rows were already
                // collected.
                case 1:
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
        // Only the back arrow is acted on; the other views registered with this listener do
        // nothing in this method.
        if (view.getId() == R.id.back_xg_dict_title) {
            XgDictActivity.this.finish();
        }
    }

    // 取消所收藏
    private void cancelCollectItem() {
        // Stays 0 if no loaded bookmark matches the current item. Only rows from the pages
        // fetched by getCollectData are searched.
        int collectId = 0;
        for (int i = 0; i<collecltList.size(); i++) {
            // The bookmark is matched by item id to find the server's bookmark id, which the
            // delete request needs.
            if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
                collectId = collecltList.get(i).id;
                break;
            }
        }
        UserCollectRequestUtil.deleteSingleDicCollect(collectId, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                // Success is judged by the reply text containing both "result" and "true", not by
                // parsing it as JSON.
                if (s.contains("result") && s.contains("true")) {
                    CommonUtil.show(mContext,"取消成功");
                    // Both reloads run after the change: the first updates the icon and flag, the
                    // second rebuilds collecltList so the next toggle sees the server's current
                    // bookmarks.
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext,"取消失败"+s);
                }
            }

            @Override
            public void onFail(String s) {
                CommonUtil.show(mContext,"收藏失败"+s);
            }
        });
    }
    // 收藏
    private void collectItem() {
        if (currentItem == null) {
            return;
        }
        // Sends the loaded entry's language, headword, id, snapshot and PROD_DIV, the same values
        // that make up the browsing record.
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG, currentItem.HEADWORD, currentItem.itemId, currentItem.SNAPSHOT, currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                if (s.contains("result") && s.contains("true")) {
                    CommonUtil.show(mContext,"收藏成功");
                    // Reloading the bookmark list lets a later cancelCollectItem find the server
                    // id of the bookmark just created.
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                } else {
                    CommonUtil.show(mContext,"收藏失败"+s);
                }
            }

            @Override
            public void onFail(String s) {
                CommonUtil.show(mContext,"收藏失败"+s);
            }
        });
    }

}
