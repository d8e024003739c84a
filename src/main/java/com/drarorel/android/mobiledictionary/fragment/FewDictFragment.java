/*
 * Lists dictionary entries for a search word that arrives as a sticky GetKeyWord event, lets the
 * user re-sort them from a popup, and opens a tapped entry in SourceDetailActivity while recording
 * the word in query history. A query starts in getEvent or a popup choice and goes through
 * getCurrentData, which builds an OData filter, ignores outdated responses by sequence number and
 * parses rows into poolDatas; getPoolEntryData then turns each row into display text in
 * poolListDatas, the list given to the adapter. Callers must clear both lists and reset entryIndex
 * before a new query, because rows are appended and converted from that cursor. History goes to
 * the server through handler_data for logged-in users, or to the local database otherwise; the
 * local path and a successful server call both post a sticky RefreshQueryHis.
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

/**
 * Acts as its own list click listener; initListener attaches it to poolListView.
 */
public class FewDictFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ProgressBar progress;
    private TextView noData;
    private Button order_button;
    private Button select_one, select_two;
    private RadioGroup radioGroup;
    private Resources res;
    private ListView poolListView;
    /**
     * Raw rows parsed from the latest query response, in response order; getPoolEntryData reads
     * them by index.
     */
    private ArrayList<PoolBean> poolDatas;
    /**
     * Display rows built one per entry of poolDatas; this is the list passed to the adapter in
     * initView, and it is cleared and refilled in place.
     */
    private ArrayList<PoolListBean> poolListDatas;
    private RmDictListAdapter poolListAdapter;
    private int currentPage = 1;
    /**
     * Order type codes; showPopwindow and getCurrentOrder switch on the literal values 1, 2 and 3,
     * so these must stay in step with them.
     */
    private static int ALL_ORDER = 1, TIME_ORDER = 2, SIZE_ORDER = 3;
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private int currentOrderType;
    private PopupWindow mPopWindow;
    private PoolListBean currentItem;
    private boolean isRegister = false;
    private String keyWord;
    private boolean hasType = false;
    private boolean hasMajor = false;
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    private String queryName = "";
    private Intent intent;
    private String currentTypeFKDM = "";
    private String currentMajorWXDM = "";
    private String currentOrderText = "";
    /**
     * Cursor into poolDatas for the next row to convert; every reset path sets it to 0 while
     * clearing both lists.
     */
    private int entryIndex = 0;
    /**
     * Incremented by each getCurrentData call that has a keyword; callbacks compare their captured
     * value with it and ignore responses from any earlier request.
     */
    private int requestSeq = 0;
    private String currentMajorName = "";
    private String currentTypeName = "";
    private Drawable drawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, which inflates and builds the adapter with it.
        mContext = mActivity;
        initView();
    }

    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.fragment_fewdict, null);
        noData = mView.findViewById(R.id.no_data_tv);
        progress = mView.findViewById(R.id.progressBar);
        order_button = (Button) mView.findViewById(R.id.order_button);
        select_one = (Button) mView.findViewById(R.id.select_one);
        select_two = (Button) mView.findViewById(R.id.select_two);
        radioGroup = (RadioGroup) mView.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = (ListView) mView.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        // initCurrent clears the lists and sets noData visibility, so the views and lists have to
        // exist before it runs.
        initCurrent();
        // The flag keeps registration to one even if initView runs again; onDestroy unregisters
        // only when it is set.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return mView;
    }

    /**
     * As a sticky subscriber it also receives the last posted keyword when it registers, and it
     * runs on the main thread so views can be changed directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord keyWordEvent) {
        keyWord = keyWordEvent.message;
        if (NetUtil.hasNetWork(mContext)) {
            // A new keyword resets the rows, the row cursor, the order type and the order text
            // before querying.
            poolDatas.clear();
            poolListDatas.clear();
            noData.setVisibility(View.GONE);
            entryIndex = 0;
            currentOrderType = ALL_ORDER;
            currentTimeOrder = true;
            currentWordSize = true;
            currentOrderText = "";
            getCurrentData(keyWord);
        } else {
            // Offline, the lists are left as they were and only the no-data text is shown.
            noData.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        poolListView.setOnItemClickListener(this);
        // A fresh popup is built on every tap; an open one is dismissed first so two are never
        // shown at once.
        order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopWindow == null) {
                    showPopwindow(view);
                } else {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    showPopwindow(view);
                }
            }
        });
    }

    private void showPopwindow(View parent) {
        //加载布局文件
        View popView = View.inflate(mContext, R.layout.view_pop_order, null);
        RadioButton rb_popview_one = popView.findViewById(R.id.order_button);
        RadioButton rb_popview_two = popView.findViewById(R.id.select_one);
        RadioButton rb_popview_three = popView.findViewById(R.id.select_two);
        // The current type is checked before the listeners are attached, so this preselection does
        // not start a reload.
        switch (currentOrderType) {
            case 1:
                rb_popview_one.setChecked(true);
                break;
            case 2:
                rb_popview_two.setChecked(true);
                break;
            case 3:
                rb_popview_three.setChecked(true);
                break;
        }
        // Each of the three listeners acts only when its button becomes checked: it closes the
        // popup, empties both lists, resets the cursor, sets the order text and reruns the query
        // for the current keyword.
        rb_popview_one.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = ALL_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;
                    noData.setVisibility(View.GONE);
                    // getCurrentOrder must run before getCurrentData, which sends currentOrderText
                    // with the request.
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        rb_popview_two.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = TIME_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;
                    noData.setVisibility(View.GONE);
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        rb_popview_three.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    currentOrderType = SIZE_ORDER;
                    poolDatas.clear();
                    poolListDatas.clear();
                    entryIndex = 0;
                    noData.setVisibility(View.GONE);
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });

        popView.measure(0, 0);

        mPopWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置点击外部消失
        mPopWindow.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setOutsideTouchable(true);
        final int[] location = new int[2];

        // Screen coordinates of the button; a button at (40, 300) that is 120 wide puts the
        // popup's top-left corner at (160, 300).
        parent.getLocationOnScreen(location);

        // An animation style set while the popup is showing applies only from the next show or
        // update(), and a new popup is built for every show, so the style is set before showing.
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // 显示在按钮右侧，与按钮顶部对齐
        mPopWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth(), location[1]);
    }

    /**
     * Maps the order type to the ordering clause sent with the query; each of the three clauses
     * sorts by NUM_CHAR_H first and then by another field descending, and any other type leaves
     * currentOrderText unchanged.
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

    @Override
    public void initData() {
        super.initData();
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

    private void getCurrentData(final String keywords) {
        // Notifying first makes the list reflect whatever the caller just cleared, even when there
        // is no keyword to query.
        poolListAdapter.notifyDataSetChanged();
        if (keywords == null) {
            return;
        }
        final int seq = ++requestSeq;
        //总库
        progress.setVisibility(View.VISIBLE);
        // The keyword gets a trailing * unless it already has * or ?; for example ab gives VS1 =
        // 'ab*' and FKDM like RF010060, and a? gives VS1 = 'a?' with the same FKDM part.
        queryName = "VS1 = " + "'" + quoteLiteral(keywords) + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "'" + " and " + "FKDM like " + "RF010060";

        LogSuperUtil.i("few", currentOrderText);
        // The order clause is the one last set by getCurrentOrder, or the empty text getEvent
        // sets.
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("few", "总库数据 data = " + data);
                // A newer request has started since this one, so this result is dropped.
                if (seq != requestSeq) {
                    return;
                }
                // A second guard: the result is used only while the stored keyword still equals
                // the one queried.
                if (keyWord.equals(keywords)) {
                    JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (journalListBean != null) {
                        LogSuperUtil.i("few", "总库数据 count = " + journalListBean.Count);
                        ArrayList<JournalListBean.JournalBean> datas = journalListBean.Rows;
                        if (datas != null) {
                            for (JournalListBean.JournalBean bean : datas
                            ) {
                                // Each row's Cells become a PoolBean, and the row Id and Type are
                                // kept on it for the list items.
                                PoolBean poolBean = GsonUtils.parse2Class(bean.Cells, PoolBean.class);
                                poolBean.itemId = bean.Id;
                                poolBean.itemtype = bean.Type;
                                poolDatas.add(poolBean);
                            }
                        }
                        // The caller emptied poolDatas, so its size is this response's row count,
                        // and conversion starts from entryIndex, which the caller reset to 0.
                        if (poolDatas.size() > 0) {
                            noData.setVisibility(View.GONE);
                            getPoolEntryData(entryIndex);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    } else {
                        progress.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A response for an earlier word leaves the views untouched.
                }
            }

            @Override
            public void onFail(String data) {
                // Same stale-request guard as in onSucc, so a late failure cannot hide newer
                // results.
                if (seq != requestSeq) {
                    return;
                }
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Doubles each single quote so the keyword stays inside the quoted literal, for example it's
     * becomes it''s; null becomes an empty string.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Converts row index into a PoolListBean, then calls itself with the advanced cursor until
     * every row is done, so the call depth equals the row count and index always equals
     * entryIndex.
     */
    private void getPoolEntryData(final int index) {
        String content = "";
        // Rows with ENTRY use it stripped of markup; otherwise a coloured summary is assembled
        // from the ENTRY_ fields.
        if (poolDatas.get(index).ENTRY != null && poolDatas.get(index).ENTRY.length() > 0) {
            int startIndex = poolDatas.get(index).ENTRY.indexOf("<");
            int endIndex = poolDatas.get(index).ENTRY.indexOf(">", startIndex);
            StringBuilder stringBuilder = new StringBuilder(poolDatas.get(index).ENTRY);
            // 去掉所有标签
            while (startIndex != -1 && endIndex != -1) {
                // Deletes from a '<' to the first '>' after it, inclusive, then searches again
                // from the start until no '<' or no later '>' remains; for example <b>ab</b>###
                // becomes ab###, and then ab once ### is removed below.
                stringBuilder.delete(startIndex, endIndex + 1);
                startIndex = stringBuilder.indexOf("<");
                endIndex = stringBuilder.indexOf(">", startIndex);
            }
            content = stringBuilder.toString().replace("###", "").replace("$$$", "");
        } else {
            // Builds font-tagged HTML: ENTRY_11 without ### and $$$ and with full-width semicolons
            // made ASCII, then ENTRY_13 without # or $, then ENTRY_14 and ENTRY_15, each followed
            // by a full-width space when the raw field is non-empty, and finally the first 30
            // characters of ENTRY_2.
            content = "<font color = '#64A1D0'> " + poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" +
                    (poolDatas.get(index).ENTRY_11.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "") +
                    (poolDatas.get(index).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_14 + (poolDatas.get(index).ENTRY_14.length() > 0 ? "　" : "") +
                    poolDatas.get(index).ENTRY_15 + (poolDatas.get(index).ENTRY_15.length() > 0 ? "　" : "") +
                    (poolDatas.get(index).ENTRY_2.length() > 30 ? poolDatas.get(index).ENTRY_2.substring(0, 30) : poolDatas.get(index).ENTRY_2);
            // Every double quote is removed from the composed text.
            content = content.replace("\"", "");
        }
        // The index path is shown with ;; separators turned into ' > ', so A;;B;;C becomes A > B >
        // C.
        poolListDatas.add(new PoolListBean(content, poolDatas.get(index).IDX_PATH.replace(";;", " > "),
                poolDatas.get(index).REF, poolDatas.get(index).IDX_TYPE,
                poolDatas.get(index).ENTRY_ID, poolDatas.get(index).itemId));
        // The cursor advances before the size check, so converting the last row leads to
        // getPoolEntryDataComplete.
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * Runs once per query after the last row: it hides the spinner and tells the adapter that the
     * rows changed.
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("few", "" + poolListDatas.size());
        poolListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opening an entry needs a network; offline, only a toast is shown.
        if (NetUtil.hasNetWork(mContext)) {
            currentItem = (PoolListBean) adapterView.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Opens the tapped entry by its EntryId, passed under the laiyuan extra, then records keyWord
     * in query history.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        if (LoginDataUtils.isLoginState()) {
            //登录用户 将查询内容提交到服务端
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    // Results are posted to handler_data as what 0 for success or 1 for failure,
                    // so the reaction runs on the thread whose Looper the handler was created
                    // with, not inside the HTTP callback.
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
            //未登录用户 将查询内容保存在本地数据库
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWord);
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean iSExist = false;
            // A stored record with the same word is deleted by its id and the new record is
            // inserted in its place; a word that is not found is inserted once below.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    iSExist = true;
                }
            }
            if (!iSExist) {
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("few", "添加查询记录  " + keyWord);
            }
            //刷新历史记录
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

    /**
     * Handles the server history result: 0 logs the response and posts the same sticky
     * RefreshQueryHis the local path posts, 1 shows a failure toast, and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    LogSuperUtil.i("few", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;

            }
        }
    };
}
