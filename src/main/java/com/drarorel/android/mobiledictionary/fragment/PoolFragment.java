/*
 * Shows keyword search results from a remote pool in three tabs, with sort and filter controls,
 * and opens a tapped result while saving the keyword to query history. A sticky EventBus keyword
 * event, a tab switch, a sort button or a type or major choice event resets the shared lists and
 * entryIndex. getCurrentData then builds a filter string and requests data with the current order
 * text. Response rows become PoolBean objects in poolDatas, and getPoolEntryData turns each one
 * into a display PoolListBean in poolListDatas, the list the adapter shows. requestSeq and a
 * keyword comparison drop responses that a newer request has superseded, and a tapped row starts
 * SourceDetailActivity and records history on the server or in the local DAO.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.PoolMajorChoose;
import com.drarorel.android.mobiledictionary.activity.PoolTypeChoose;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.event.PoolMajorChooseEvent;
import com.drarorel.android.mobiledictionary.event.PoolTypeChooseEvent;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 总库的界面
 */
public class PoolFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView poolListView;
    private RmDictListAdapter poolListAdapter;
    private TabLayout result_tabLayout;
    private RadioButton defaultBt, timeBt, sizeBt;
    private RadioGroup radioGroup;
    private TextView moreTv;
    private RelativeLayout poolMore;
    /**
     * Selected tab, from 1 to 3; it picks the chooser that poolMore opens and the digit in the
     * default FKDM pattern.
     */
    private int currentPage = 1;
    private Intent intent;
    /**
     * True means descending by publication date; each tap on timeBt flips it.
     */
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private Resources res;
    private Drawable drawable;
    /**
     * 1 is default order, 2 is by date and 3 is by word size; getCurrentType turns it into
     * currentOrderText.
     */
    private int currentOrderType = 1;
    private boolean isRegister = false;
    /**
     * When true, the query matches currentTypeFKDM exactly instead of the page pattern; hasMajor
     * likewise adds the WXDM clause.
     */
    private boolean hasType = false;
    private boolean hasMajor = false;
    private Context mContext;
    /**
     * Display rows shown by the adapter, one per poolDatas entry; every reset path clears this
     * list together with poolDatas and entryIndex.
     */
    private ArrayList<PoolListBean> poolListDatas;
    /**
     * Raw beans parsed from the response, in server order.
     */
    private ArrayList<PoolBean> poolDatas;
    private TextView noData;
    private ProgressBar progress;
    /**
     * Scratch copy of all local history rows, reloaded on each openDict call.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    private String keyWord;
    private String queryName = "";
    private String currentTypeFKDM = "";
    private String currentMajorWXDM = "";
    private String currentOrderText = "";
    /**
     * Index of the next poolDatas entry that getPoolEntryData will convert.
     */
    private int entryIndex = 0;
    private PoolListBean currentItem;
    private String currentMajorName = "";
    private String currentTypeName = "";
    /**
     * Incremented once per request; only the response that carries the latest value is used.
     */
    private int requestSeq = 0;

    @Override
    public View initView() {
        View v = View.inflate(mContext, R.layout.fragment_pool, null);
        noData = (TextView) v.findViewById(R.id.no_data_tv);
        poolMore = (RelativeLayout) v.findViewById(R.id.pool_more);
        result_tabLayout = (TabLayout) v.findViewById(R.id.pool_fragment_tab);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        result_tabLayout.addTab(result_tabLayout.newTab().setText(R.string.pool_language_dict));
        result_tabLayout.addTab(result_tabLayout.newTab().setText(R.string.pool_major_dict));
        result_tabLayout.addTab(result_tabLayout.newTab().setText(R.string.pool_baike_dict));
        defaultBt = (RadioButton) v.findViewById(R.id.pool_default);
        timeBt = (RadioButton) v.findViewById(R.id.pool_time);
        sizeBt = (RadioButton) v.findViewById(R.id.pool_wordsize);
        radioGroup = (RadioGroup) v.findViewById(R.id.pool_radio_group);
        moreTv = (TextView) v.findViewById(R.id.pool_more_tv);
        res = mContext.getResources();
        poolListView = (ListView) v.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        //第一次初始化
        initCurrent();
        // Registration comes after the views and lists exist, because sticky events posted earlier
        // are delivered as soon as register runs, and their handlers touch these views and lists.
        // isRegister keeps a second initView call from registering twice.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, which inflates the layout and reads resources
        // through it.
        mContext = mActivity;
        initView();
    }

    /**
     * 搜索到返回的监听
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(GetKeyWord word) {
        // The keyword is stored even when offline, so later tab and sort actions reuse it.
        keyWord = word.message;
        //search
        if (NetUtil.hasNetWork(mContext)) {
            // A new keyword restarts from scratch: both lists and the cursor are cleared and
            // sorting returns to the default before the fetch. Type and major filters are left as
            // they are.
            poolDatas.clear();
            poolListDatas.clear();
            entryIndex = 0;
            currentOrderType = 1;
            currentTimeOrder = true;
            currentWordSize = true;
            getCurrentType();
            getCurrentData(keyWord);
            return;
        }
        // When offline, only the empty-state text and a toast appear; the current list is not
        // cleared.
        noData.setVisibility(View.VISIBLE);
        CommonUtil.show(mContext, "网络未连接");
    }

    /**
     * 总库学科分类搜索
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getMajorChoose(PoolMajorChooseEvent event) {
        // The chosen major code narrows the query with a WXDM clause; hasType is not cleared, so a
        // type chosen earlier still applies.
        currentMajorWXDM = event.code;
        currentMajorName = event.name;
        moreTv.setText("学科|" + currentMajorName);
        hasMajor = true;
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
        getCurrentData(keyWord);
    }


    /**
     * 类型选择后
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getTypeChoose(PoolTypeChooseEvent chooseEvent) {
        // The chosen type code replaces the default FKDM prefix pattern with an exact match;
        // hasMajor is not cleared.
        currentTypeFKDM = chooseEvent.code;
        currentTypeName = chooseEvent.name;
        moreTv.setText("类型|" + currentTypeName);
        hasType = true;
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
        getCurrentData(keyWord);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
        poolListView.setOnItemClickListener(this);
        poolMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 opens the type chooser and tab 2 the major chooser; tab 3 has no case
                // here, and the row is hidden on that tab.
                switch (currentPage) {
                    case 1: {
                        intent = new Intent(mContext, PoolTypeChoose.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        intent = new Intent(mContext, PoolMajorChoose.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only records the order type and flips a direction flag; no fetch starts here,
                // because the button click listeners below do the refetch.
                switch (checkedId) {
                    case R.id.line1: {
                        currentOrderType = 1;
                        break;
                    }
                    case R.id.list_dapei_activity: {
                        currentOrderType = 2;
                        //排序方式
                        currentTimeOrder = !currentTimeOrder;
                        break;
                    }
                    case R.id.list_item: {
                        currentOrderType = 3;
                        //排序方式
                        currentWordSize = !currentWordSize;
                        break;
                    }
                }
            }
        });
        defaultBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poolDatas.clear();
                poolListDatas.clear();
                entryIndex = 0;
                // Default order resets both direction flags, so both arrows show descending again.
                currentOrderType = 1;
                currentTimeOrder = true;
                currentWordSize = true;
                getCurrentType();
                getCurrentData(keyWord);
            }
        });
        timeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poolDatas.clear();
                poolListDatas.clear();
                entryIndex = 0;
                currentOrderType = 2;
                // Each tap flips the time direction and sets word size back to descending.
                // Example: starting from true, one tap gives PUB_DATE ascending, and a second tap
                // gives PUB_DATE  DESC.
                currentTimeOrder = !currentTimeOrder;
                currentWordSize = true;
                getCurrentType();
                getCurrentData(keyWord);
            }
        });
        sizeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poolDatas.clear();
                poolListDatas.clear();
                entryIndex = 0;
                currentOrderType = 3;
                // Each tap flips the word-size direction and sets time back to descending.
                // Example: from true, one tap orders by NUM_CHAR ascending.
                currentWordSize = !currentWordSize;
                currentTimeOrder = true;
                getCurrentType();
                getCurrentData(keyWord);
            }
        });
        result_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matching is on the displayed tab text, so these literals must equal the three
                // tab strings from resources; text that matches none leaves the state unchanged.
                // Each known tab resets filters and order through initCurrent before it fetches.
                switch (tab.getText().toString()) {
                    case "语文词典": {
                        poolMore.setVisibility(View.VISIBLE);
                        moreTv.setText("类型");
                        // currentPage feeds the default FKDM pattern; for example, page 1 gives
                        // FKDM='RF010*'.
                        currentPage = 1;
                        initCurrent();
                        getCurrentData(keyWord);
                        break;
                    }
                    case "专业词典": {
                        poolMore.setVisibility(View.VISIBLE);
                        moreTv.setText("学科");
                        currentPage = 2;
                        initCurrent();
                        getCurrentData(keyWord);
                        break;
                    }
                    case "百科全书": {
                        currentPage = 3;
                        // This tab has no chooser, so the filter row is hidden.
                        poolMore.setVisibility(View.GONE);
                        initCurrent();
                        getCurrentData(keyWord);
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 获取当前类型排序类型
     */
    private void getCurrentType() {
        //字数排序的箭头
        drawable = currentWordSize ? res.getDrawable(R.drawable.arrangedown) : res.getDrawable(R.drawable.arrangeup);
        // Each arrow reflects its direction flag even while another order type is active; down
        // means the flag is true.
        sizeBt.setCompoundDrawablesWithIntrinsicBounds(null,
                null, drawable, null);
        //时间排序的箭头
        drawable = currentTimeOrder ? res.getDrawable(R.drawable.arrangedown) : res.getDrawable(R.drawable.arrangeup);
        timeBt.setCompoundDrawablesWithIntrinsicBounds(null,
                null, drawable, null);
        // Builds the ordering passed to getPoolData. Example: currentOrderType 2 with
        // currentTimeOrder true gives "PUB_DATE  DESC", and false gives "PUB_DATE"; type 1 ignores
        // both flags and uses NUM_CHAR_H.
        switch (currentOrderType) {
            case 1: {
                currentOrderText = "NUM_CHAR_H";
                break;
            }
            case 2: {
                currentOrderText = currentTimeOrder ? "PUB_DATE  DESC" : "PUB_DATE";
                break;
            }
            case 3: {
                currentOrderText = currentWordSize ? "NUM_CHAR  DESC" : "NUM_CHAR";
                break;
            }
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("ResourceAsColor")
    private void initCurrent() {
        // Resets the shared lists, the cursor, the order and both filters; it runs at startup and
        // on each tab switch. currentTypeName is left unchanged, but with hasType false it stays
        // out of the query.
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
        defaultBt.setChecked(true);
        currentOrderType = 1;
        currentTimeOrder = true;
        currentWordSize = true;
        hasMajor = false;
        hasType = false;
        currentMajorWXDM = "";
        currentMajorName = "";
        currentTypeFKDM = "";
        getCurrentType();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取当前内容
     */
    private void getCurrentData(final String keywords) {
        // Refreshing here shows the already cleared lists as empty while the request runs.
        poolListAdapter.notifyDataSetChanged();
        progress.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // Each call takes a new sequence number, and a response whose seq no longer equals
        // requestSeq belongs to an older request.
        final int seq = ++requestSeq;
        // keywords must be non-null, since contains is called on it. A keyword without * or ? is
        // wrapped in * on both sides, so 水 becomes VS1 = '*水*', while one that has a wildcard is
        // used as typed. FKDM is an exact type code when hasType is true and otherwise the page
        // pattern, such as 'RF020*' on tab 2. WXDM is added only when hasMajor is true, and each
        // user-derived value passes through quoteLiteral.
        queryName = "VS1 = '" + (keywords.contains("*") || keywords.contains("?") ?
                "" : "*") + quoteLiteral(keywords) + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "' and " +
                (hasType ? "FKDM ='" + quoteLiteral(currentTypeFKDM) + "'" :
                        "FKDM='RF0" + currentPage + "0*'") +
                (hasMajor ? "and WXDM ='" + quoteLiteral(currentMajorWXDM) + "'" : "")
                +" and LXDM = 'RT010*' not ( SENSE=* NOT SENSE='N' ) ";
        LogSuperUtil.i("pool", currentOrderText);
        // currentOrderText is only read here, so getCurrentType or initCurrent must have set it
        // beforehand.
        HomeODataUtil.getPoolData(queryName, 128, currentOrderText,
                new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String data) {
                        LogSuperUtil.i("pool", "总库数据 data = " + data);
                        //已有更新的请求时丢弃旧结果
                        if (seq != requestSeq) {
                            return;
                        }
                        //关键词已变化时丢弃旧结果
                        if (!keyWord.equals(keywords)) {
                            progress.setVisibility(View.GONE);
                            return;
                        }
                        // A null parse result only hides the progress bar; the empty-state text is
                        // not shown.
                        JournalListBean listBean = GsonUtils.fromJson(data, JournalListBean.class);
                        if (listBean != null) {
                            LogSuperUtil.i("pool", "总库数据 count = " + listBean.Count);
                            ArrayList<JournalListBean.JournalBean> journals = listBean.Rows;
                            if (journals != null) {
                                for (JournalListBean.JournalBean journal : journals) {
                                    // Each row's Cells map onto a PoolBean that keeps the row Id
                                    // and Type. Rows are appended, so poolDatas must be cleared
                                    // before the request for the list to be fresh.
                                    PoolBean bean = GsonUtils.parse2Class(journal.Cells, PoolBean.class);
                                    bean.itemId = journal.Id;
                                    bean.itemtype = journal.Type;
                                    poolDatas.add(bean);
                                }
                            }
                            // Conversion starts at entryIndex, which the reset paths set to 0, and
                            // walks every row added here.
                            if (poolDatas.size() > 0) {
                                getPoolEntryData(entryIndex);
                            } else {
                                progress.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            progress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        // A failed older request leaves the progress bar to the newer one.
                        if (seq != requestSeq) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查询条件中字符串常量的单引号转义
     */
    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value stays one literal; for example, it's becomes
        // it''s. Null gives an empty string.
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * 获取到entry内容
     */
    private void getPoolEntryData(final int index) {
        String entryText;
        // Without ENTRY, the text is assembled from parts. ENTRY_11 goes in a coloured font tag
        // with ### and $$$ removed and full-width semicolons made ASCII, followed by ENTRY_13
        // without # and $, then ENTRY_14 and ENTRY_15. A full-width space follows each non-empty
        // part, and the first 30 characters of ENTRY_2 come last. Each of these fields must be
        // non-null, since methods are called on them.
        if (poolDatas.get(index).ENTRY == null || poolDatas.get(index).ENTRY.length() <= 0) {
            entryText = "<font color = '#64A1D0'> " + poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "")
                    .replace("；", ";") + " </font>" + (poolDatas.get(index).ENTRY_11.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "") +
                    (poolDatas.get(index).ENTRY_13.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_14 + (poolDatas.get(index).ENTRY_14.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_15 + (poolDatas.get(index).ENTRY_15.length() > 0 ? "　" : "") +
                    (poolDatas.get(index).ENTRY_2.length() > 30 ? poolDatas.get(index).ENTRY_2.substring(0, 30) :
                            poolDatas.get(index).ENTRY_2);
            // Double quotes are removed after assembly, and the font tag survives because its
            // colour uses single quotes.
            entryText = entryText.replace("\"", "");
        } else {
            entryText = poolDatas.get(index).ENTRY;
            int tagStart = entryText.indexOf("<");
            int tagEnd = entryText.indexOf(">", tagStart);
            StringBuilder sb = new StringBuilder(entryText);
            //去掉标签
            while (tagStart != -1 && tagEnd != -1) {
                // Deletes from each < through the first > after it, then searches again from the
                // start. Example: <b>水</b>词 becomes 水词. A < with no later > ends the loop and
                // stays in the text.
                sb.delete(tagStart, tagEnd + 1);
                tagStart = sb.indexOf("<");
                tagEnd = sb.indexOf(">", tagStart);
            }
            entryText = sb.toString();
            entryText = entryText.replace("###", "").replace("$$$", "");
        }
        // IDX_PATH separators become arrows; for example, A;;B shows as A > B.
        poolListDatas.add(new PoolListBean(entryText, poolDatas.get(index).IDX_PATH.replace(";;", " > "),
                poolDatas.get(index).REF, poolDatas.get(index).IDX_TYPE,
                poolDatas.get(index).ENTRY_ID, poolDatas.get(index).itemId));
        // Advances the shared cursor and recurses for the next row, so call depth grows with the
        // row count; after the last row the adapter is refreshed once.
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * 解析完毕
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("pool", poolListDatas.size() + "");
        // One refresh covers all the rows added during the recursion.
        poolListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event handlers from touching this fragment's views after it is
        // destroyed.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.hasNetWork(mContext)) {
            // The item comes from the adapter's list, so it is a PoolListBean built in
            // getPoolEntryData.
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
            return;
        }
        CommonUtil.show(mContext, "网络未连接");
    }

    /**
     * 打开当前词典
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // The detail screen receives the entry id under the key laiyuan.
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        //是否登录
        if (LoginDataUtils.isLoginState()) {
            // Logged-in users get their history saved on the server, and the local database is not
            // touched. The result reaches handler_data with what 0 on success or 1 on failure.
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String e) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = e;
                    handler_data.sendMessage(msg);
                }
            });
            return;
        }
        //1.初始化bean
        QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
        queryHistoryBean.setWord(keyWord);
        // The id is the current time in seconds, so a newer entry gets a larger id.
        queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
        //2.判断插入的word是否已经存在
        list.clear();
        list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
        boolean needInsert = false;
        // needInsert becomes true once the word is found. Each match is deleted and the new bean
        // is inserted, which moves the word to the current time; step 3 inserts only when no match
        // was found.
        for (int i = 0; i < list.size(); ++i) {
            //word已经存在，只需要更新时间，现在是删除，再插入
            if (list.get(i).word.equals(queryHistoryBean.word)) {
                DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                needInsert = true;
            }
        }
        //3.如果word不存在,插入
        if (!needInsert) {
            DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
            LogSuperUtil.i("standard", "添加查询记录  " + keyWord);
        }
        // Posting a sticky event lets a history screen that registers later still receive the
        // refresh.
        EventBus.getDefault().postSticky(new RefreshQueryHis());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success posts the same sticky refresh as the local path, while failure only shows a
            // toast.
            switch (msg.what) {
                case 0: {//成功
                    String data = (String) msg.obj;
                    LogSuperUtil.i("pool", "添加查询记录  " + data);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                }
                case 1: {//失败
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
                }
            }
        }
    };
}
