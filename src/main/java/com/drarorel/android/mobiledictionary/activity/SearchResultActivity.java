/*
 * Shows one dictionary entry, chosen by the itemId and keyword extras it is started with, in a
 * toolbar over a tab pager of entry fragments, and lets the user bookmark or share it. initData
 * strips '#' and '$' from both extras and, when both are present and the network is up, looks the
 * entry up by ID. That reply fills the title fields and currentItem, publishes a sticky
 * SearchResultEvent for the tabs, looks up the language label and records a browsing-history
 * entry, either on the server or in the local database. Bookmark state and the user's bookmark
 * list come from separate requests whose replies pass through Handlers into isItemCollect and
 * collecltList, which the bookmark button then reads. Requests to other screens, such as starting
 * a new search, closing result screens or refreshing history, travel as sticky EventBus events.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.FinishResultActivity;
import com.drarorel.android.mobiledictionary.event.MessageEvent;
import com.drarorel.android.mobiledictionary.event.RefreshBrowsingHistoryEvent;
import com.drarorel.android.mobiledictionary.event.RefreshViewPager;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.event.StartCameraEvent;
import com.drarorel.android.mobiledictionary.event.StartCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.StartVoiceEvent;
import com.drarorel.android.mobiledictionary.fragment.BaikeFragment;
import com.drarorel.android.mobiledictionary.fragment.MajorFragment;
import com.drarorel.android.mobiledictionary.fragment.SuolueFragment;
import com.drarorel.android.mobiledictionary.fragment.YuwenFragment;
import com.drarorel.android.mobiledictionary.fragment.ZhuanmingFragment;
import com.drarorel.android.mobiledictionary.fragment.ZhuanyeFragment;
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
import com.drarorel.android.mobiledictionary.util.Trans_VoiceDialogUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by a new adapter in initViewPager whenever the tab set changes.
     */
    private MyPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists: index i of one names index i of the other.
     * initViewPager removes from both so they stay aligned.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles = new ArrayList<>();
    private YuwenFragment yuwenFragment;
    private ZhuanmingFragment zhuanmingFragment;
    private SuolueFragment suolueFragment;
    private ZhuanyeFragment zhuanyeFragment;
    private MajorFragment majorFragment;
    private ImageView back, menu, collect, share;
    private TextView headWordTv, langTv;
    private Toolbar toolbar;
    private PopupWindow popupWindow;
    private LinearLayout searchLayout;
    private CustomEditText editText;
    private RelativeLayout progressRl;
    private ProgressBar progressBar;
    /**
     * The text fields start as "", and getTitleData overwrites them only with non-empty values.
     * The history JSON then turns any value still empty into the text "null".
     */
    private String headword = "", lang = "", kuaizhao = "", itemId, keyword, prodDiv, senseLang = "", isBind = "";
    /**
     * isBookMark comes from the intent and picks search bar or bookmark title. isItemCollect is
     * set only by handler_collect and decides whether the bookmark button adds or removes.
     */
    private boolean isBookMark, isItemCollect;
    private ObjectAnimator mAnimator;
    private Dialog dialog;
    private TextView bookMarkTitle;
    /**
     * Stays null until the ID lookup returns a row. The share and collect paths check it before
     * reading its fields.
     */
    private ProjectsBean currentItem;
    /**
     * Scratch copy of the local history table, reloaded in full before each local insert.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    /**
     * count is the bookmark total reported by the server, and currentPage is the next page to
     * request. getCollectData resets both before the first page.
     */
    private int count = 0, currentPage = 1;
    /**
     * Bookmarks gathered across pages. cancelCollectItem searches it to map an itemid to a
     * bookmark id.
     */
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();
    /**
     * Records whether register ran, so onDestroy unregisters only in that case.
     */
    private boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The tabs take the entry from a sticky SearchResultEvent (a tab created after the entry
        // has arrived still gets it), and some take only the first one they get, so the event
        // left by an earlier entry screen is dropped before this screen's tabs exist.
        EventBus.getDefault().removeStickyEvent(SearchResultEvent.class);
        // The flag keeps register from running twice for one instance; EventBus rejects a second
        // registration of the same subscriber.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        setDefaultInit();
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressRl = (RelativeLayout) findViewById(R.id.progress_bar_rl);
        toolbar = (Toolbar) findViewById(R.id.title_search_result_tb);
        headWordTv = (TextView) findViewById(R.id.title_search_result_tv);
        langTv = (TextView) findViewById(R.id.language_search_result_tv);
        collect = (ImageView) findViewById(R.id.collect_search_result_iv);
        share = (ImageView) findViewById(R.id.share_search_result_iv);
        menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
        // With no extra the default is true, so the search bar shows instead of the bookmark
        // title.
        isBookMark = getIntent().getBooleanExtra("isBookMark", true);
        bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
        editText = (CustomEditText) findViewById(R.id.et_search_bar);
        back = (ImageView) findViewById(R.id.back_search_result_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_search_result);
        viewPager = (ViewPager) findViewById(R.id.vp_search_result);
        fragments = new ArrayList<>();
        // Every tab is kept (offscreen limit): a tab loads its entry once, so one whose view was
        // dropped and built again would come back empty.
        majorFragment = new MajorFragment();
        fragments.add(majorFragment);
        titles.add("专业");
        yuwenFragment = new YuwenFragment();
        fragments.add(yuwenFragment);
        titles.add("语文");
        zhuanmingFragment = new ZhuanmingFragment();
        fragments.add(zhuanmingFragment);
        titles.add("专名");
        suolueFragment = new SuolueFragment();
        fragments.add(suolueFragment);
        titles.add("缩略");
        // The encyclopedia tab has no field of its own, because initViewPager never removes it;
        // neither does it remove the major tab.
        fragments.add(new BaikeFragment());
        titles.add("百科");
        // The titles list passed here must match fragments index for index, since the tab labels
        // come from it.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        adapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The progress overlay starts hidden; initViewPager hides it again after rebuilding the
        // tabs.
        progressRl.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        if (getIntent().getStringExtra("itemId") != null) {
            // The extras may carry '#' and '$' around the id. For example "#A1$" becomes "A1",
            // which is the form used later to compare against history and bookmark itemids.
            itemId = getIntent().getStringExtra("itemId").replace("#", "").replace("$", "");
        }
        if (getIntent().getStringExtra("keyword") != null) {
            keyword = getIntent().getStringExtra("keyword").replace("#", "").replace("$", "");
        }
        // Both an id and a keyword are required. Without either, no lookup or bookmark load is
        // started, and the title and tabs receive no entry.
        if (!TextUtils.isEmpty(itemId) && itemId.length() > 0&&keyword!=null&&keyword.length()>0) {
            if (NetUtil.hasNetWork(mContext)) {
                getTitleData(itemId);
                getCollectData();
                LogSuperUtil.i("Tag", itemId );
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }

        }
        // Bookmark screens that open this activity show a plain title. Other callers get the
        // search bar that starts a new search.
        if (isBookMark) {
            searchLayout.setVisibility(View.VISIBLE);
            bookMarkTitle.setVisibility(View.GONE);
        } else {
            bookMarkTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

        }

        // The search field cannot take focus, so a tap fires onClick for et_search_bar instead of
        // opening the keyboard.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * 获取标题的数据
     */
    private void getTitleData(final String itemId) {
        // Filters by ID with quotes doubled by escapeQuotes. For example, id A1 gives the filter
        // ID = 'A1'.
        HomeODataUtil.getDict("ID = '" + escapeQuotes(itemId) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                List<ProjectsBean> dicLists = new ArrayList<>();
                LogSuperUtil.i("Tag", "data="+data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    LogSuperUtil.i("Tag", "count="+ journalListBean.Count);
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    // Only the first row is used; any further rows with the same ID are ignored.
                    if (journalBeanArrayList != null && journalBeanArrayList.size() > 0) {
                        ProjectsBean entry = GsonUtils.parse2Class(journalBeanArrayList.get(0).Cells, ProjectsBean.class);
                        // The row Id is stripped of '#' and '$' like the intent extras, so
                        // currentItem.itemId matches the stored bookmark and history itemids.
                        entry.itemId = journalBeanArrayList.get(0).Id.replace("#", "").replace("$", "");
                        entry.itemtype = journalBeanArrayList.get(0).Type;
                        currentItem = entry;
                        dicLists.add(entry);

                        prodDiv = entry.PROD_DIV;
                        // Each field is replaced only by a non-empty value, so an empty column
                        // leaves the field at its previous value, which starts as "".
                        if (!entry.HEADWORD.isEmpty()) {
                            headword = entry.HEADWORD;
                        }
                        if (!entry.LANG.isEmpty()) {
                            lang = entry.LANG;
                        }
                        if (!entry.SNAPSHOT.isEmpty()) {
                            kuaizhao = entry.SNAPSHOT;
                        }
                        if (!entry.SENSE_LANG.isEmpty()) {
                            senseLang = entry.SENSE_LANG;
                        }
                    }
                    if (dicLists.size() > 0) {
                        LogSuperUtil.i("majorFragment", itemId + "   " + keyword + "   " + lang + "   " + headword + "   ");
                        // Posted sticky, so a tab fragment that subscribes after this reply still
                        // receives the entry once it registers.
                        EventBus.getDefault().postSticky(new SearchResultEvent(itemId, keyword, lang, headword, dicLists.get(0).WXDM));
                        LogSuperUtil.i("DictTest", dicLists.get(0).FKDM);
                        String id = dicLists.get(0).FKDM;
                        // The headword is rendered as HTML, so markup inside it shows as
                        // formatting instead of raw tags.
                        headWordTv.setText(Html.fromHtml(dicLists.get(0).HEADWORD));
                        getTitleLangData(dicLists.get(0).LANG);
                        // isBind uses OrganUtil's login check, which is separate from the
                        // LoginDataUtils check below that picks server or local history.
                        if (OrganUtil.isLoginState(mContext)) {
                            isBind = "1";
                        } else {
                            isBind = "0";
                        }
                        // Empty values are sent as the literal text "null". For example, with lang
                        // "" and headword "abc" the JSON carries language "null" and head "abc".
                        String history = JsonUtil.toJson("language", lang.isEmpty() ? "null" : lang,
                                "head", headword.isEmpty() ? "null" : headword,
                                "itemid", dicLists.get(0).itemId.isEmpty() ? "null" : dicLists.get(0).itemId,
                                "interprelang", prodDiv.isEmpty() ? "null" : prodDiv,
                                "isneedauthen", isBind.isEmpty() ? "null" : isBind,
                                "snapshotdigest", kuaizhao.isEmpty() ? "null" : kuaizhao);
                        LogSuperUtil.i("Tag", history);
                        // A logged-in user's history goes to the server; otherwise it is stored in
                        // the local database.
                        if (LoginDataUtils.isLoginState()) {
                            // The reply is turned into a Message on handler_data, so the toast and
                            // refresh event run on the main thread.
                            DicHistoryRequestUtil.postUserBrowsingHistory(history, new OkHttpUtil.MyOkHttpCallBack() {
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
                            LogSuperUtil.i("Tag", currentItem.itemId);
                            // The bookmark state is only fetched on this logged-in path, because
                            // it needs the user's server account.
                            getIsItemCollect(currentItem.itemId);
                        } else {
                            BrowsingHistoryBean history_Local = new BrowsingHistoryBean();
                            // The local record stores the searched keyword as head and prodDiv as
                            // interprelang, where the server record uses headword and prodDiv.
                            // Its ID is the current time in seconds, so later visits get larger
                            // IDs.
                            history_Local.setHead(keyword);
                            history_Local.setID(CommonUtil.getCurrentTimeAsSecond());
                            history_Local.setItemid(itemId);
                            history_Local.setLanguage(lang);
                            history_Local.setSnapshotdigest(kuaizhao);
                            history_Local.setInterprelang(prodDiv);
                            // The table is reloaded in full each time, so the duplicate check sees
                            // records written by other screens.
                            list.clear();
                            list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
                            boolean hasSame = false;
                            // Any stored record with the same itemid is deleted and the new one
                            // inserted, so the item keeps one entry, carrying the newest
                            // time-based ID.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).itemid.equals(history_Local.itemid)) {
                                    DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
                                    DicApplication.browsingHistoryBeanDao.insert(history_Local);
                                    hasSame = true;
                                }
                            }
                            if (!hasSame) {
                                DicApplication.browsingHistoryBeanDao.insert(history_Local);
                                LogSuperUtil.i("Tag", "添加浏览记录  " + keyword);
                            }
                            // The same sticky refresh event is posted after a server save in
                            // handler_data, so history lists refresh on either path.
                            EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));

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
     * 查询各分类是否有数据，据此决定viewPager显示的页
     */
    private void getViewPagerData() {
        // Asks whether the language dictionary has the headword in this language. For example,
        // headword a'b in language zh gives HEADWORD = 'a''b' and LANG = zh. The reply is reported
        // as type 2.
        HomeODataUtil.getYW("HEADWORD = '" + escapeQuotes(headword) + "' and LANG = " + lang, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        if (journalBeanArrayList.size() > 0) {
                            LogSuperUtil.i("TESTTEST", "yw有数据");
                            // Type 2 is the key initViewPager checks to keep or drop the 语文 tab.
                            initViewPager(2, true);
                        } else {
                            LogSuperUtil.i("TESTTEST", "yw无数据");
                            initViewPager(2, false);
                        }
                    }

                } else {
                    LogSuperUtil.i("TESTTEST", "yw无数据");
                    initViewPager(2, false);
                }
            }

            @Override
            public void onFail(String data) {

            }
        });

        // Person-name lookup reported as type 3. Together with type 4 below, it decides the 专名
        // tab.
        HomeODataUtil.getRenming("HEADWORD = '" + escapeQuotes(headword) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        if (journalBeanArrayList.size() > 0) {
                            LogSuperUtil.i("TESTTEST", "rm有数据");
                            initViewPager(3, true);
                        } else {
                            LogSuperUtil.i("TESTTEST", "rm无数据");
                            initViewPager(3, false);
                        }
                    }


                } else {
                    LogSuperUtil.i("TESTTEST", "rm无数据");
                    initViewPager(3, false);
                }
            }

            @Override
            public void onFail(String data) {

            }
        });
        // Place-name lookup reported as type 4. The 专名 tab is dropped only when both type 3 and
        // type 4 are empty.
        HomeODataUtil.getDiming("HEADWORD = '" + escapeQuotes(headword) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        if (journalBeanArrayList.size() > 0) {
                            LogSuperUtil.i("TESTTEST", "dm有数据");
                            initViewPager(4, true);
                        } else {
                            LogSuperUtil.i("TESTTEST", "dm无数据");
                            initViewPager(4, false);
                        }
                    }


                } else {
                    LogSuperUtil.i("TESTTEST", "dm无数据");
                    initViewPager(4, false);
                }
            }

            @Override
            public void onFail(String data) {

            }
        });
        // Abbreviation lookup reported as type 5, which decides the 缩略 tab.
        HomeODataUtil.getAbbr("HEADWORD = '" + escapeQuotes(headword) + "'", 1, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        if (journalBeanArrayList.size() > 0) {
                            LogSuperUtil.i("TESTTEST", "abbr有数据");
                            initViewPager(5, true);
                        } else {
                            LogSuperUtil.i("TESTTEST", "abbr无数据");
                            initViewPager(5, false);
                        }
                    }


                } else {
                    LogSuperUtil.i("TESTTEST", "abbr无数据");
                    initViewPager(5, false);
                }
            }

            @Override
            public void onFail(String data) {

            }
        });

    }

    /**
     * 获取标题的语言数据
     *
     * @param lang
     */
    private void getTitleLangData(final String lang) {
        // Looks up the language code taken from the entry. Only the first returned row is read
        // below.
        HomeODataUtil.getLang("CODE = '" + escapeQuotes(lang) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("Tag", "data="+data);
                List<LangBean> dicLists = new ArrayList<>();
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    LogSuperUtil.i("Tag", "count="+ journalListBean.Count);
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeanArrayList) {
                            dicLists.add(GsonUtils.parse2Class(journalBean.Cells, LangBean.class));
                        }
                    }
                    if (dicLists.size() > 0) {
                        // Chinese and English entries get no label. Any other code shows its short
                        // name in brackets: a row with NAME_ABB 法 displays [法].
                        if (!dicLists.get(0).CODE.equals("zh") && !dicLists.get(0).CODE.equals("en")) {
                            langTv.setText("[" + dicLists.get(0).NAME_ABB + "]");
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
     * Doubles each single quote so the value cannot end the quoted literal in a filter. For
     * example, O'Neil becomes O''Neil; null is returned as null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void getDictData() {
        // Requests with an empty filter. Unlike getTitleData, it keeps each row Id as returned,
        // without stripping '#' or '$'.
        HomeODataUtil.getDict("", 5, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                List<ProjectsBean> dicLists = new ArrayList<>();
                LogSuperUtil.i("Tag", "data="+data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    LogSuperUtil.i("Tag", "count="+ journalListBean.Count);
                    ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
                    if (journalBeanArrayList != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeanArrayList) {
                            ProjectsBean entry = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                            entry.itemId = journalBean.Id;
                            entry.itemtype = journalBean.Type;
                            dicLists.add(entry);
                        }
                    }
                    for (ProjectsBean entry : dicLists) {
                    }

                }


            }

            @Override
            public void onFail(String data) {

            }
        });
    }

    /**
     * 获取该条目是否被收藏
     *
     * @param itemID
     */
    private void getIsItemCollect(String itemID) {
        // Only logged-in users have server bookmarks. The reply goes to handler_collect, with what
        // 0 for success and 1 for failure.
        if (LoginDataUtils.isLoginState()) {
            UserCollectRequestUtil.isCollect(itemID, new OkHttpUtil.MyOkHttpCallBack() {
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

    @Override
    protected void initListener() {
        // Every button shares onClick. The popup and share-dialog items are hooked to it later,
        // when those views are built.
        back.setOnClickListener(this);
        editText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        menu.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * 响应的事件数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getEvent(FinishResultActivity event) {
        // Closes this screen. The et_search_bar click below posts this event, so tapping the
        // search field closes this activity as well as any other subscriber.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getEvent(RefreshViewPager event) {
    }

    /**
     * Maps lookup type (2 to 5) to whether that lookup returned rows. It fills only through
     * initViewPager.
     */
    private Map<Integer, Boolean> pagerDatas = new HashMap<>();

    /**
     * 记录各分类是否有数据，全部返回后刷新viewPager
     *
     * @param type
     * @param isNotNull
     */
    private void initViewPager(int type, boolean isNotNull) {

        // The tabs are rebuilt only once all four types have reported. A failed request or a reply
        // with null Rows reports nothing, so the rebuild waits for it.
        pagerDatas.put(type, isNotNull);
        if (pagerDatas != null && pagerDatas.size() == 4) {
            if (!pagerDatas.get(2)) {
                fragments.remove(yuwenFragment);
                titles.remove("语文");
            }
            // The 专名 tab serves both names lookups. With {2:true, 3:false, 4:true, 5:false} it
            // stays and only 缩略 is removed, leaving 专业, 语文, 专名, 百科.
            if (!pagerDatas.get(3) && !pagerDatas.get(4)) {
                fragments.remove(zhuanmingFragment);
                titles.remove("专名");
            }
            if (!pagerDatas.get(5)) {
                fragments.remove(suolueFragment);
                titles.remove("缩略");
            }

            // A fresh adapter is built because fragment indexes shift after removal. Removing an
            // already-removed fragment or title does nothing, so a repeat report rebuilds the same
            // set.
            adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            progressRl.setVisibility(View.GONE);
        }

    }


    private int num = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_search_result_title:
                finish();

                break;
            case R.id.et_search_bar:
                // Posts an empty MessageEvent for the search screen, then FinishResultActivity,
                // which this activity also receives, so it closes itself.
                EventBus.getDefault().postSticky(new MessageEvent(""));
                EventBus.getDefault().postSticky(new FinishResultActivity());
                break;
            case R.id.iv_menu_search_bar:
                showSearchMenuPop();
                break;
            // The popup entries exist only inside the popup built by showSearchMenuPop, so
            // popupWindow is set whenever these cases run.
            case R.id.search_voice_tv:// 语音输入
                EventBus.getDefault().postSticky(new StartVoiceEvent());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.search_word_tv:// 手动输入
                EventBus.getDefault().postSticky(new StartCheckWordEvent());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.search_photo_tv:// 拍照识词
                EventBus.getDefault().postSticky(new StartCameraEvent());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.collect_search_result_iv:
                // The same precondition as initData: without an id and keyword, no bookmark list
                // or state was loaded, so the tap does nothing.
                if (!TextUtils.isEmpty(itemId) && itemId.length() > 0&&keyword!=null&&keyword.length()>0) {
                    if (NetUtil.hasNetWork(mContext)) {
                        if (LoginDataUtils.isLoginState()) {
                            // isItemCollect reflects the last handler_collect reply, so the button
                            // removes a bookmarked entry and adds one that is not bookmarked.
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
                break;
            case R.id.share_search_result_iv:
                // The share dialog text is built from currentItem, so sharing waits until the ID
                // lookup has returned.
                if (currentItem != null) {
                    showShareDialog(mContext);
                }
                break;
            case R.id.iv_weixin:// 分享微信

                // Shares the entry as a web page whose text is language, headword, an ideographic
                // space and the snapshot, the same text previewed in the share dialog.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("随身辞书");
                sp.setUrl("http://dictionary.example/");
                sp.setText(currentItem.LANG + " " + currentItem.HEADWORD + "\u3000" + currentItem.SNAPSHOT);
                sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
                sp.setShareType(Platform.SHARE_WEBPAGE);

                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                // isClientValid checks that the chat client is installed; without it a toast is
                // shown and nothing is shared.
                if (!weixin.isClientValid()) {
                    CommonUtil.show(mContext, "请安装微信客户端");
                } else {
                    weixin.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            // 失败的回调，platform:平台对象，action:表示当前的动作，throwable:异常信息

                            Message msg = new Message();
                            // The result codes in arg1 are 1 for error, 2 for complete and 3 for
                            // cancel; handler turns each into a toast.
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                            Log.i("Tag", throwable + "");
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> result) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                    });//设置分享事件回调
                    // 执行图文分享
                    weixin.share(sp);

                }
                // The share dialog is closed whether or not the share started.
                dialog.dismiss();
                break;
            case R.id.pengyouquan://分享朋友圏
                // Moments sharing uses fixed title, link and text instead of the entry's text.
                Platform.ShareParams sp_fx = new Platform.ShareParams();
                sp_fx.setTitle("我的分享");
                sp_fx.setUrl("http://sharesdk.cn");
                // 分享文本
                sp_fx.setText("这个是文本");
                sp_fx.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
                sp_fx.setShareType(Platform.SHARE_WEBPAGE);

                Platform pyq = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!pyq.isClientValid()) {
                    CommonUtil.show(mContext, "请安装微信客户端");
                } else {
                    pyq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            // 失败的回调，platform:平台对象，action:表示当前的动作，throwable:异常信息

                            Message msg = new Message();
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> result) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                    });//设置分享事件回调
                    // 执行图文分享
                    pyq.share(sp_fx);

                }
                dialog.dismiss();
                break;
            // Closes the share dialog built by showShareDialog, which stored it in the dialog
            // field.
            case R.id.btn_dissmiss:// 分享dialog取消按钮
                dialog.dismiss();
                break;
        }
    }

    /**
     * Receives the server history-save reply: what 0 on success, 1 on failure.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("Tag", "添加浏览记录成功" + (String) msg.obj);
                    // Lets history lists elsewhere reload now that the server holds the new
                    // record.
                    EventBus.getDefault().postSticky(new RefreshBrowsingHistoryEvent("refresh"));
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加浏览记录失败");
                    break;
            }
        }
    };
    /**
     * Applies the is-bookmarked reply. For example, {"result":true,"iscollectd":true} shows the
     * collected icon and sets isItemCollect.
     */
    private Handler handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without "result", or with result true but no "iscollectd",
                        // leaves the icon and flag unchanged. Failures (what 1) are ignored.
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
                                // result false means the server could not answer, so a
                                // server-error toast is shown and the old state is kept.
                                CommonUtil.show(mContext, "服务器异常");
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
    /**
     * Collects one page of the user's bookmarks into collecltList and asks for the next page until
     * the reported total is reached.
     */
    private Handler get_handler_collect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("data")) {
                                    JSONObject dataJO = jsonObject.getJSONObject("data");
                                    if (dataJO.has("total")) {
                                        // total is the full bookmark count, not the size of this
                                        // page; it is re-read from every page.
                                        count = dataJO.getInt("total");
                                        LogSuperUtil.i("Tag", count + "");
                                        if (count != 0) {
                                            if (dataJO.has("rows")) {
                                                JSONArray rowsJA = dataJO.getJSONArray("rows");
                                                for (int i = 0; i < rowsJA.length(); i++) {
                                                    JSONObject jsonObject1 = (JSONObject) rowsJA.get(i);
                                                    DicBookMarkBean dicBookMarkBean = new Gson().fromJson(jsonObject1.toString(),
                                                            DicBookMarkBean.class);
                                                    if (dicBookMarkBean != null) {
                                                        collecltList.add(dicBookMarkBean);
                                                    }
                                                }
                                                // With total 250 and pages of 100, pages 1 and 2
                                                // bring the list to 100 and 200, and page 3 adds 50
                                                // to reach 250, which stops paging. An empty page
                                                // also stops it.
                                                if (rowsJA.length() > 0 && collecltList.size() < count) {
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
                case 1:
                    break;
            }
        }
    };

    /**
     * Replaces the list and resets paging before requesting page 1, so a reply never piles onto
     * old entries. Pages of "100" are requested until total is reached, and
     * cancelCollectItem looks ids up only in what this returns.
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

    private void requestCollectPage() {
            // Requests page currentPage. get_handler_collect advances currentPage and calls this
            // again for the next page.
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

    private void cancelCollectItem() {
        // id stays 0 unless a bookmark in collecltList has the current item's itemid; the first
        // match wins.
        int id = 0;
        for (int i = 0; i < collecltList.size(); i++) {
            if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
                id = collecltList.get(i).id;
                break;
            }
        }
        UserCollectRequestUtil.deleteSingleDicCollect(id, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String obj) {
                // Success is judged by the reply text containing both "result" and "true", without
                // parsing it as JSON.
                if (obj.contains("result") && obj.contains("true")) {
                    CommonUtil.show(mContext, "取消成功");
                    // Refreshes the icon from the server and reloads the bookmark list, so the
                    // next tap sees the new state.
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

    private void collectItem() {
        // currentItem is null until the ID lookup returns, so a tap before then does nothing.
        if (currentItem == null) {
            return;
        }
        // The bookmark stores the entry's language, headword, stripped itemId, snapshot and
        // PROD_DIV.
        UserCollectRequestUtil.insertDicCollect(currentItem.LANG, currentItem.HEADWORD, currentItem.itemId, currentItem.SNAPSHOT, currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String obj) {
                if (obj.contains("result") && obj.contains("true")) {
                    CommonUtil.show(mContext, "收藏成功");
                    // The list reload after adding brings in the new bookmark's id, which
                    // cancelCollectItem needs to remove it.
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

    /**
     * 获取语音词条
     */
    private void getVoiceWord() {
        // Opens the voice dialog and copies the recognised text into the search field, with the
        // cursor at its end. Empty results leave the field unchanged.
        new Trans_VoiceDialogUtil(mContext).showDialog(mContext, new Trans_VoiceDialogUtil.VoiceDialogListener() {
            @Override
            public void searchClick(View voiceDialog, String text) {
                if (!TextUtils.isEmpty(text)) {
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }
        });
    }

    public void showSearchMenuPop() {
        // A new popup is built on each tap. Its three entries send their clicks to onClick, which
        // posts the matching start event.
        View contentView = View.inflate(mContext, R.layout.view_search_menu_pop, null);
        TextView photoSearch = (TextView) contentView.findViewById(R.id.search_photo_tv);
        TextView voiceSearch = (TextView) contentView.findViewById(R.id.search_voice_tv);
        TextView wordSearch = (TextView) contentView.findViewById(R.id.search_word_tv);
        photoSearch.setOnClickListener(this);
        voiceSearch.setOnClickListener(this);
        wordSearch.setOnClickListener(this);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures the content at its natural size before the popup is created with wrap-content
        // dimensions.
        contentView.measure(w, h);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xaa000000));
        // A focusable, outside-touchable popup closes when the user taps outside it.
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        menu.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Shown directly below the menu icon.
        popupWindow.showAsDropDown(menu);
    }

    @SuppressLint("SetTextI18n")
    public void showShareDialog(Context context) {
        View mView = View.inflate(context, R.layout.abortpro_share_dialog, null);
        ImageView imgMajor_weixin = (ImageView) mView.findViewById(R.id.iv_weixin);
        ImageView imgMajor_pengyouquan = (ImageView) mView.findViewById(R.id.pengyouquan);
        TextView tvMajor_share = (TextView) mView.findViewById(R.id.content_share_dialog);
        // The preview shows the same entry text that the chat share sends, followed by the app
        // link.
        tvMajor_share.setText("[随身辞书APP] " + currentItem.LANG + " " + currentItem.HEADWORD + "\u3000" + currentItem.SNAPSHOT + " -http://dictionary.example/");
        TextView dismissTV = (TextView) mView.findViewById(R.id.btn_dissmiss);
        imgMajor_weixin.setOnClickListener(this);
        imgMajor_pengyouquan.setOnClickListener(this);
        dismissTV.setOnClickListener(this);
        // Stored in the field so the share and cancel cases in onClick can dismiss it.
        dialog = new Dialog(context, R.style.commondialog);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // getAttributes returns the window's own attribute object, and setGravity below writes
        // BOTTOM into that object. The CENTER set here is overwritten, so the dialog sits full
        // width at the bottom.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        Window window = dialog.getWindow();
        //设置弹窗出现的位置为底部
        window.setGravity(Gravity.BOTTOM);
        //动画效果
        window.setWindowAnimations(R.style.bottomDialog_Animation);

        window.setAttributes(layoutParams);

    }


    /**
     * 分享的回调
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The share listeners report through arg1 rather than what. The toasts run on the
            // thread that created this Handler, the main thread.
            switch (msg.arg1) {
                case 1: // 失败
                    CommonUtil.show(mContext, "分享出错");
                    break;
                case 2: // 成功
                    CommonUtil.show(mContext, "分享成功");
                    break;
                case 3: // 取消
                    CommonUtil.show(mContext, "分享取消");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered, which EventBus requires; unregistering a
        // subscriber that was never registered is refused.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }

    }

}
