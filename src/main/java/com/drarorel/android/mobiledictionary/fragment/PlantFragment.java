/*
 * Shows the dictionary entries that match a search keyword and opens a tapped entry. A sticky
 * GetKeyWord event, received on the main thread once initView registers with EventBus, resets the
 * list state and sends a filtered query through HomeODataUtil. The reply is parsed into PoolBean
 * rows, which getPoolEntryData turns one by one into display beans for the adapter. Tapping a row
 * starts SourceDetailActivity and records the keyword in the query history: on the server when
 * logged in, or in the local table otherwise, after which a sticky RefreshQueryHis event is
 * posted.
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

public class PlantFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Display rows bound to poolListAdapter, filled from poolDatas in the same order.
     */
    private ArrayList<PoolListBean> poolListDatas;
    /**
     * Parsed rows of a reply. Only getEvent and initCurrent clear it, so each reply appends to
     * whatever is left here.
     */
    private ArrayList<PoolBean> poolDatas;
    private ListView poolListView;
    private RmDictListAdapter poolListAdapter;
    private TextView noData;
    private ProgressBar progress;
    private RadioGroup radioGroup;

    private PoolListBean currentItem;

    private Drawable drawable;
    private Resources res;

    private Context mContext;

    private int currentPage = 1;

    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private int currentOrderType = 1;
    /**
     * Set once registration has happened, so initView registers only once and onDestroy
     * unregisters only after a registration.
     */
    private boolean isRegister = false;
    private boolean hasType = false;
    private boolean hasMajor = false;
    /**
     * Scratch copy of the local history table, refilled on each local history write in openDict.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();

    private String queryName = "";
    private RadioButton order_button;
    private RadioButton select_one, select_two;
    private String currentTypeFKDM = "";//类型
    private String currentMajorWXDM = "";//学科
    private String currentOrderText = "";

    private Intent intent;

    /**
     * Position of the next poolDatas row that getPoolEntryData converts. It must be 0 before a new
     * reply is processed, which getEvent and initCurrent ensure.
     */
    private int entryIndex = 0;
    /**
     * Incremented by each getCurrentData call. A callback whose captured number differs belongs to
     * a superseded request and is dropped.
     */
    private int requestSeq = 0;

    /**
     * Last keyword delivered by GetKeyWord. It is used to match replies and is the word saved to
     * history.
     */
    private String keyWord;

    private String currentMajorName = "";
    private String currentTypeName = "";


    /**
     * Carries the server history result from the OkHttp callback to the thread that created this
     * fragment. what 0 means success with the response in obj, and what 1 means failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("plant", "添加查询记录  " + (String) msg.obj);
                    // Sticky, so a subscriber that registers later still receives the refresh.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, which inflates the layout and reads resources with
        // it.
        mContext = mActivity;
        initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_plant, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        order_button = (RadioButton) view.findViewById(R.id.order_button);
        select_one  = (RadioButton) view.findViewById(R.id.select_one);
        select_two  = (RadioButton) view.findViewById(R.id.select_two);
        radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = (ListView) view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        // initCurrent runs after every view is bound because it sets the no-data view's
        // visibility.
        initCurrent();

        // Registration comes last. With a sticky main-thread subscriber, a GetKeyWord posted
        // earlier can be delivered during register itself, and getEvent needs the views and
        // adapter assigned above.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord event) {
        keyWord = event.message;
        if (NetUtil.hasNetWork(mContext)) {
            poolDatas.clear();
            poolListDatas.clear();
            poolListAdapter.notifyDataSetChanged();
            noData.setVisibility(View.GONE);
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

    private void getCurrentType() {
    }

    //获取总库数据
    private void getCurrentData(final String keywords) {
        // The progress bar stays visible until the last entry is converted, or until the request
        // fails or finds nothing.
        progress.setVisibility(View.VISIBLE);
        final int seq = ++requestSeq;
        // Single quotes in the keyword are doubled, and a trailing * is added unless the keyword
        // already has a * or ?. For example, O'k becomes VS1 = 'O''k*' and FKDM like RF930, while
        // ab? stays as 'ab?'.
        queryName = "VS1 = '" + keywords.replace("'", "''") + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "' and FKDM like RF930";
        LogSuperUtil.i("plant", currentOrderText);
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("plant", "总库数据 data = " + data);
                if (seq != requestSeq) {
                    return;
                }
                // A response is used only if the keyword is still the latest one received. A reply
                // for an older search leaves the list and the views to the newer search instead of
                // mixing rows into the list.
                if (PlantFragment.this.keyWord.equals(keywords)) {
                    // A reply that parses to null is shown as no data.
                    JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (bean != null) {
                        LogSuperUtil.i("plant", "总库数据 count = " + bean.Count);
                        ArrayList<JournalListBean.JournalBean> list = bean.Rows;
                        if (list != null) {
                            for (JournalListBean.JournalBean entry : list) {
                                // Each row's Cells are parsed into a PoolBean, and the row's Id
                                // and Type are copied onto it because they sit outside Cells.
                                PoolBean poolBean = GsonUtils.parse2Class(entry.Cells, PoolBean.class);
                                poolBean.itemId = entry.Id;
                                poolBean.itemtype = entry.Type;
                                poolDatas.add(poolBean);
                            }
                        }
                        if (poolDatas.size() > 0) {
                            noData.setVisibility(View.GONE);
                            // Conversion starts at entryIndex, which was reset to 0 before this
                            // request.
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
            public void onFail(String errorCode) {
                // Only the newest request may hide the progress bar or show the no-data message.
                if (seq != requestSeq) {
                    return;
                }
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Converts the row at entryIndex into a PoolListBean, then calls itself for the next index
     * until every row is done, so the recursion depth equals the number of rows. The parameter
     * shadows the field, and it is the field that advances.
     */
    private void getPoolEntryData(int entryIndex) {
        String link = "";
        if (poolDatas.get(entryIndex).ENTRY != null && poolDatas.get(entryIndex).ENTRY.length() > 0) {
            // Each <...> span is deleted from left to right. For a<b>c<i>d, the first pass leaves
            // ac<i>d and the second leaves acd. A < with no > after it ends the loop and stays in
            // the text.
            int lefti = poolDatas.get(entryIndex).ENTRY.indexOf("<");
            int righti = poolDatas.get(entryIndex).ENTRY.indexOf(">", lefti);
            StringBuilder sb = new StringBuilder(poolDatas.get(entryIndex).ENTRY);
            // strip markup tags
            while (lefti != -1 && righti != -1) {
                sb.delete(lefti, righti + 1);
                lefti = sb.indexOf("<");
                righti = sb.indexOf(">", lefti);
            }
            // The ### and $$$ markers are dropped from the plain text.
            link = sb.toString().replace("###", "").replace("$$$", "");
        } else {
            // Without ENTRY, the line starts with ENTRY_11 in a blue font tag, with full-width
            // semicolons made ASCII. ENTRY_13, ENTRY_14 and ENTRY_15 follow, each trailed by an
            // ideographic space only when non-empty. ENTRY_2 comes last, cut to its first 30
            // characters.
            link = "<font color = '#64A1D0'> " + poolDatas.get(entryIndex).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>"
                    + (poolDatas.get(entryIndex).ENTRY_11.length() > 0 ? "　" : "") + poolDatas.get(entryIndex).ENTRY_13.replace("#", "").replace("$", "")
                    + (poolDatas.get(entryIndex).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(entryIndex).ENTRY_14
                    + (poolDatas.get(entryIndex).ENTRY_14.length() > 0 ? "　" : "") + poolDatas.get(entryIndex).ENTRY_15
                    + (poolDatas.get(entryIndex).ENTRY_15.length() > 0 ? "　" : "")
                    + (poolDatas.get(entryIndex).ENTRY_2.length() > 30 ? poolDatas.get(entryIndex).ENTRY_2.substring(0, 30) : poolDatas.get(entryIndex).ENTRY_2);
            // Double quotes are removed from the assembled text.
            link = link.replace("\"", "");
        }
        // IDX_PATH segments separated by ;; are shown as a breadcrumb, so a;;b becomes a > b.
        poolListDatas.add(new PoolListBean(link,
                poolDatas.get(entryIndex).IDX_PATH.replace(";;", " > "), poolDatas.get(entryIndex).REF,
                poolDatas.get(entryIndex).IDX_TYPE, poolDatas.get(entryIndex).ENTRY_ID, poolDatas.get(entryIndex).itemId));
        this.entryIndex++;
        if (this.entryIndex < poolDatas.size()) {
            getPoolEntryData(this.entryIndex);
        } else {
            getPoolEntryDataComplete();
        }
    }

    /**
     * Runs once per reply, after the last row, so the converted rows appear together with a single
     * adapter refresh.
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("plant", poolListDatas.size() + "");
        poolListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped item only while a network connection exists.
        if (NetUtil.hasNetWork(mContext)) {
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }


    private void openDict() {
        // The entry id is passed under the key laiyuan to SourceDetailActivity.
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        if (LoginDataUtils.isLoginState()) {
            // The server result goes through handler_data, so the refresh event is posted only on
            // success, from the handler's thread.
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);

                }

                @Override
                public void onFail(String errorCode) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = errorCode;
                    handler_data.sendMessage(msg);
                }
            });
        } else {
            // Local history: the new bean's id is the current time in seconds.
            QueryHistoryBean bean = new QueryHistoryBean();
            bean.setWord(keyWord);
            bean.setId(CommonUtil.getCurrentTimeAsSecond());
            boolean has = false;
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            // An existing row with the same word is deleted and the new bean is inserted, which
            // moves the word to the current time instead of adding a duplicate.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(bean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(bean);
                    has = true;
                }
            }
            if (!has) {
                DicApplication.queryHistoryBeanDao.insert(bean);
                LogSuperUtil.i("plant", "添加查询记录  " + keyWord);
            }
            // In the local case the refresh is posted right away, unlike the server case, where it
            // waits for a success message.
            EventBus.getDefault().postSticky(new RefreshQueryHis());

        }

    }
}
