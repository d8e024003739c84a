/*
 * Shows a pageable list of dictionary entries that match a keyword arriving as a sticky GetKeyWord
 * event, narrowed by languages saved in a local table, and opens a detail screen for a tapped row.
 * getEvent resets paging and the list, getListData builds the filter and appends each returned
 * page, and onFooterLoad asks for the next page. The captured keyword and searchSeq let replies
 * from older searches be dropped. The language dialog is filled from rows loaded by getLang,
 * writes the choice into the LanguageBeanDao table that getListData reads, and reruns the search.
 * Opening a row records the keyword in query history, on the server when logged in and in a local
 * table otherwise.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.AbbrDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyingDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyuDictActivity;
import com.drarorel.android.mobiledictionary.activity.RenmingDictActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.XgDictActivity;
import com.drarorel.android.mobiledictionary.activity.YinghanDictActivity;
import com.drarorel.android.mobiledictionary.adapter.LanguageDialogGridViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.RecommendListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.LanguageBean;
import com.drarorel.android.mobiledictionary.bean.LanguageBeanDao;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.bean.RecommendListBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.AbPullToRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, row-click and footer-load listener; initListener needs languageRl and
 * listView, which initView sets, and onViewCreated needs progressBar.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mPullRefreshView;//刷新控件
    private ListView listView;//主界面数据列表
    private RecommendListViewAdapter adapter;//主界面数据适配器
    private RelativeLayout languageRl;//顶部语言框选择项
    private String isBind;
    /**
     * Index into results, set by onItemClick just before openDict reads the row at it.
     */
    private int currentPosition;//当前点击条目
    private Context mContext;//上下文对象
    private String keyWords;//关键词
    private int searchSeq;//搜索次数，同一关键词重新搜索时用来丢弃旧请求的结果

    /**
     * The same list object the current adapter shows, so rows appended here appear after
     * notifyDataSetChanged; getEvent replaces the list and the adapter together.
     */
    private ArrayList<RecommendListBean> results = new ArrayList<>();//存放搜索结果条目
    private boolean isRegister = false;//是否激活eventBus(防止多次激活）

    /**
     * Reused scratch copy of the local history table, cleared and refilled in openDict before
     * looking for an existing entry with the same word.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();//存放查询到的搜索记录
    private LanguageBeanDao languageBeanDao;//语种选择数据库操作类
    private ArrayList<LangBean> dataList = new ArrayList<>();//语种筛选的数据列表
    /**
     * Filled by queryLanguage from the stored rows and handed to the grid adapter to mark the
     * saved picks.
     */
    private ArrayList<Integer> positionList;//语种选择positionlist
    private ArrayList<String> languageList;//语种选择
    /**
     * Built by joining the stored languages with " ; " and dropping the last character, so "en"
     * and "fr" give "en ; fr ;".
     */
    private String currentLanguage;//当前已选择语种
    /**
     * Page index, not a row offset: getEvent resets it to 0, onFooterLoad adds one and a failed
     * page of the current search takes one back.
     */
    private int start = 0;//请求起始位置
    private Dialog dialog;//筛选弹框
    /**
     * Recreated empty by getEvent; each successful page of the current search adds the contents of
     * results to it.
     */
    private ArrayList<RecommendListBean> defaultList;//默认加载数据列表
    private ProgressBar progressBar;//刷新进度条
    private Timer timer;//定时器


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later use of mContext depends on this having run, so initView and the handlers
        // rely on onCreate coming first.
        mContext = mActivity;

    }

    /*
    * 隐藏进度条
    * */
    private void refreshView() {
        // Only hides the progress bar; list refresh and footer handling are done by the callers.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_recommend, null);
        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.refresh_recommend);
        // Pull-down refresh is off, so the footer load-more gesture, handled by onFooterLoad, is
        // the only way to fetch more rows.
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.setOnFooterLoadListener(this);
        mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        languageRl = (RelativeLayout) view.findViewById(R.id.title_recommend_rl);
        listView = (ListView) view.findViewById(R.id.lv_fragment_recommend);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Registration comes after the views are found because EventBus can hand a sticky
        // GetKeyWord to getEvent during register, and getEvent uses listView and progressBar.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The DAO is set here, before any click can reach showLanguageDialog or queryLanguage,
        // which both use it.
        languageBeanDao = DicApplication.getInstance().getDaoSession().getLanguageBeanDao();
        // Without a network neither initData request is made, so getLang never fills dataList and
        // the language dialog offers only "不限".
        if (NetUtil.hasNetWork(mContext)) {
            initData();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("Tag", "添加查询记录  " + (String) msg.obj);
                    refreshView();
                    // Posted sticky, so a history screen that registers later still receives the
                    // refresh request.
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * RENMING and DIMING are the values openDict puts in the "source" extra, telling
     * RenmingDictActivity which of its two kinds of entry it is opening.
     */
    public static int RENMING = 1;
    public static int DIMING = 2;
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.has("result")) {
                            // result true with pass true opens the dictionary, result true with
                            // pass false opens EntryPayActivity, result true without pass does
                            // nothing, and result false shows the server message in a login dialog
                            // or a generic failure toast.
                            if (resultObject.getBoolean("result")) {
                                if (resultObject.has("pass")) {
                                    if (resultObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        Intent intent = new Intent(mContext, EntryPayActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            } else {
                                if (resultObject.has("message")) {
                                    CommonDialogUtil.showLoginDialog(mContext, resultObject.getString("message"));
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
                case 2:
                    CommonUtil.show(mContext, "请先登录");
                    break;
                default:
                    break;
            }

        }
    };
    private int num = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                num++;
                testData(keyWords);
            }
        }
    };

    //开始请求加载数据
    @Override
    public void initData() {
        // refreshView hides the bar first, then getFKDMData shows it again for its own request
        // while getLang loads the language rows for the dialog.
        super.initData();
        refreshView();
        getFKDMData(0);
        getLang();
    }

    /***
     * 测试请求，把返回结果写入日志文件
     */
    private void testData(String keywords){
        // Sends a fixed query and appends a timestamped success or failure line with the reply
        // text to the application's log file.
        HomeODataUtil.getTest("HEADWORD = 'bach'", 1, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                DicApplication.writeTxtToFile("当前时间 ："+DateUtil.getStrAsFormat1(System.currentTimeMillis())+"\n 访问成功 返回内容 ------>  "+data,DicApplication.filePath,DicApplication.fileName);
            }

            @Override
            public void onFail(String data) {
                DicApplication.writeTxtToFile("当前时间 ："+DateUtil.getStrAsFormat1(System.currentTimeMillis())+"\n 访问失败 返回内容 ------>  "+data,DicApplication.filePath,DicApplication.fileName);
            }
        });
    }

    /***
     * 请求FKDM数据，结果只打印日志
     */
    private void getFKDMData(int index){
        progressBar.setVisibility(View.VISIBLE);
        // Shows the progress bar, and a successful reply is only written to the log; neither
        // callback changes the list.
        HomeODataUtil.getFKDM("", 128, index, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.l("1234","data="+data);
            }

            @Override
            public void onFail(String data) {

            }
        });
    }
    //获取主界面传递的关键词，展示结果列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord getKeyWord) {
        // Runs on the main thread for each GetKeyWord, including a sticky one already posted when
        // this fragment registers, and starts the keyword over from page 0.
        results.clear();
        start = 0;
        keyWords = getKeyWord.message;
        searchSeq++;
        // A fresh list and adapter are bound, so rows of the previous search can't remain in the
        // view, and late appends to the old list never reach the screen.
        results = new ArrayList<>();
        adapter = new RecommendListViewAdapter(mContext, results);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        defaultList = new ArrayList<>();
        // With no network the list stays empty and keyWords and searchSeq are still updated, so
        // searchAgain or a footer pull can retry the same keyword.
        if (NetUtil.hasNetWork(mContext)) {
            getListData(keyWords);
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /*
    * 请求列表数据
    * */
    private void getListData(final String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        // The sequence number is captured now and compared in the callbacks with the latest value,
        // so only the newest request may append rows or step start back.
        final int seq = searchSeq;
        // The filter matches VS1 against the keyword with single quotes doubled, and a trailing
        // "*" is added unless the user already typed a "*" or "?". So "apple" becomes VS1 =
        // 'apple*', "app?e" stays VS1 = 'app?e', and "O'Neil" becomes VS1 = 'O''Neil*'. Pages hold
        // 20 rows and the offset is start * 20, so start = 2 asks for rows from 40 on.
        // The languages stored by the language dialog narrow the list to entries in any of them;
        // 不限 (no limit) adds nothing: "( LANG = 'en' or LANG = 'fr' )".
        String languages = "";
        // The table is read on every request, so a change saved by the language dialog applies to
        // the next page or search without any other step.
        for (LanguageBean language : DicApplication.getInstance().getDaoSession().getLanguageBeanDao().loadAll()) {
            if (!language.getLanguage().equals("不限")) {
                languages += (languages.isEmpty() ? " and ( " : " or ") + "LANG = '" + escapeLiteral(language.getLanguage()) + "'";
            }
        }
        HomeODataUtil.getDict("VS1 = '" + escapeLiteral(keyword) + (keyword.contains("*") || keyword.contains("?") ? "" : "*") + "'" + (languages.isEmpty() ? "" : languages + " )"), 20, (start * 20), new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // keyword and seq are the values captured when this request was sent, and
                // keyWords and searchSeq are the latest ones from getEvent. A reply for an older
                // keyword or an older search of the same keyword is dropped, so it is never
                // appended to the list of a newer search.
                if (keyword.equals(keyWords) && seq == searchSeq) {
                    List<ProjectsBean> projects = new ArrayList<>();
                    LogSuperUtil.l("recommend", "data=" + data);
                    // If parsing gives null, nothing happens: no rows are added and neither the
                    // progress bar nor the footer is reset.
                    JournalListBean odataSearch = GsonUtils.fromJson(data, JournalListBean.class);
                    if (odataSearch != null) {
                        // A positive Count takes the append path; zero or a negative Count only
                        // stops the footer spinner and hides the progress bar.
                        int count = odataSearch.Count;
                        if (count > 0) {
                            LogSuperUtil.i("Tag", "count=" + count);
                            ArrayList<JournalListBean.JournalBean> JournalBeans = odataSearch.Rows;
                            if (JournalBeans != null) {
                                for (JournalListBean.JournalBean JournalBean : JournalBeans) {
                                    // Each row's Cells are parsed into a ProjectsBean, and the row
                                    // Id and Type are copied on so openDict can pass the id to the
                                    // detail screen.
                                    ProjectsBean projectsBean = GsonUtils.parse2Class(JournalBean.Cells, ProjectsBean.class);
                                    projectsBean.itemId = JournalBean.Id;
                                    projectsBean.itemtype = JournalBean.Type;
                                    projects.add(projectsBean);
                                }
                            }
                            // A page that claims rows but yields none still stops the footer
                            // spinner, so the load-more gesture does not stay stuck.
                            if (projects.size()<=0){
                                if (mPullRefreshView.isShown()) {
                                    mPullRefreshView.onFooterLoadFinish();
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                            // Null beans are skipped, so a row whose cells could not be parsed
                            // adds nothing to the list.
                            for (ProjectsBean resultBean : projects) {
                                if (resultBean != null) {
                                    String lang = resultBean.LANG;
                                    String snapshot = resultBean.SNAPSHOT;
                                    String itemId = resultBean.itemId;
                                    String senseLang = resultBean.SENSE_LANG;
                                    String pron = resultBean.PRON;
                                    String abbr = resultBean.ABBR;
                                    String prod_div = resultBean.PROD_DIV;

                                    if (!resultBean.LANG.isEmpty()) {
                                        lang = resultBean.LANG;
                                    }

                                    if (!resultBean.SNAPSHOT.isEmpty()) {
                                        snapshot = resultBean.SNAPSHOT;
                                    }

                                    // The headword loses every "#" and "$" before removeHtml runs,
                                    // so "#ap$ple" becomes "apple".
                                    results.add(new RecommendListBean(removeHtml(resultBean.HEADWORD.replace("#", "").replace("$", "")), snapshot, itemId, lang, senseLang, pron, abbr, prod_div));
                                }
                            }
                            // This runs after the page has been added to results, so the whole
                            // current list is appended to defaultList each time.
                            defaultList.addAll(results);
                            for (int index=0;index<results.size();index++){
                                LogSuperUtil.l("recommend",results.get(index).toString());
                            }
                            LogSuperUtil.i("Tag", "" + results.size());

                            // The adapter still holds this results object from getEvent, so this
                            // redraws the list with the appended page.
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            refreshView();
                            if (mPullRefreshView.isShown()) {
                                mPullRefreshView.onFooterLoadFinish();
                            }
                        } else {
                            if (mPullRefreshView.isShown()) {
                                mPullRefreshView.onFooterLoadFinish();
                            }
                            refreshView();
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onFail(String data) {
                progressBar.setVisibility(View.GONE);
                // A failed page of the current search is asked again on the next pull.
                if (seq == searchSeq && start > 0) {
                    // Example: start is 2 when the request fails, becomes 1, and the next footer
                    // pull raises it to 2 and asks for the same rows from 40 on.
                    start--;
                }
                if (mPullRefreshView.isShown()) {
                    mPullRefreshView.onFooterLoadFinish();
                }
            }
        });
    }

    private String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Cuts from each "<span" up to the end of the next "span>" at or after it, so "a<span
     * class=k>b</span>c" becomes "ac"; a "<span" with no later "span>" stops the loop and the text
     * is returned with it left in.
     */
    private String removeHtml(String prod_div) {
        while (true) {
            int index = prod_div.indexOf("<span");
            if (index == -1) {
                return prod_div;
            }
            int start = prod_div.indexOf("span>", index);
            if (start == -1) {
                return prod_div;
            }
            prod_div = prod_div.substring(0, index) + prod_div.substring(start + "span>".length(), prod_div.length());
        }
    }

    /**
     * Applies the same finishing steps as a successful page: redraw the list, hide the progress
     * bar and stop the footer spinner.
     */
    private void initDetailData() {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        refreshView();
        if (mPullRefreshView.isShown()) {
            mPullRefreshView.onFooterLoadFinish();
        }
    }


    //从数据库里边遍历并查询出选择的语种
    private void queryLanguage() {
        // Fresh lists are made each call, so the grid adapter gets the saved picks as they are
        // stored now rather than earlier ones.
        languageList = new ArrayList<>();
        positionList = new ArrayList<>();
        List<LanguageBean> langList = languageBeanDao.loadAll();
        StringBuilder builder = new StringBuilder();
        if (langList.size() != 0) {
            for (int pos = 0; pos < langList.size(); pos++) {
                builder.append(langList.get(pos).getLanguage());
                builder.append(" ; ");
                languageList.add(langList.get(pos).getLanguage());
                positionList.add(langList.get(pos).getPosition());
            }
            // Dropping one character leaves " ;" at the end, for example "en ; fr ;" for two
            // stored languages.
            currentLanguage = builder.toString().substring(0, builder.toString().length() - 1);
        } else {
            // An empty table counts as "不限" at position 0, the same entry the dialog adds first in
            // its grid.
            languageList.add("不限");
            positionList.add(0);
            currentLanguage = "不限";
        }
    }

    private void getLang() {
        // dataList is replaced only when a reply arrives; on failure the previous list, empty at
        // start, stays and the dialog shows only "不限".
        HomeODataUtil.getLang("", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                dataList = new ArrayList<>();
                JournalListBean odataSearch = GsonUtils.fromJson(data, JournalListBean.class);
                if (odataSearch != null) {
                    int whole = odataSearch.Count;
                    ArrayList<JournalListBean.JournalBean> JournalBeans = odataSearch.Rows;
                    if (JournalBeans != null) {
                        for (JournalListBean.JournalBean JournalBean : JournalBeans) {
                            LangBean langBean = GsonUtils.parse2Class(JournalBean.Cells, LangBean.class);
                            dataList.add(langBean);
                        }
                    }
                }
            }

            @Override
            public void onFail(String data) {

            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        // The title bar opens the language dialog through onClick, and row taps go to onItemClick.
        languageRl.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_recommend_rl:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }

    //展开语种框，选择语种
    private void showLanguageDialog() {
        // Reads the stored picks first, so the grid opens with the saved languages marked.
        queryLanguage();
        View contentView = View.inflate(mContext, R.layout.dialog_language, null);
        TextView yes = (TextView) contentView.findViewById(R.id.yes);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        final GridView gvLanguage = (GridView) contentView.findViewById(R.id.gv_dialog_language);
        ArrayList<LangBean> data = new ArrayList<LangBean>();
        // "不限" is always added first, so it sits at grid position 0, the position stored with it
        // by the confirm and cancel buttons.
        data.add(new LangBean("", "不限"));
        for (int i = 0; i < dataList.size(); i++) {
            LangBean langBean = new LangBean();
            langBean.NAME = dataList.get(i).NAME;
            langBean.CODE = dataList.get(i).CODE;
            data.add(langBean);
        }
        final LanguageDialogGridViewAdapter gvAdapter = new LanguageDialogGridViewAdapter(mContext, data);
        gvLanguage.setAdapter(gvAdapter);
        gvAdapter.setAdapterData(languageList, positionList);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();
                ArrayList<String> language = new ArrayList<>();
                ArrayList<Integer> position = new ArrayList<>();
                // The table is emptied before the new picks go in, so it only ever holds the
                // latest confirmed choice, which is what getListData reads.
                languageBeanDao.deleteAll();
                language = gvAdapter.getLanguageList();
                position = gvAdapter.getPositionList();
                // With no position picked, a single "不限" row is stored, which getListData leaves
                // out of the filter, so the search covers all languages.
                if (position.size() == 0) {
                    builder = new StringBuilder("不限");
                    LanguageBean languageBean = new LanguageBean();
                    languageBean.setLanguage(builder.toString());
                    languageBean.setPosition(0);
                    languageBeanDao.insert(languageBean);
                } else {
                    if (language.size() != 0) {
                        for (int pos = 0; pos < language.size(); pos++) {
                            builder.append(language.get(pos));
                            builder.append(" ; ");
                            LanguageBean languageBean = new LanguageBean();
                            languageBean.setLanguage(language.get(pos));
                            languageBean.setPosition(position.get(pos));
                            LogSuperUtil.i("Tag", "添加进数据库---" + language.get(pos) + "  position" + position.get(pos));
                            languageBeanDao.insert(languageBean);
                        }
                    }
                }
                // The search reruns only when the joined choice differs from currentLanguage, so
                // confirming an unchanged choice just closes the dialog.
                if (!(currentLanguage.equals(builder.toString().substring(0, builder.toString().length() - 1)))) {
                    currentLanguage = builder.toString().substring(0, builder.toString().length() - 1);
                    searchAgain();
                }

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the stored choice to "不限" and always reruns the search, even when
                // the choice was already unrestricted.
                currentLanguage = "不限";
                languageBeanDao.deleteAll();
                LanguageBean languageBean = new LanguageBean();
                languageBean.setLanguage("不限");
                languageBean.setPosition(0);
                languageBeanDao.insert(languageBean);
                searchAgain();
                dialog.dismiss();
            }
        });
        // The dialog is built after the buttons are wired; the listeners read the dialog field
        // only when clicked, by which point it is set.
        dialog = new Dialog(mContext, R.style.commondialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // With bottom gravity, y is the window's offset up from the bottom edge.
        params.y = 20;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Runs the current search again from its first page, so a changed language choice applies.
     */
    private void searchAgain() {
        // keyWords stays null until the first GetKeyWord arrives, so a language change before any
        // search only saves the choice.
        if (keyWords != null) {
            getEvent(new GetKeyWord(keyWords));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered, which isRegister records, and an open language
        // dialog is dismissed with the fragment.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //列表条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open only with a network; otherwise a toast is shown and currentPosition is left
        // unchanged.
        if (NetUtil.hasNetWork(mContext)) {
            currentPosition = position;
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    //打开词典
    private void openDict() {
        // The row is read from results at currentPosition, which onItemClick or the permission
        // reply set beforehand.
        String prodDiv = results.get(currentPosition).prod_div;
        LogSuperUtil.i("DictTest", prodDiv);
        Intent intent;
        // Substrings are checked in this order and the first match wins; a prod_div matching none
        // opens SearchResultActivity.
        if (prodDiv.contains("新冠")) {
            intent = new Intent(mContext, XgDictActivity.class);
        } else if (prodDiv.contains("人名")) {
            intent = new Intent(mContext, RenmingDictActivity.class);
            intent.putExtra("source", RENMING);
        } else if (prodDiv.contains("地名")) {
            intent = new Intent(mContext, RenmingDictActivity.class);
            intent.putExtra("source", DIMING);
        } else if (prodDiv.contains("缩略")) {
            intent = new Intent(mContext, AbbrDictActivity.class);
        } else if (prodDiv.contains("汉语")) {
            intent = new Intent(mContext, HanyuDictActivity.class);
        } else if (prodDiv.contains("汉英")) {
            intent = new Intent(mContext, HanyingDictActivity.class);
        } else if (prodDiv.contains("英汉")) {
            intent = new Intent(mContext, YinghanDictActivity.class);
        } else {
            intent = new Intent(mContext, SearchResultActivity.class);
        }
        LogSuperUtil.i("recommend", results.get(currentPosition).itemId);
        intent.putExtra("itemId", results.get(currentPosition).itemId);
        intent.putExtra("keyword", results.get(currentPosition).HeadWord);
        intent.putExtra("isBookMark", true);
        startActivity(intent);
        // When logged in the keyword is sent to the server and the result is reported through
        // handler_data; otherwise it goes into the local history table.
        if (LoginDataUtils.isLoginState()) {
            DicHistoryRequestUtil.postUserQueryHistory(keyWords, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }
            });
        } else {
            QueryHistoryBean bean = new QueryHistoryBean();
            bean.setWord(keyWords);
            // The id is the current time in seconds, so the newest search gets the highest id.
            bean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean isSame = false;
            // An entry with the same word is deleted and the new bean inserted, moving that word
            // to the new id instead of adding a second row.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(bean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(bean);
                    isSame = true;
                }
            }
            if (!isSame) {
                DicApplication.queryHistoryBeanDao.insert(bean);
                LogSuperUtil.i("Tag", "添加查询记录  " + keyWords);
            }
            // Sticky, like the server path in handler_data, so a history view that registers later
            // still refreshes.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }

    }

    //加载更多
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (NetUtil.hasNetWork(mContext)) {
            // start is raised before the request, and getListData's failure path lowers it again
            // for the current search, so a failed page is asked for again on the next pull.
            start++;
            getListData(keyWords);
        } else {
            CommonUtil.show(mContext, "网络未连接");
            progressBar.setVisibility(View.GONE);
        }

    }
}
