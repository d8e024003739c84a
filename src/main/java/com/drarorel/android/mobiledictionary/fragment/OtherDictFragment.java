/*
 * Shows one kind of dictionary entry that matches a search keyword, chosen by the FKDM code from
 * dictKind(), and lets the user re-sort the results and open one. A sticky GetKeyWord event
 * carries in the keyword. getCurrentData builds an OData filter and sends it through HomeODataUtil
 * with the current order clause. The reply rows become PoolBean objects, and getPoolEntryData
 * turns each into a display PoolListBean before the adapter is refreshed. The order popup restarts
 * the same query with a new order. A tap opens SourceDetailActivity and records the keyword in
 * query history, on the server when logged in and in the local DAO otherwise.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class OtherDictFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private Resources res;
    /**
     * These three values are matched as the literals 1, 2 and 3 in the switches of showPopwindow
     * and getCurrentOrder, so changing one here means changing those cases too.
     */
    private static int ALL_ORDER = 1;//综合排序
    private static int TIME_ORDER = 2;//出版时间排序
    private static int SIZE_ORDER = 3;//词量排序
    private int currentOrderType;//当前排序类型 1 综合排序 2 出版时间排序 3 词量排序
    private int currentPage = 1;
    private Button order_button;
    private PopupWindow mPopWindow;
    private TextView noData;
    private Button select_one;
    private Button select_two;
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private RadioGroup radioGroup;
    private ListView poolListView;//结果列表
    private RmDictListAdapter poolListAdapter;//结果列表适配器
    private ArrayList<PoolBean> poolDatas;//条目数据
    /**
     * This is the list handed to the adapter; it is cleared and refilled in place, and
     * notifyDataSetChanged is how each change reaches the screen.
     */
    private ArrayList<PoolListBean> poolListDatas;//展示条目数据
    private boolean isRegister = false;//是否注册了EVENTBUS
    private boolean hasType = false;
    private boolean hasMajor = false;
    private Intent intent;//跳转意图
    private PoolListBean currentItem;//当前点击的条目
    private ArrayList<QueryHistoryBean> list = new ArrayList<QueryHistoryBean>();//查询历史
    private ProgressBar progress;//加载进度条
    private String queryName = "";//查询名称
    private String keyWord;//关键词
    private String currentTypeFKDM = "";//当前选择类型
    private String currentMajorWXDM = "";//当前选择学科
    private String currentOrderText = "";//当前选择排序
    /**
     * getPoolEntryData starts from this index, so every path that clears poolDatas also resets it
     * to 0; otherwise the next load would read past the new rows.
     */
    private int entryIndex = 0;//当前处理的条目序号
    /**
     * Each getCurrentData call increments this, and each callback compares it with its own
     * captured copy, so a reply to an older request is dropped.
     */
    private int requestSeq = 0;//最新请求序号
    private String currentMajorName = "";//当前选择学科
    private String currentTypeName = "";//当前选择类型
    private Drawable drawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_otherdict, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        order_button = (Button) view.findViewById(R.id.order_button);
        select_one = (Button) view.findViewById(R.id.select_one);
        select_two = (Button) view.findViewById(R.id.select_two);
        radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = (ListView) view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<PoolBean>();
        poolListDatas = new ArrayList<>();
        // The adapter is attached before any data arrives, so the list starts empty and fills in
        // later.
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        // initCurrent touches noData, so it must run after the views are looked up above.
        initCurrent();
        // The flag keeps the fragment from registering with EventBus twice if initView runs again.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    /**
     * Because the subscription is sticky, a keyword posted before this fragment registered is
     * still delivered when register is called. Delivery runs on the main thread, so views can be
     * changed directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord event) {
        keyWord = event.message;
        if (NetUtil.hasNetWork(mContext)) {
            poolDatas.clear();
            poolListDatas.clear();
            noData.setVisibility(View.GONE);
            entryIndex = 0;
            currentOrderType = ALL_ORDER;
            currentTimeOrder = true;
            currentWordSize = true;
            // currentOrderText is emptied, so the first query for a new keyword carries an empty
            // order string until a popup choice fills it through getCurrentOrder.
            currentOrderText = "";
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
        // Each click builds a fresh popup; a popup that is still showing is dismissed first so two
        // are never on screen.
        order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Inflates the order popup, marks the button for the current order, and wires each button to
     * restart the query with its order. The popup is placed just right of the anchor: an anchor at
     * screen (100, 400) that is 80 pixels wide puts the popup's top-left at (180, 400).
     */
    private void showPopwindow(View mView) {
        View view = View.inflate(mContext, R.layout.view_pop_order, null);
        RadioButton orderButton = (RadioButton) view.findViewById(R.id.order_button);
        RadioButton select1 = (RadioButton) view.findViewById(R.id.select_one);
        RadioButton select2 = (RadioButton) view.findViewById(R.id.select_two);
        // The initial check is set before any listener is attached, so marking the current order
        // does not trigger a reload.
        switch (currentOrderType) {
            case 1:
                orderButton.setChecked(true);
                break;
            case 2:
                select1.setChecked(true);
                break;
            case 3:
                select2.setChecked(true);
                break;
        }
        // Acts only when the button becomes checked. It then dismisses the popup, clears both
        // result lists, resets entryIndex, sets the order clause and queries again for the same
        // keyword. The other two listeners differ only in the order type they set.
        orderButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        select1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        select2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        // Measures the content with no size limits before it is wrapped in the PopupWindow with
        // WRAP_CONTENT dimensions.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // location[0] and location[1] are the anchor's left and top on screen, and the anchor
        // width is added to x.
        mPopWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] + mView.getWidth(), location[1]);
    }

    /**
     * Maps currentOrderType to the order clause sent with the query. Type 2 gives "NUM_CHAR_H,
     * PUB_DATE  DESC". Any value other than 1 to 3 leaves the previous text in place.
     */
    private void getCurrentOrder() {
        switch (currentOrderType) {
            case 1:
                currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                break;
            case 2:
                currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";//日期
                break;
            case 3:
                currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";//词量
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

    /** The FKDM code of the dictionaries this page lists: RF010050, the other languages'. */
    protected String dictKind() {
        return "RF010050";
    }

    /**
     * Starts one search for the given keyword. A reply only changes the screen if it belongs to
     * the newest request and the keyword has not changed since. Success fills poolDatas and starts
     * the per-entry conversion, and failure shows the empty-state text.
     */
    private void getCurrentData(final String keywords) {
        // The adapter is refreshed first so lists cleared by the caller show as empty while the
        // request is running.
        poolListAdapter.notifyDataSetChanged();
        // With no keyword yet, it returns before the progress bar is shown.
        if (keywords == null) {
            return;
        }
        final int seq = ++requestSeq;
        progress.setVisibility(View.VISIBLE);
        // For keyword cat the filter becomes VS1 = 'cat*' and FKDM like RF010050. For o'k? it
        // becomes VS1 = 'o''k?' and FKDM like RF010050: the quote is doubled, and no star is added
        // because a wildcard is already present.
        String[] fuhao = {"*", "?"};
        // 关键词不含通配符时在末尾追加 "*"
        queryName = "VS1 = '" + keywords.replace("'", "''") + (keywords.contains(fuhao[0]) || keywords.contains(fuhao[1]) ? "" : "*")
                + "' and FKDM like " + dictKind();
        LogSuperUtil.i("other", currentOrderText);
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("other", "总库数据 data = " + data);
                // A newer search has started since this one, so its rows must not be mixed into
                // the lists.
                if (seq != requestSeq) {
                    return;
                }
                // A second guard compares the keyword: rows for a keyword the user has already
                // replaced are ignored.
                if (keyWord.equals(keywords)) {
                    JournalListBean entity = GsonUtils.fromJson(data, JournalListBean.class);
                    if (entity != null) {
                        LogSuperUtil.i("other", "总库数据 count = " + entity.Count);
                        ArrayList<JournalListBean.JournalBean> rows = entity.Rows;
                        if (rows != null) {
                            for (JournalListBean.JournalBean row : rows) {
                                // Each row's Cells map becomes a PoolBean, and the row's Id and
                                // Type are copied onto it for later use by the item tap.
                                PoolBean poolBean = GsonUtils.parse2Class(row.Cells, PoolBean.class);
                                poolBean.itemId = row.Id;
                                poolBean.itemtype = row.Type;
                                poolDatas.add(poolBean);
                            }
                        }
                        // Conversion starts only when at least one row arrived. Otherwise, and
                        // also when the JSON did not parse, the empty-state text replaces the
                        // spinner.
                        if (poolDatas.size() > 0) {
                            noData.setVisibility(View.GONE);
                            getPoolEntryData(entryIndex);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    // 旧关键词的结果不改动界面
                }
            }

            @Override
            public void onFail(String reason) {
                if (seq != requestSeq) {
                    return;
                }
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Converts poolDatas[position] into one display row and then calls itself for the next index.
     * It runs once per entry and ends in getPoolEntryDataComplete after the last one. The ENTRY
     * field is used when present; otherwise a line is assembled from ENTRY_11, ENTRY_13, ENTRY_14,
     * ENTRY_15 and a prefix of ENTRY_2.
     */
    private void getPoolEntryData(int position) {
        String desc;
        if (poolDatas.get(position).ENTRY != null && poolDatas.get(position).ENTRY.length() > 0) {
            int index = poolDatas.get(position).ENTRY.indexOf("<");
            int lastIndex = poolDatas.get(position).ENTRY.indexOf(">", index);
            // Each pass deletes one <...> span and searches again from the start. For example,
            // <b>run</b>###x becomes run</b>###x, then run###x, and the marker removal below
            // leaves runx. A < with no later > ends the loop and leaves the rest as it is.
            StringBuilder tmp = new StringBuilder(poolDatas.get(position).ENTRY);
            // 去掉 HTML 标签
            while (index != -1 && lastIndex != -1) {
                tmp.delete(index, lastIndex + 1);
                index = tmp.indexOf("<");
                lastIndex = tmp.indexOf(">", index);
            }
            desc = tmp.toString();
            desc = desc.replace("###", "");
            desc = desc.replace("$$$", "");
        } else {
            StringBuilder tmp = new StringBuilder();
            // ENTRY_11 is shown in a colored font tag. Each field gets a full-width space after it
            // only when its raw value is non-empty, so empty fields add no gap.
            String bianhao = poolDatas.get(position).ENTRY_11;
            bianhao = bianhao.replace("###", "");
            bianhao = bianhao.replace("$$$", "");
            bianhao = bianhao.replace("；", ";");
            tmp.append("<font color = '#64A1D0'> " + bianhao + " </font>").append(poolDatas.get(position).ENTRY_11.length() > 0 ? "　" : "");
            String lishuyin = poolDatas.get(position).ENTRY_13;
            lishuyin = lishuyin.replace("#", "");
            lishuyin = lishuyin.replace("$", "");
            tmp.append(lishuyin).append(poolDatas.get(position).ENTRY_13.length() > 0 ? "　" : "");
            tmp.append(poolDatas.get(position).ENTRY_14).append(poolDatas.get(position).ENTRY_14.length() > 0 ? "　" : "");
            tmp.append(poolDatas.get(position).ENTRY_15).append(poolDatas.get(position).ENTRY_15.length() > 0 ? "　" : "");
            // Only the first 30 characters of ENTRY_2 are kept: a 45-character value is cut to
            // characters 0 to 29.
            String fuyinshi = poolDatas.get(position).ENTRY_2.length() > 30 ? poolDatas.get(position).ENTRY_2.substring(0, 30) : poolDatas.get(position).ENTRY_2;
            tmp.append(fuyinshi);
            // The font tag uses single quotes, so stripping double quotes here leaves the tag
            // intact.
            desc = tmp.toString().replace("\"", "");
        }
        // The index path is shown with " > " between levels: A;;B;;C becomes A > B > C.
        poolListDatas.add(new PoolListBean(desc, poolDatas.get(position).IDX_PATH.replace(";;", " > "),
                poolDatas.get(position).REF,
                poolDatas.get(position).IDX_TYPE, poolDatas.get(position).ENTRY_ID, poolDatas.get(position).itemId));
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * Runs once after the last entry is converted; it hides the spinner and redraws the list.
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("other", poolListDatas.size() + "");
        poolListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView has registered, matching the flag set there.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.hasNetWork(mContext)) {
            // The item is read from the adapter view, so position refers to the displayed
            // PoolListBean rather than poolDatas.
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Opens the detail screen with the entry's EntryId as the laiyuan extra, then records the
     * current keyword in query history.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        intent.putExtra("laiyuan",currentItem.EntryId);
        startActivity(intent);
        // When logged in, the keyword is posted to the server. Both callbacks forward their result
        // to handler_data, which does the follow-up work on the handler's thread.
        if (LoginDataUtils.isLoginState()) {
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message message = handler_data.obtainMessage();
                    message.what = 0;
                    message.obj = data;
                    handler_data.sendMessage(message);
                }

                @Override
                public void onFail(String reason) {
                    Message message = handler_data.obtainMessage();
                    message.what = 1;
                    message.obj = reason;
                    handler_data.sendMessage(message);
                }
            });
        } else {
            // As a guest, the record is keyed by the current time in seconds. A stored record with
            // the same word is deleted and this one inserted, so a repeated word moves to the
            // newest id and is not kept twice.
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWord);
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean ishave = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    ishave = true;
                }
            }
            if (!ishave) {
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("other", "添加查询记录  " + keyWord);
            }
            // The refresh event is posted sticky, so a history view that registers later still
            // receives it.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

    /**
     * The Handler is created with the fragment, so its messages are handled on the Looper of the
     * thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is a successful server save, which refreshes the history views. Message 1
            // is a failure, which only shows a toast.
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("other", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };

}
