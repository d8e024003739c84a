/*
 * Shows dictionary search results for a keyword that arrives as a sticky GetKeyWord event, lets
 * the user pick a sort order from a popup, and opens a detail screen when a row is tapped. Each
 * search clears the lists, builds a filter and sort string and calls HomeODataUtil.getChineseDict,
 * and a sequence number makes the code drop responses from older requests. Rows from a response
 * are parsed into poolDatas, then getPoolEntryData turns them one by one into display beans in
 * poolListDatas, the list the adapter is bound to. Tapping a row starts SourceDetailActivity and
 * saves the keyword to query history, on the server when logged in and in the local DAO otherwise,
 * then posts a sticky RefreshQueryHis.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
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

public class JsDictFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private TextView noData;
    private Resources res;
    private ProgressBar progress;
    private int currentPage = 1;
    private RmDictListAdapter poolListAdapter;
    /**
     * Raw result beans parsed from the latest response, kept in response order; each index is
     * converted into one display row of poolListDatas.
     */
    private ArrayList<PoolBean> poolDatas;
    /**
     * Display rows the adapter is bound to; the list is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list instance.
     */
    private ArrayList<PoolListBean> poolListDatas;
    private ListView poolListView;
    /**
     * Holds 1, 2 or 3, matching ALL_ORDER, TIME_ORDER and SIZE_ORDER; the popup's initial check
     * and getCurrentOrder both switch on these literal values.
     */
    private int currentOrderType;
    private Button order_button;

    private RadioGroup radioGroup;
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    /**
     * Ensures initView registers with EventBus at most once, and that onDestroy unregisters only
     * an instance that was registered.
     */
    private boolean isRegister = false;
    private PopupWindow mPopWindow;
    private Drawable drawable;
    private boolean hasType = false;
    private boolean hasMajor = false;
    private Button select_one;
    private Button select_two;
    private PoolListBean currentItem;
    private Intent intent;
    /**
     * Scratch copy of the local history table, reloaded from the DAO on each history write when
     * logged out.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<QueryHistoryBean>();
    /**
     * Latest keyword from GetKeyWord; it is used to build the query and is also the text saved to
     * history.
     */
    private String keyWord;
    private String queryName = "";

    private static int ALL_ORDER = 1;
    private static int TIME_ORDER = 2;
    private static int SIZE_ORDER = 3;
    private String currentTypeFKDM = "";//总库筛选类型
    private String currentMajorWXDM = "";//总库筛选专题代码
    private String currentOrderText = "";//总库排序
    /**
     * Index of the next poolDatas entry for getPoolEntryData to convert; it must be reset to 0
     * whenever poolDatas is cleared.
     */
    private int entryIndex = 0;
    /**
     * Incremented for each request; callbacks compare their captured value with it so that only
     * the newest request may change the view.
     */
    private int requestSeq = 0;


    private String currentMajorName = "";//专题名称
    private String currentTypeName = "";//类型名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_jsdict, null);
        noData = view.findViewById(R.id.no_data_tv);
        progress = view.findViewById(R.id.progressBar);
        order_button = view.findViewById(R.id.order_button);
        select_one = view.findViewById(R.id.select_one);
        select_two = view.findViewById(R.id.select_two);
        radioGroup = view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();

        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        initCurrent();
        // Registration comes last because EventBus delivers a pending sticky GetKeyWord during
        // register, which runs getEvent, so the views, lists and adapter must already exist.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }


    /**
     * Sticky, so a keyword posted before this fragment registered is still delivered on
     * registration, and handled on the main thread because it touches views. Without a network
     * only the empty view is shown and no request is sent, but keyWord is still updated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(GetKeyWord message) {
        keyWord = message.message;
        if (NetUtil.hasNetWork(mContext)) {
            poolDatas.clear();
            poolListDatas.clear();
            noData.setVisibility(View.GONE);
            entryIndex = 0;
            //              现在执行到的index
            currentOrderType = ALL_ORDER;
            // The order text is cleared rather than derived from ALL_ORDER, so the first search
            // for a new keyword sends an empty sort string.
            currentOrderText = "";
            currentTimeOrder = true;
            currentWordSize = true;
            getCurrentData(keyWord);
        } else {
            noData.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        poolListView.setOnItemClickListener(this);
        order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on every click; if an old one is still showing it is
                // dismissed first, so two never overlap.
                if (mPopWindow == null) {
                    showPopwindow(v);
                } else {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    showPopwindow(v);
                }
            }
        });
    }

    private void showPopwindow(View v) {
        View popView = View.inflate(mContext, R.layout.view_pop_order, null);
        RadioButton order_button = popView.findViewById(R.id.order_button);
        RadioButton select_one = popView.findViewById(R.id.select_one);
        RadioButton select_two = popView.findViewById(R.id.select_two);
        // The radio matching the current order is checked before any listener is attached, so this
        // initial check does not trigger a reload.
        switch (currentOrderType) {
            case 1:
                order_button.setChecked(true);
                break;
            case 2:
                select_one.setChecked(true);
                break;
            case 3:
                select_two.setChecked(true);
                break;
        }
        // Each of the three listeners acts only when its button becomes checked: it closes the
        // popup, records the new order, clears both lists and the entry index, derives the sort
        // string and reruns the search for the current keyword.
        order_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = ALL_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;
//              现在执行到的index
                    noData.setVisibility(View.GONE);
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        select_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = TIME_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;//              现在执行到的index
                    noData.setVisibility(View.GONE);
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        select_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = SIZE_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;//              现在执行到的index
                    noData.setVisibility(View.GONE);
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });

        // Measuring with zero specs, which are unspecified, lets WRAP_CONTENT size the popup from
        // its content.
        popView.measure(0, 0);
        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//点窗口外边返回
        mPopWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Places the popup's top-left corner at the anchor's top-right corner in screen
        // coordinates; for example, a 200-pixel-wide button at (40, 300) puts the popup at (240,
        // 300).
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
    }

    /**
     * Maps currentOrderType to the sort clause sent as the order argument. Every clause sorts
     * first by NUM_CHAR_H, then descending by AUTHORITY and NUM_CHAR, by PUB_DATE, or by NUM_CHAR.
     * Any other value leaves the previous text unchanged.
     */
    private void getCurrentOrder() {
        switch (currentOrderType) {
            case 1:
                currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                break;
            case 2:
                currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";
                break;
            case 3:
                currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initCurrent() {
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
        noData.setVisibility(View.GONE);
        currentOrderType = ALL_ORDER;
        currentTimeOrder = true;
        currentWordSize = true;
        hasMajor = false;
        hasType = false;
        currentMajorWXDM = "";
        currentMajorName = "";
        currentTypeFKDM = "";
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void getCurrentData(final String keywords) {
        // Refreshes the adapter with the rows the caller has just cleared, so old results
        // disappear while the request runs.
        poolListAdapter.notifyDataSetChanged();
        progress.setVisibility(View.VISIBLE);
        // Captured by both callbacks; any later call increments requestSeq and makes this
        // request's callbacks stale.
        final int seq = ++requestSeq;
        // Single quotes are doubled so the keyword stays inside the quoted literal, and a trailing
        // * is appended unless the keyword already contains * or ?; for example, the keyword ab'c
        // yields VS1 = 'ab''c*' and FKDM like RF017.
        queryName = "VS1 = '" + keywords.replace("'", "''") + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "' and FKDM like " +
                "RF017";
        LogSuperUtil.i("js", currentOrderText);
        // Rows from the response are appended to poolDatas, so callers must clear it and reset
        // entryIndex before calling this method.
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new
                BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String data) {
                        LogSuperUtil.i("js", "总库数据 data = " + data);
                        // keyWord may have been replaced by a newer GetKeyWord event while this
                        // request was in flight, so a response for an older keyword or an older
                        // request is dropped instead of being mixed into the current list.
                        if (keyWord.equals(keywords) && seq == requestSeq) {
                            JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                            if (journalListBean != null) {
                                LogSuperUtil.i("js", "总库数据 count = " + journalListBean.Count);
                                ArrayList<JournalListBean.JournalBean> list = journalListBean.Rows;
                                if (list != null) {
                                    for (JournalListBean.JournalBean journalBean : list) {
                                        // Each row's Cells are mapped onto a PoolBean, and the row
                                        // Id and Type are copied onto it so the id can travel into
                                        // the display row.
                                        PoolBean poolBean = GsonUtils.parse2Class(journalBean.Cells, PoolBean.class);
                                        poolBean.itemId = journalBean.Id;
                                        poolBean.itemtype = journalBean.Type;
                                        poolDatas.add(poolBean);
                                    }
                                }

                                if (poolDatas.size() > 0) {
                                    noData.setVisibility(View.GONE);
                                    // Starts the row-by-row conversion at entryIndex, which
                                    // callers have reset to 0.
                                    getPoolEntryData(entryIndex);

                                } else {
                                    noData.setVisibility(View.VISIBLE);
                                    progress.setVisibility(View.GONE);
                                }
                            } else {
                                progress.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        } else if (seq == requestSeq) {
                            progress.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String data) {
                        // A failure from a superseded request is ignored so that it cannot hide
                        // the progress bar of the newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                });


    }

    /**
     * Converts poolDatas[index] into a PoolListBean, then calls itself with the advanced
     * entryIndex until every raw bean is converted, so the recursion depth equals the number of
     * rows; index must be below poolDatas.size().
     */
    private void getPoolEntryData(int index) {
        String word = "";
        if ((poolDatas.get(index).ENTRY != null && poolDatas.get(index).ENTRY.length() > 0)) {
            word = poolDatas.get(index).ENTRY;
            int index1 = word.indexOf("<");
            // The closing bracket is searched from the opening one, so a > before the first < is
            // ignored, and a < with no later > ends the loop.
            int index2 = word.indexOf(">", index1);
            StringBuilder sb = new StringBuilder(word);
            // 去掉所有<...>标签
            while (index1 != -1 && index2 != -1) {
                // For example, <b>词</b>### loses <b>, then </b>, leaving 词###, and the marker
                // removal below then gives 词.
                sb.delete(index1, index2 + 1);
                index1 = sb.indexOf("<");
                index2 = sb.indexOf(">", index1);
            }
            word = sb.toString();
            word = word.replace("###", "");
            word = word.replace("$$$", "");
        } else {
            // Without ENTRY, the label is built from other fields: ENTRY_11 inside a colored font
            // tag with full-width semicolons made ASCII, then ENTRY_13 without # or $, ENTRY_14
            // and ENTRY_15, each followed by an ideographic space only when non-empty, then at
            // most the first 30 characters of ENTRY_2. All these fields must be non-null here.
            word = "<font color = '#64A1D0'> " + poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "")
                    .replace("；", ";") + " </font>" +
                    (poolDatas.get(index).ENTRY_11.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "") +
                    (poolDatas.get(index).ENTRY_13.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_14 +
                    (poolDatas.get(index).ENTRY_14.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_15 +
                    (poolDatas.get(index).ENTRY_15.length() > 0 ? "　" : "") +
                    (poolDatas.get(index).ENTRY_2.length() >
                            30 ? poolDatas.get(index).ENTRY_2.substring(0, 30) : poolDatas.get(index).ENTRY_2);
            // The font tag uses single quotes, so removing double quotes strips them only from the
            // field text.
            word = word.replace("\"", "");
        }
        // IDX_PATH segments separated by ;; become a breadcrumb, for example A;;B becomes A > B.
        poolListDatas.add(new PoolListBean(word, poolDatas.get(index).IDX_PATH.replace(";;", " > ")
                , poolDatas.get(index).REF, poolDatas.get(index).IDX_TYPE, poolDatas.get(index).ENTRY_ID, poolDatas.get(index).itemId));
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    private void getPoolEntryDataComplete() {
        // The progress bar is hidden and the adapter notified only after the last row is
        // converted, so the list updates once per response.
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("js", "" + poolListDatas.size());
        poolListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network nothing opens and only a toast is shown.
        if (NetUtil.hasNetWork(mContext)) {
            // Kept in a field because openDict reads the chosen row from currentItem.
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();


        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // Only the row's EntryId is passed to the detail screen, under the extra key laiyuan.
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        // After the detail screen is started, the keyword is saved to history: through the server
        // when logged in, otherwise in the local table.
        if (LoginDataUtils.isLoginState()) {
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    // Results go to handler_data, so the event posting and the toast run on that
                    // handler's thread rather than on the thread that calls this callback.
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
        } else {
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWord);
            // The id is the current time in seconds and is the key that deleteByKey removes by.
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean isSameRecord = false;
            //word为查询的内容，id为当前时间戳，有重复的记录则删除后重新插入
            for (int i = 0; i < list.size(); i++) {
                // Each stored record with the same word is deleted and the new record inserted in
                // its place, so a repeated keyword moves to the newest timestamp instead of being
                // listed twice.
                if (list.get(i).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    isSameRecord = true;
                }
            }
            //没有重复的查询内容则直接插入并更新查询历史
            if (!isSameRecord) {
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("js", "添加查询记录  " + keyWord);
            }
            // Posted as sticky so that a history view registering later still receives the
            // refresh.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("js", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };
}
