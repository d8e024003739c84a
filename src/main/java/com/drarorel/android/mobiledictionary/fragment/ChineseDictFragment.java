/*
 * Searches a Chinese dictionary service for a keyword, shows the results as a list that can be
 * sorted and filtered, and opens a tapped entry in a detail screen. A sticky GetKeyWord event
 * supplies the keyword. Each search clears poolDatas and poolListDatas and builds a query from
 * three parts: the keyword, the category filter in selectText and the sort text in
 * currentOrderText. The returned rows are then turned into list items one at a time. The sort
 * popup and the category popup change those two strings and run the same search again, and
 * requestSeq makes sure only the newest request's reply is used. Opening an entry also records the
 * keyword in query history, on the server when logged in or in the local database otherwise.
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
import com.drarorel.android.mobiledictionary.adapter.SelectOneAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.FKDMBean;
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
 * 汉语大词典首页
 */

public class ChineseDictFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ProgressBar progress;
    private Context mContext;
    private Button order_button;
    private TextView noData;
    private int currentPage = 1;
    private RadioGroup radioGroup;
    private Button select_one;
    private Button select_two;
    private Drawable drawable;
    private Resources res;
    private ListView poolListView;
    /**
     * Raw rows of the latest reply, in server order; getPoolEntryData reads them by index to build
     * poolListDatas.
     */
    private ArrayList<PoolBean> poolDatas;
    /**
     * The same list instance handed to poolListAdapter, so the screen updates by clearing or
     * adding here and then calling notifyDataSetChanged.
     */
    private ArrayList<PoolListBean> poolListDatas;
    private RmDictListAdapter poolListAdapter;
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private boolean isRegister = false;
    private Intent intent;
    private PoolListBean currentItem;
    private boolean hasType = false;
    private boolean hasMajor = false;
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    private String queryName = "";
    private String keyWord;
    /**
     * Incremented for every search sent. A reply whose captured number no longer matches is
     * ignored, so when sort or filter change quickly only the last request fills the list.
     */
    private int requestSeq = 0;

    private String currentTypeFKDM = "";
    private String currentMajorWXDM = "";

    private String currentOrderText = "";
    /**
     * Index of the next row in poolDatas to convert; it must be reset to 0 whenever poolDatas is
     * cleared, or conversion would start past the new rows.
     */
    private int entryIndex = 0;
    private String currentMajorName = "";
    private String currentTypeName = "";

    /**
     * Categories whose code begins with "RF010010", filled by getFKDMData and shown in the
     * category popup; empty until that reply arrives.
     */
    private ArrayList<FKDMBean> chineseFkdm = new ArrayList<>();

    /**
     * The values 1, 2 and 3 are matched as literals in the switches of showPopwindow and
     * getCurrentOrder, so they must stay in step with those cases.
     */
    private static int ALL_ORDER = 1;
    private static int TIME_ORDER = 2;
    private static int SIZE_ORDER = 3;
    private int currentOrderType;

    /**
     * Filter clause appended after "FKDM " in the query. It starts as a prefix match, is changed
     * only by the category popup, and is not reset when a new keyword arrives.
     */
    private String selectText = "like RF010010";
    private PopupWindow mPopWindow;
    private PopupWindow selectWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; the context must be set before initView inflates the
        // layout and reads resources.
        mContext = mActivity;
        initView();
    }

    @Override
    public View initView() {
        // Inflates the layout, wires the list to its adapter, resets search state, starts loading
        // categories and registers for keyword events, in that order.
        View view = View.inflate(mContext, R.layout.fragment_chinesedict, null);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        order_button = (Button) view.findViewById(R.id.order_button);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        select_one = (Button) view.findViewById(R.id.select_one);
        select_two = (Button) view.findViewById(R.id.select_two);

        radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();

        poolListView = (ListView) view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<PoolBean>();
        poolListDatas = new ArrayList<PoolListBean>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();

        initCurrent();

        // The category reply arrives asynchronously; until then the category popup shows an empty
        // list.
        getFKDMData(0);

        // Registering comes last because the keyword event is sticky: EventBus may deliver the
        // last posted keyword during register, and getEvent then needs the views and lists created
        // above. The flag prevents a second registration if initView runs again.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    private void getFKDMData(final int code) {
        // On success the category list is rebuilt; on failure it is left as it was.
        HomeODataUtil.getFKDM("", 128, code, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // Rebuilt from scratch on each success; only rows whose code starts with
                // "RF010010" are kept, in reply order.
                chineseFkdm = new ArrayList<>();
                LogSuperUtil.i("chinese", "data=" + data);
                JournalListBean list = GsonUtils.fromJson(data, JournalListBean.class);
                if (list != null) {
                    ArrayList<JournalListBean.JournalBean> rows = list.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean bean : rows) {
                            FKDMBean fkdmBean = GsonUtils.parse2Class(bean.Cells, FKDMBean.class);

                            // A blank parent code becomes "1", and the entry whose name starts
                            // with "汉语" is relabelled "全部" for display in the popup.
                            if (fkdmBean.SUPCODE.isEmpty()) {
                                fkdmBean.SUPCODE = "1";
                            }
                            if (fkdmBean.NAME.startsWith("汉语")) {
                                fkdmBean.NAME = "全部";
                            }
                            if (fkdmBean.CODE.startsWith("RF010010")) {
                                chineseFkdm.add(fkdmBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Runs on the main thread for each new keyword and, because it is sticky, also for the last
     * one posted before registration. With a network it resets paging, order type, sort text and
     * button label to the defaults and searches; the category filter is kept. Without a network it
     * only shows the empty-state text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord getKeyWord) {
        keyWord = getKeyWord.message;
        if (NetUtil.hasNetWork(mContext)) {
            noData.setVisibility(View.GONE);
            poolDatas.clear();
            poolListDatas.clear();
            entryIndex = 0;
            currentOrderType = ALL_ORDER;
            currentTimeOrder = true;
            currentWordSize = true;
            currentOrderText = "";
            order_button.setText("排序");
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
                // A new popup is built on every tap, so its checked option always reflects the
                // current currentOrderType; any popup still showing is dismissed first.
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

        select_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the sort button: dismiss an open category popup, then build a
                // new one from the current chineseFkdm.
                if (selectWindow == null) {
                    showSelectwindow(v);
                } else {
                    if (selectWindow.isShowing()) {
                        selectWindow.dismiss();
                    }
                    showSelectwindow(v);
                }
            }
        });


    }

    private void showPopwindow(View anchorView) {

        View contentView = View.inflate(mContext, R.layout.view_pop_order, null);
        // 设置按钮的点击事件

        RadioButton order_but = (RadioButton) contentView.findViewById(R.id.order_button);
        // These radio buttons are locals from the popup layout and shadow the fields of the same
        // names; the fields are the on-screen buttons.
        RadioButton select_one = (RadioButton) contentView.findViewById(R.id.select_one);
        RadioButton select_two = (RadioButton) contentView.findViewById(R.id.select_two);

        // The current option is checked before any listener is attached, so this setChecked does
        // not trigger a reload.
        switch (currentOrderType) {
            case 1:
                order_but.setChecked(true);
                break;
            case 2:
                select_one.setChecked(true);
                break;
            case 3:
                select_two.setChecked(true);
                break;
            default:
                break;
        }

        // Each option, once checked, closes the popup, records its order type, clears both lists
        // and the index, updates the sort text and button label through getCurrentOrder, and
        // reruns the search for the current keyword.
        order_but.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                    entryIndex = 0;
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
                    entryIndex = 0;
                    getCurrentOrder();
                    getCurrentData(keyWord);
                }
            }
        });
        // 设置好参数之后再show
        contentView.measure(0, 0);
        // The last argument makes the window focusable; together with the transparent background
        // and outside touches, tapping elsewhere closes it.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);

        anchorView.getLocationOnScreen(new int[2]);

        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Shown below the tapped button, shifted 40 pixels to the right.
        mPopWindow.showAsDropDown(anchorView, 40, 0);
    }


    private void showSelectwindow(View anchorView) {

        View contentView = View.inflate(mContext, R.layout.view_pop_select_one, null);
        // 设置列表的点击事件

        ListView select_lv = (ListView) contentView.findViewById(R.id.select_pop_one_lv);
        // The adapter reads chineseFkdm as it is at this moment, so the positions in the click
        // handler below index the same list.
        SelectOneAdapter selectOneAdapter = new SelectOneAdapter(mContext, chineseFkdm);
        select_lv.setAdapter(selectOneAdapter);


        select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogSuperUtil.i("chinese", chineseFkdm.get(position).toString());
                if (selectWindow.isShowing()) {
                    selectWindow.dismiss();
                }

                // 获取学科大类查询语句
                if (position == 0) {
                    // The first category gives a prefix match and any other gives an exact match;
                    // for example, a code X picked at position 2 makes the query end with "FKDM =
                    // X".
                    selectText = "like " + chineseFkdm.get(position).CODE;
                } else {
                    selectText = "= " + chineseFkdm.get(position).CODE;
                }


                // Same reset as a sort change: the list is reloaded from its first row with the
                // new filter and the current order.
                poolDatas.clear();
                poolListDatas.clear();
                entryIndex = 0;
                getCurrentOrder();
                getCurrentData(keyWord);
                // The on-screen button then shows the chosen category's name.
                select_one.setText(chineseFkdm.get(position).NAME);
            }
        });

        // 设置好参数之后再show
        contentView.measure(0, 0);
        selectWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        selectWindow.setFocusable(true);
        selectWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectWindow.setOutsideTouchable(true);

        anchorView.getLocationOnScreen(new int[2]);

        selectWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        selectWindow.showAsDropDown(anchorView, 40, 0);
    }

    /**
     * Maps currentOrderType to the order text sent with the search and to the button label. Every
     * order starts with NUM_CHAR_H; ALL_ORDER then sorts by AUTHORITY and NUM_CHAR descending,
     * TIME_ORDER by PUB_DATE descending, and SIZE_ORDER by NUM_CHAR descending. Any other value
     * leaves both unchanged.
     */
    private void getCurrentOrder() {
        switch (currentOrderType) {
            case 1:
                currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                order_button.setText("排序");
                break;
            case 2:
                currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";
                order_button.setText("时间");
                break;
            case 3:
                currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";
                order_button.setText("字数");
                break;
            default:
                break;
        }
    }


    /**
     * Resets list data, the paging index, order type and the type and major fields to their
     * starting values; selectText and currentOrderText are not touched here.
     */
    @SuppressLint("ResourceAsColor")
    private void initCurrent() {
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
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

    /**
     * Sends one search for the given keyword and, on a current reply, loads its rows into
     * poolDatas and starts converting them.
     */
    private void getCurrentData(final String keywords) {
        // Refreshing first makes freshly cleared lists appear empty at once, even when the keyword
        // is null and nothing is sent.
        poolListAdapter.notifyDataSetChanged();
        if (keywords == null) {
            return;
        }
        // seq is captured by the callbacks so they can tell whether a newer search has been sent
        // since.
        final int seq = ++requestSeq;
        progress.setVisibility(View.VISIBLE);
        // Example: keyword 天 with the default filter gives "VS1 = '天*' and FKDM like RF010010". A
        // keyword that already contains * or ?, such as "天?", gets no extra star, and any single
        // quote in it is doubled by quoteLiteral.
        queryName = "VS1 = " + "'" + quoteLiteral(keywords) + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "'" + " and " + "FKDM " + selectText;
        LogSuperUtil.i("chinese", currentOrderText);
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("chinese", "总库数据 data = " + data);
                // A reply from an older request is dropped before it can add rows to lists already
                // cleared for a newer one.
                if (seq != requestSeq) {
                    return;
                }
                // A second guard: rows are used only if the keyword has not changed since this
                // request was sent.
                if (keyWord.equals(keywords)) {
                    JournalListBean list = GsonUtils.fromJson(data, JournalListBean.class);
                    if (list != null) {
                        LogSuperUtil.i("chinese", "总库数据 count = " + list.Count);
                        ArrayList<JournalListBean.JournalBean> rows = list.Rows;
                        if (rows != null) {

                            for (JournalListBean.JournalBean bean : rows) {
                                PoolBean poolBean = GsonUtils.parse2Class(bean.Cells, PoolBean.class);
                                // Id and Type come from the row wrapper rather than from its
                                // cells.
                                poolBean.itemId = bean.Id;
                                poolBean.itemtype = bean.Type;
                                poolDatas.add(poolBean);
                            }
                        }
                        // Conversion starts at entryIndex, which every caller sets to 0 before
                        // searching; a reply with no rows shows the empty-state text.
                        if (poolDatas.size() > 0) {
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
                    // A response for an earlier word leaves the views untouched.
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure, only the newest request hides the spinner and shows the empty-state
                // text.
                if (seq != requestSeq) {
                    return;
                }
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Doubles each single quote so the keyword stays inside the quoted literal of the query; for
     * example, O'Neil becomes O''Neil. A null value gives an empty string.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * 获取释义项数据
     *
     * @param index
     */
    private void getPoolEntryData(final int index) {
        // Turns row index into a list item, then calls itself for the next index, so each row adds
        // one nested call; getPoolEntryDataComplete runs after the last row.
        String entry = "";
        if (poolDatas.get(index).ENTRY != null && poolDatas.get(index).ENTRY.length() > 0) {
            int startIndex = poolDatas.get(index).ENTRY.indexOf("<");
            int endIndex = poolDatas.get(index).ENTRY.indexOf(">", startIndex);
            StringBuilder stringBuilder = new StringBuilder(poolDatas.get(index).ENTRY);
            // Each pass deletes one "<…>" span, including both brackets; for example, "a<b>c</b>"
            // becomes "ac". A "<" with no later ">" ends the loop and stays in the text.
            while (startIndex != -1 && endIndex != -1) {
                stringBuilder.delete(startIndex, endIndex + 1);
                startIndex = stringBuilder.indexOf("<");
                endIndex = stringBuilder.indexOf(">", startIndex);
            }
            // The ### and $$$ markers are removed after the tags.
            entry = stringBuilder.toString().replace("###", "").replace("$$$", "");
        } else {
            // Without ENTRY, builds HTML in this order: ENTRY_11 in a blue font tag, with "；"
            // turned into ";"; then ENTRY_13 with # and $ removed; then ENTRY_14 and ENTRY_15.
            // Each of these is followed by a full-width space only when it is non-empty. Last
            // comes ENTRY_2, cut to its first 30 characters.
            entry = "<font color = '#64A1D0'> " + poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>"
                    + (poolDatas.get(index).ENTRY_11.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "")
                    + (poolDatas.get(index).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_14 +
                    (poolDatas.get(index).ENTRY_14.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_15 +
                    (poolDatas.get(index).ENTRY_15.length() > 0 ? "　" : "") +
                    (poolDatas.get(index).ENTRY_2.length() > 30 ? poolDatas.get(index).ENTRY_2.substring(0, 30) : poolDatas.get(index).ENTRY_2);
            // Double quotes are removed; the font tag uses single quotes, so it survives this
            // step.
            entry = entry.replace("\"", "");
        }
        // The path separator ";;" is shown as " > "; for example, "a;;b" becomes "a > b".
        poolListDatas.add(new PoolListBean(entry,
                poolDatas.get(index).IDX_PATH.replace(";;", " > "), poolDatas.get(index).REF, poolDatas.get(index).IDX_TYPE,
                poolDatas.get(index).ENTRY_ID, poolDatas.get(index).itemId));
        // Advancing the shared index here is what moves the recursion forward; it also leaves
        // entryIndex equal to the row count when done.
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * 获取释义项数据完成（刷新 listview）
     */
    private void getPoolEntryDataComplete() {
        // Hides the spinner and redraws the list once, after every row has been converted.
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("chinese", poolListDatas.size() + "");
        poolListAdapter.notifyDataSetChanged();
    }

    // 当Fragment销毁之后反注册EventBus；
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered this fragment.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening needs a connection; without one a toast is shown and nothing opens.
        if (NetUtil.hasNetWork(mContext)) {
            // The tapped item is taken from the adapter and kept in currentItem for openDict.
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    private void openDict() {
        // Passes the entry id under "laiyuan" to the detail screen, then records the current
        // keyword in query history.
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        if (LoginDataUtils.isLoginState()) {
            // For logged-in users history goes to the server. Both callbacks hand their result to
            // handler_data, which runs on the looper of the thread that created the fragment.
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String msg) {
                    Message message = handler_data.obtainMessage();
                    message.what = 1;
                    message.obj = msg;
                    handler_data.sendMessage(message);
                }
            });
        } else {
            // When logged out, history is kept in the local database, with the current time in
            // seconds as the record id.
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWord);
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean flag = false;
            // Any stored record with the same word is deleted and the new one inserted, so a
            // repeated word moves to the newest id instead of appearing twice; flag records that
            // this insert already happened.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    flag = true;
                }
            }
            if (!flag) {
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("chinese", "添加查询记录  " + keyWord);
            }
            // Posted sticky, so a RefreshQueryHis subscriber that registers later still receives
            // it and reloads the history.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 means the server accepted the record (log it and post a history refresh);
            // what 1 means it failed (show a toast).
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("chinese", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
                default:
                    break;
            }
        }
    };
}
