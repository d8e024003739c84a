/*
 * Shows one dictionary entry chosen by an item id and keyword passed in the launching Intent, and
 * records that the user viewed it. initData fetches the entry row through HomeODataUtil;
 * getTitleData fills the header views, starts a language-label lookup, and parses the entry's
 * embedded XML into sense text with getDimingEntryData. It then writes a browsing-history record,
 * on the server for a logged-in user or in the local DAO table otherwise. Bookmark state is kept
 * in isItemCollect and collecltList, filled by paged requests whose results come back through
 * Handlers. The collect button uses that state to either add or delete the server-side bookmark.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Entry screen for one item. Its state is filled by several independent asynchronous requests, so
 * fields such as currentItem and collecltList may still be empty when the user taps a button.
 */
public class DimingDictActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back,share,collect,menu;
    private TextView headWordTv,langTv,pronTv,abbrTv,yixiangTv,bookMarkTitle;
    private CustomEditText editText;
    private ProjectsBean currentItem;
    private InputStream currentInputStream;
    private LinearLayout searchLayout;
    /**
     * itemId and keyword have '#' and '$' stripped when read from the Intent. headword, lang,
     * kuaizhao and senseLang start as "" so that the history JSON can test isEmpty. prodDiv stays
     * null until an entry row is loaded, and getTitleData stops before writing history while it is
     * null.
     */
    private String itemId,keyword,headword = "",lang= "",kuaizhao = "",senseLang = "",prodDiv;
    /**
     * Total bookmark count reported by the server. getCollectData resets it to 0, and
     * get_handler_collect compares it with collecltList.size() to decide whether to fetch another
     * page.
     */
    private int count = 0;
    private String isBind = "";
        /**
         * One-based page index for requestCollectPage. getCollectData resets it to 1, and
         * get_handler_collect advances it by one before each follow-up request.
         */
        private int currentPage = 1;

        /**
         * Bookmarks gathered across all pages. cancelCollectItem searches it for the server-side
         * id whose itemid matches the current entry.
         */
        private ArrayList<DicBookMarkBean> collecltList  = new ArrayList<>();
    /**
     * Scratch copy of every local browsing-history row, reloaded from the DAO each time an
     * anonymous visit is recorded.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    private boolean isRegister = false;

    /**
     * Receives the result of getIsItemCollect. The no-argument Handler binds to the Looper of the
     * thread that builds the activity, so the network callback's result is handled there before
     * collect's icon is changed. A message with what 1 (a failed request) matches no case and is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("iscollectd")) {
                                    if (jsonObject.getBoolean("iscollectd")) {
                                        // isItemCollect decides which request the next tap on
                                        // collect sends: a delete when true, an insert when false.
                                        isItemCollect = true;
                                        collect.setImageResource(R.drawable.collected);
                                    } else {
                                        isItemCollect = false;
                                        collect.setImageResource(R.drawable.no_collect);
                                    }
                                }
                            } else {
                                // The server answered with result false, so the icon and
                                // isItemCollect keep their previous values.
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
         * Handles one page from requestCollectPage. It parses each row with Gson into a
         * DicBookMarkBean and appends it to collecltList, then chains the next page while more
         * remain. As in handler_collect, a what 1 failure message is ignored, which ends the
         * paging.
         */
        @SuppressLint("HandlerLeak")
        private Handler get_handler_collect = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String str = (String) msg.obj;
                        try {

                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.has("result")) {
                                boolean result = jsonObject.getBoolean("result");
                                if (result) {
                                    if (jsonObject.has("data")) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        if (object.has("total")) {
                                            // total is the number of bookmarks across all pages,
                                            // not the size of this page.
                                            count = object.getInt("total");
                                            LogSuperUtil.i("Tag",count+"");
                                            if (count != 0) {
                                                if (object.has("rows")) {
                                                    JSONArray jsonArray = object.getJSONArray("rows");
                                                    for(int i = 0;i<jsonArray.length();i++){
                                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                                        DicBookMarkBean bean = new Gson().fromJson(jsonObject1.toString(),DicBookMarkBean.class);
                                                        if(bean != null){
                                                            collecltList.add(bean);
                                                        }
                                                    }
                                                    // Example with total 250 and pages of "100": after
                                                    // page 1 the list holds 100, and 100 < 250, so page
                                                    // 2 is requested. After page 2 it holds 200, so page
                                                    // 3 is requested. After page 3 it holds 250 and
                                                    // paging stops. An empty rows array also stops
                                                    // paging, so a total that never matches the list
                                                    // cannot loop forever.
                                                    if (jsonArray.length() > 0 && collecltList.size() < count) {
                                                        currentPage++;
                                                        requestCollectPage();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };


    /**
     * True when the server says the current item is bookmarked. It starts false and is set only by
     * handler_collect.
     */
    private boolean isItemCollect;

    /**
     * Read from the Intent with a default of true. True shows the search bar; false shows the
     * bookmark title instead.
     */
    private boolean isBookMark;

    /**
     * Toggles the bookmark. It does nothing unless both itemId and keyword are non-empty. It then
     * requires a network connection and a logged-in user, showing a message if either is missing.
     */
    private ImageView.OnClickListener collectListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(itemId !=null&&itemId.length()>0) {
                if(keyword!=null&&keyword.length()>0) {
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
        }
    };






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that the findViewById lookups in initView have a view
        // tree to search.
        setContentView(R.layout.activity_dimingdict);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        back = (ImageView)findViewById(R.id.back_diming_dict_title);
        yixiangTv = (TextView)findViewById(R.id.yixiang_diming_dict_title);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);

        share = (ImageView)findViewById(R.id.share_diming_dict_iv);
        headWordTv = (TextView)findViewById(R.id.title_diming_dict_tv);
        langTv = (TextView)findViewById(R.id.language_diming_dict_tv);
        pronTv  = (TextView)findViewById(R.id.pron_diming_dict_tv);
        abbrTv = (TextView)findViewById(R.id.abbr_diming_dict_tv);
        collect = (ImageView)findViewById(R.id.collect_diming_dict_iv);
        searchLayout = (LinearLayout)findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        bookMarkTitle = (TextView)findViewById(R.id.book_mark_title);

    }

    @Override
    protected void initData() {
        if(getIntent().getStringExtra("itemId")!=null) {
            // Example: an extra "#1024$" becomes "1024". Every '#' and '$' is removed, not only
            // those at the ends.
            itemId = getIntent().getStringExtra("itemId").replace("#", "").replace("$", "");
        }
        if(getIntent().getStringExtra("keyword")!=null) {
            keyword = getIntent().getStringExtra("keyword").replace("#", "").replace("$", "");
        }
        // The entry and bookmark requests start only when both ids are present and the network is
        // up. Without a network a message is shown, and the header and sense views stay unfilled.
        isBookMark = getIntent().getBooleanExtra("isBookMark",true);
        if(itemId!=null&&itemId.length()>0) {
            if(keyword!=null&&keyword.length()>0) {
                if(NetUtil.hasNetWork(mContext)) {
                    getTitleData(itemId);
                    getCollectData();
                }else{
                    CommonUtil.show(mContext,"网络未连接");
                }
            }
        }

        if(!isBookMark) {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }else{
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        }
        // The search field is made non-focusable, so it cannot take keyboard input here. A tap
        // reaches the click listener set in initListener instead.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

    }

    @Override
    protected void initListener() {
        // back, editText, searchLayout, menu and share are all routed to this class's onClick.
        // collect alone goes to collectListener, which checks id, network and login first.
        back.setOnClickListener(this);
        editText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        collect.setOnClickListener(collectListener);
        share.setOnClickListener(this);
    }
    /**
     * Loads the entry row for itemId and drives everything that depends on it: header views, the
     * language lookup, sense parsing, history recording and, for a logged-in user, the
     * bookmark-state check.
     */
    private void getTitleData(String itemId){
        // The id is embedded in the filter string inside single quotes, so quoteLiteral doubles
        // any quote inside it. An id O'1 becomes the filter ID = 'O''1'.
        HomeODataUtil.getDiming("ID = '"+quoteLiteral(itemId)+"'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                JournalListBean bean =  GsonUtils.fromJson(result, JournalListBean.class);
                if (bean!=null) {
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if(rows!=null&&rows.size()>0){
                        // Only the first returned row is used, even if the query matches more than
                        // one.
                        ProjectsBean projectsBean = GsonUtils.parse2Class(rows.get(0).Cells, ProjectsBean.class);
                        // The row id is normalised the same way as the Intent's itemId. This lets
                        // cancelCollectItem compare it with bookmark itemids.
                        projectsBean.itemId = rows.get(0).Id.replace("#","").replace("$","");
                        projectsBean.itemtype = rows.get(0).Type;
                        currentItem = projectsBean;
                        pronTv.setText(projectsBean.PRON);
                        prodDiv = projectsBean.PROD_DIV;
                        // abbrTv is set only when ABBR is exactly "Y". Otherwise it keeps its
                        // layout text.
                        if(projectsBean.ABBR.equals("Y")){
                          abbrTv.setText("abbr.");
                        }
                        headWordTv.setText(Html.fromHtml(projectsBean.HEADWORD));

                            // Only non-empty values replace the "" defaults. An empty field is
                            // later sent as the string "null" in the history JSON.
                            if(!projectsBean.HEADWORD.isEmpty()){
                                headword = projectsBean.HEADWORD;
                            }
                            if(!projectsBean.LANG.isEmpty()){
                                lang = projectsBean.LANG;
                            }
                            if(!projectsBean.SNAPSHOT.isEmpty()){
                                kuaizhao = projectsBean.SNAPSHOT;
                            }
                            if(!projectsBean.SENSE_LANG.isEmpty()){
                                senseLang = projectsBean.SENSE_LANG;
                            }

                        // The language label is requested separately, and its callback sets langTv
                        // independently of the sense parsing below.
                        getTitleLangData(projectsBean.LANG);
                        try {
                            // ENTRY holds XML text. It is turned into a UTF-8 byte stream because
                            // the pull parser reads an InputStream declared as UTF-8.
                            currentInputStream = new ByteArrayInputStream(projectsBean.ENTRY.getBytes("UTF-8"));
                            getDimingEntryData(currentInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }                    }
                }
                // With no row or no PROD_DIV, the item is not recorded in history and its bookmark
                // state is not checked.
                if (currentItem == null || prodDiv == null) {
                    return;
                }

                        // isneedauthen is sent as "1" when OrganUtil reports a login and "0"
                        // otherwise. This is independent of the LoginDataUtils check below.
                        if (OrganUtil.isLoginState(mContext)) {
                            isBind = "1";
                        } else {
                            isBind = "0";
                        }
                        // Each empty value is replaced by the text "null". Example: lang "fr",
                        // headword "Paris", PROD_DIV "zh", isBind "0" and an empty snapshot give
                        // language fr, head Paris, interprelang zh, isneedauthen 0 and
                        // snapshotdigest null.
                        String json = JsonUtil.toJson("language", lang.isEmpty()?"null":lang,"head",headword.isEmpty()?"null":headword,"itemid",currentItem.itemId.isEmpty()?"null":currentItem.itemId,"interprelang",prodDiv.isEmpty()?"null":prodDiv,"isneedauthen",isBind.isEmpty()?"null":isBind,"snapshotdigest",kuaizhao.isEmpty()?"null":kuaizhao);
                // A logged-in user's visit is posted to the server, and handler_data reports the
                // outcome. The bookmark state is then fetched so that collect's icon matches the
                // server.
                if (LoginDataUtils.isLoginState()) {
                            DicHistoryRequestUtil.postUserBrowsingHistory(json, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    Message message = handler_data.obtainMessage();
                                    message.what = 0;
                                    message.obj = result;
                                    handler_data.sendMessage(message);
                                }
                                @Override
                                public void onFail(String errno) {
                                    Message message = handler_data.obtainMessage();
                                    message.what = 1;
                                    message.obj = errno;
                                    handler_data.sendMessage(message);
                                }
                            });

                            getIsItemCollect(currentItem.itemId);
                        } else {
                            // not logged in: keep the browsing history locally, replacing an entry with the same head
                            BrowsingHistoryBean bean1 = new BrowsingHistoryBean();
                            bean1.setHead(keyword);
                            // The ID key is the current time in seconds, so a newer visit gets a
                            // larger key.
                            bean1.setID(CommonUtil.getCurrentTimeAsSecond());
                            bean1.setItemid(itemId);
                            bean1.setLanguage(lang);
                            bean1.setSnapshotdigest(kuaizhao);
                            bean1.setInterprelang(prodDiv);
                            list.clear();
                            list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                            boolean isfind = false;
                            for (int i = 0; i < list.size(); i++) {
                                // Matching is by head, which is the Intent keyword, not by item
                                // id. A matching row is deleted by its key and the new bean is
                                // inserted, so the entry moves to the current time instead of
                                // being duplicated.
                                if (list.get(i).head.equals(bean1.head)) {
                                    DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                    DicApplication.browsingHistoryBeanDao.insert(bean1);
                                    isfind = true;
                                }
                            }
                            if (!isfind) {
                                DicApplication.browsingHistoryBeanDao.insert(bean1);
                                LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
                            }
                        }
            }
            @Override
            public void onFail(String errno) {
                CommonUtil.show(mContext, "加载失败" + errno);
            }
        });

    }

    /**
     * Reports the server history post. what 0 only logs the response, while what 1 shows a failure
     * message to the user.
     */
    @SuppressLint("HandlerLeak")
        private Handler handler_data = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        LogSuperUtil.i("DictTest", "添加浏览记录成功"+(String) msg.obj);
                        break;
                    case 1:
                        CommonUtil.show(mContext, "添加浏览记录失败");
                        break;
                }
            }
        };

    /**
     * Turns entry XML into plain text, one block per 义项 element. Example:
     * <义项><翻译词>A</翻译词><注释>B</注释></义项> yields "【翻译词】 A\n【注释】 B\n". Elements outside a 义项 are held
     * in the list and printed with the next 义项 that closes.
     */
    private void getDimingEntryData(InputStream is) {
        StringBuilder builder = new StringBuilder();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(is, "UTF-8");
            int type = pullParser.getEventType();
            LanguageClassTwo classTwo = new LanguageClassTwo();
            // The parser's first event is START_DOCUMENT, so the list is created before any tag is
            // seen.
            List<LanguageClassTwo.Diaoyong> list = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<LanguageClassTwo.Diaoyong>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("翻译词") || pullParser.getName().equals("注释")) {
                            LanguageClassTwo.Diaoyong diaoyong = classTwo.new Diaoyong();
                            diaoyong.type0 = pullParser.getName();
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG. The next() call at the loop's end then moves past that tag.
                            diaoyong.diaoyong = pullParser.nextText();
                            if(list!=null)
                            list.add(diaoyong);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // On the closing 义项 tag, the collected items are appended in document
                        // order and the list is cleared for the next sense.
                        if (pullParser.getName().equals("义项")) {
                            if(list!=null)
                            for (int i = 0; i < list.size(); i++) {
                                builder.append("【");
                                builder.append(list.get(i).type0);
                                builder.append("】 ");
                                builder.append(list.get(i).diaoyong);
                                builder.append("\n");
                            }
                            if(list!=null)
                            list.clear();
                        }
                        break;
                }
                type = pullParser.next();
            }
            LogSuperUtil.i("DictTest", "搞定 == " + builder.toString());
            // The text is set on yixiangTv only after the whole document parses. Any parse error
            // is logged, and the view stays unchanged.
            yixiangTv.setText(builder.toString());
            is.close();
            return;
        } catch (Exception e) {
            LogSuperUtil.i("DictTest", e.toString());
            e.printStackTrace();
        }
    }


        /**
         * Asks the server whether itemId is bookmarked and posts the reply to handler_collect.
         * When no user is logged in, nothing is sent and the icon keeps its state.
         */
        private void getIsItemCollect(String itemId){
            if(LoginDataUtils.isLoginState()){
                UserCollectRequestUtil.isCollect(itemId, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        Message message = handler_collect.obtainMessage();
                        message.what = 0;
                        message.obj = result;
                        handler_collect.sendMessage(message);
                    }

                    @Override
                    public void onFail(String errno) {
                        Message message = handler_collect.obtainMessage();
                        message.what = 1;
                        message.obj = errno;
                        handler_collect.sendMessage(message);

                    }
                });
            }
        }

    /**
     * Looks up the language row by code and shows its abbreviated name in brackets, such as "[" +
     * NAME_ABB + "]". Failure is ignored, leaving langTv unchanged.
     */
    private void getTitleLangData(String langCode) {
        HomeODataUtil.getLang("CODE = '" + quoteLiteral(langCode) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                List<LangBean> data = new ArrayList<>();
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                if (bean != null) {
                    int count = bean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean journalBean : rows) {
                            LangBean langBean = GsonUtils.parse2Class(journalBean.Cells, LangBean.class);
                            // The codes "zh" and "en" get no label. If several rows match, the
                            // last one that is neither code decides the text.
                            if (langBean.CODE.equals("zh") || langBean.CODE.equals("en")) {
                            } else {
                                langTv.setText("[" + langBean.NAME_ABB + "]");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * Prepares a value for a single-quoted filter literal by doubling each quote: it's becomes
     * it''s. A null value is returned as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Restarts bookmark loading from page 1 with a fresh list. It is called at start-up and after
     * every successful add or delete, so collecltList always matches the latest server state once
     * paging ends.
     */
    private void getCollectData() {
        collecltList = new ArrayList<>();
        currentPage = 1;
        count = 0;
        if(LoginDataUtils.isLoginState()) {
            requestCollectPage();
        }else{
            LogSuperUtil.i("Tag","未登录");
        }
    }

    private void requestCollectPage() {
            // Requests one page of up to "100" bookmarks; get_handler_collect asks for the next
            // page until total is reached.
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    // Both outcomes go through get_handler_collect, so the list is updated on the
                    // thread that created that Handler.
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 0;
                    message.obj = result;
                    get_handler_collect.sendMessage(message);
                }

                @Override
                public void onFail(String errno) {
                    Message message = get_handler_collect.obtainMessage();
                    message.what = 1;
                    message.obj = errno;
                    get_handler_collect.sendMessage(message);
                }
            });
    }



   @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the back button has a case. Clicks from the other views routed here fall through
        // the switch with no effect.
        switch (view.getId()){
            case R.id.back_diming_dict_title:
                finish();
                break;

        }
    }


    /**
     * Deletes the bookmark for currentItem using the server id found in collecltList. If no entry
     * matches, because the list is not loaded yet or lacks the item, the id stays 0 and that id is
     * sent.
     */
    private void cancelCollectItem(){
        int id = 0;
        for(int i = 0;i<collecltList.size();i++){
            if(collecltList.get(i).itemid.equals(currentItem.itemId)){
               id  = collecltList.get(i).id;
               break;
            }
        }

        UserCollectRequestUtil.deleteSingleDicCollect(id, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                // Success is judged by the raw response containing both "result" and "true"
                // anywhere. It does not parse the JSON.
                if(s.contains("result")&&s.contains("true")){
                    CommonUtil.show(mContext,"取消成功");
                    // After a change, both the icon state and the bookmark list are reloaded. This
                    // keeps the next tap and the next id lookup consistent with the server.
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                }else{
                    CommonUtil.show(mContext,"取消失败"+s);
                }
            }

            @Override
            public void onFail(String s) {
                CommonUtil.show(mContext,"收藏失败"+s);
            }
        });

    }

    /**
     * Adds a bookmark built from the loaded entry row's language, headword, item id, snapshot and
     * PROD_DIV. It returns at once if the row has not loaded yet.
     */
    private void collectItem(){
        if (currentItem == null) {
            return;
        }
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG,currentItem.HEADWORD,currentItem.itemId,currentItem.SNAPSHOT,currentItem.PROD_DIV,new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                // Uses the same substring test as cancelCollectItem. On success it refreshes
                // isItemCollect through getIsItemCollect and rebuilds collecltList, which gives a
                // later cancel the new bookmark's id.
                if(s.contains("result")&&s.contains("true")){
                    CommonUtil.show(mContext,"收藏成功");
                    getIsItemCollect(currentItem.itemId);
                    getCollectData();
                }else{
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
