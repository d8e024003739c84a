/*
 * Shows dictionary entries for a keyword that arrives as a sticky GetKeyWord event. The event
 * handler resets the list state, builds a filter expression and calls
 * HomeODataUtil.getChineseDict. Each returned row becomes a PoolBean in poolDatas.
 * getPoolEntryData then walks poolDatas from entryIndex, turning each row into a display
 * PoolListBean in poolListDatas, and refreshes the adapter once at the end. A request counter
 * drops responses from superseded searches. Tapping an item opens SourceDetailActivity and records
 * the keyword in query history, on the server when logged in or in the local DAO otherwise.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class KangxiFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private TextView noData;

    private RadioGroup radioGroup;
    private ProgressBar progress;
    private ListView poolListView;
    private RadioButton order_button;
    private RadioButton select_one;
    private RadioButton select_two;

    private Intent intent;
    private RmDictListAdapter poolListAdapter;
    /**
     * The adapter holds this same list object, so the ListView is updated by filling or clearing
     * it and then calling notifyDataSetChanged.
     */
    private ArrayList<PoolListBean> poolListDatas;
    /**
     * Parsed rows in response order; entryIndex indexes into this list while the display list is
     * built.
     */
    private ArrayList<PoolBean> poolDatas;


    private int currentPage = 1;
    private String keyWord;

    private PoolListBean currentItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, because initView inflates the layout and builds
        // the adapter with it.
        mContext = mActivity;
        initView();

    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_kangxi, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        order_button = (RadioButton) view.findViewById(R.id.order_button);
        select_one = (RadioButton) view.findViewById(R.id.select_one);
        select_two = (RadioButton) view.findViewById(R.id.select_two);
        radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = (ListView) view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        initCurrent();
        // Registration comes last because a sticky GetKeyWord can be delivered during register(),
        // and getEvent needs the views, lists and adapter to exist already. The flag prevents a
        // second registration if initView runs again.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    private boolean isRegister = false;

    /**
     * Sticky, so the most recently posted keyword is delivered even if it was posted before this
     * fragment registered. It runs on the main thread so it can touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord getKeyWord) {
        keyWord = getKeyWord.message;
        // Without a network, the lists are not cleared; only the no-data text is shown and the
        // spinner is hidden.
        if (NetUtil.hasNetWork(mContext)) {
            poolDatas.clear();
            poolListDatas.clear();
            poolListAdapter.notifyDataSetChanged();
            noData.setVisibility(View.GONE);
            // entryIndex goes back to 0 after poolDatas is cleared, so conversion of the new
            // result starts at its first row.
            entryIndex = 0;
            currentOrderType = 1;
            currentTimeOrder = true;
            currentWordSize = true;
            getCurrentType();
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
    }

    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private int currentOrderType = 1;

    @SuppressLint("ResourceAsColor")
    private void initCurrent() {
        poolDatas.clear();
        poolListDatas.clear();
        entryIndex = 0;
        noData.setVisibility(View.GONE);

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

    private String queryName = "";
    private boolean hasType = false;
    private boolean hasMajor = false;
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();

    private void getCurrentType() {
    }

    private int entryIndex = 0;
    /**
     * Incremented once per request; each callback compares it with the value it captured to detect
     * that a newer search has started.
     */
    private int requestSeq = 0;

    private void getCurrentData(final String keywords) {
        progress.setVisibility(View.VISIBLE);
        // Example: searches for "a" and then "ab" get seq 1 and 2. If the reply for "a" arrives
        // later, requestSeq is already 2, so that callback returns without touching the lists.
        final int seq = ++requestSeq;
        // Single quotes are doubled, and a trailing * is added unless the keyword already has * or
        // ?. For example, "ab" gives VS1 = 'ab*' and "o'k" gives VS1 = 'o''k*', while "a?b" stays
        // as is.
        queryName = "VS1 = '" + quoteLiteral(keywords) + ((keywords.contains("*") || keywords.contains("?")) ? "" : "*") + "' and FKDM like RF910";
        LogSuperUtil.i("kangxi", currentOrderText);
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("kangxi", "总库数据 data = " + data);
                // A stale reply is ignored completely, including the spinner, which the newer
                // request still owns.
                if (seq != requestSeq) {
                    return;
                }
                // The reply is used only when the current keyword still equals the one this
                // request was built from; otherwise the no-data text is shown.
                if (keyWord.equals(keywords)) {
                    JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (bean != null) {
                        LogSuperUtil.i("kangxi", "总库数据 count = " + bean.Count);

                        ArrayList<JournalListBean.JournalBean> list = bean.Rows;
                        if (list != null) {
                            for (JournalListBean.JournalBean jB : list) {
                                // Each row's Cells map becomes a PoolBean, with the row's Id and
                                // Type copied in, and is appended to poolDatas, which getEvent
                                // cleared.
                                PoolBean poolBean = GsonUtils.parse2Class(jB.Cells, PoolBean.class);
                                poolBean.itemId = jB.Id;
                                poolBean.itemtype = jB.Type;
                                poolDatas.add(poolBean);
                            }
                        }
                        // Conversion starts at entryIndex, which getEvent reset to 0. With no
                        // rows, the no-data text is shown instead.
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
                    progress.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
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

    private static String quoteLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Converts poolDatas[index] into a display item and recurses for the next index until every
     * row is done, then finishes once through getPoolEntryDataComplete. The recursion depth equals
     * the row count, and index must be below poolDatas.size().
     */
    private void getPoolEntryData(final int index) {
        String name = "";
        // When ENTRY is present, markup is stripped by deleting from the first '<' to the next
        // '>' after it until either is missing; a<b>c<i>d becomes acd. The ### and $$$ markers are then
        // removed.
        if (poolDatas.get(index).ENTRY != null && poolDatas.get(index).ENTRY.length() > 0) {
            int tagStart = poolDatas.get(index).ENTRY.indexOf("<");
            int tagEnd = poolDatas.get(index).ENTRY.indexOf(">", tagStart);

            StringBuilder sB = new StringBuilder(poolDatas.get(index).ENTRY);
            while (tagStart != -1 && tagEnd != -1) {
                sB.delete(tagStart, tagEnd + 1);
                tagStart = sB.indexOf("<");
                tagEnd = sB.indexOf(">", tagStart);
            }
            name = sB.toString().replace("###", "").replace("$$$", "");
        } else {
            name = "<font color = '#64A1D0'> " + poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (poolDatas.get(index).ENTRY_11.length() > 0 ? "　" : "")
                    + poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "") + (poolDatas.get(index).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_14
                    + (poolDatas.get(index).ENTRY_14.length() > 0 ? "　" : "") + poolDatas.get(index).ENTRY_15
                    + (poolDatas.get(index).ENTRY_15.length() > 0 ? "　" : "") + (poolDatas.get(index).ENTRY_2.length() > 30 ? poolDatas.get(index).ENTRY_2.substring(0, 30) : poolDatas.get(index).ENTRY_2);
            // Double quotes are removed from the whole string. The font tag uses single quotes, so
            // it is left intact.
            name = name.replace("\"", "");
        }

        // The ";;" separators in IDX_PATH are shown as breadcrumbs, so "a;;b" becomes "a > b".
        poolListDatas.add(new PoolListBean(name, poolDatas.get(index).IDX_PATH.replace(";;", " > "),
                poolDatas.get(index).REF, poolDatas.get(index).IDX_TYPE, poolDatas.get(index).ENTRY_ID, poolDatas.get(index).itemId));

        // The shared entryIndex field is advanced, not the parameter, so the next call continues
        // from the field.
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * The adapter is refreshed only once, after all rows are in poolListDatas.
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("kangxi", "" + poolListDatas.size());
        poolListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.hasNetWork(mContext)) {
            // The item is taken from the adapter, which holds the PoolListBean entries built
            // above. Nothing opens without a network.
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    private void openDict() {
        Intent i = new Intent(mContext, SourceDetailActivity.class);
        // The detail screen gets the entry's EntryId under the "laiyuan" extra.
        i.putExtra("laiyuan", currentItem.EntryId);
        startActivity(i);

        if (LoginDataUtils.isLoginState()) {
            // Both server callbacks are forwarded as messages (what 0 for success, 1 for failure)
            // to handler_data, which handles them on its looper's thread before showing a toast or
            // posting the refresh event.
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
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
        } else {
            // For local history, the new record's id is the current time in seconds. Each stored
            // row with the same word is deleted and the record is inserted, so a repeated word
            // moves to the newest id instead of being stored twice.
            QueryHistoryBean q = new QueryHistoryBean();
            q.setWord(keyWord);
            q.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean isExist = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).word.equals(q.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(j).id);
                    DicApplication.queryHistoryBeanDao.insert(q);
                    isExist = true;
                }
            }
            if (!isExist) {
                DicApplication.queryHistoryBeanDao.insert(q);
                LogSuperUtil.i("kangxi", "添加查询记录  " + keyWord);
            }

            // Posted sticky so that a history view which subscribes later still receives the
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
                    LogSuperUtil.i("kangxi", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };
    private Resources res;
    private Drawable drawable;
    private String currentTypeFKDM = "";
    private String currentMajorWXDM = "";
    private String currentOrderText = "";

    private String currentMajorName = "";
    private String currentTypeName = "";
}
