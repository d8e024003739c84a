/*
 * Shows the synonym and antonym lists for a keyword delivered by a sticky EventBus event, and
 * opens a word's detail screen when one is tapped. getEvent starts two independent dictionary
 * queries. Each callback parses its rows, builds a grid adapter, sets the section title and
 * visibility, and stores a count in jinyici or fanyici, which together decide whether the empty
 * view shows. Each request keeps the list instance it started with and ignores its reply once a
 * newer keyword has replaced that list. Tapping an item also records the searched keyword in query
 * history: on the server when logged in, otherwise in the local DAO table.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.adapter.MeaningChildGridViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.MeaningChildMoreGridViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.MeaningDetailBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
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
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同近义词与反义词的fragment
 */
public class MeaningFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate from mActivity, before initView uses it to inflate the layout; also used for
     * toasts and intents.
     */
    private Context mContext;
    private CheckBox jinyiciCb, fanyiciCb;
    private RelativeLayout jinyiciRl, fanyiciRl;
    private TextView noData;
    private TextView jinyiciTitle, fanyiciTitle;
    private NoScrollGridView jinyiciChild, jinyiciChildMore, fanyiciChild, fanyiciChildMore;
    private MeaningChildGridViewAdapter meaningChildGridViewAdapter;
    private MeaningChildMoreGridViewAdapter meaningChildMoreGridViewAdapter;
    /**
     * Last keyword from GetKeyWord. openDict writes this word to history, not the tapped grid
     * item.
     */
    private String keyWords;
    //同义词列表
    private ArrayList<ProjectsBean> dataListS;
    //反义词列表
    private ArrayList<ProjectsBean> dataListA;
    /**
     * Lists backing the four grids. getSynonymsDetailData and getAntonymDetailData replace the
     * plain lists with new instances, and nothing in this class adds to the More lists.
     */
    private ArrayList<MeaningDetailBean> jinyiciChildList;
    private ArrayList<MeaningDetailBean> fanyiciChildList;
    private ArrayList<MeaningDetailBean> jinyiciChildMoreList;
    private ArrayList<MeaningDetailBean> fanyiciChildMoreList;
    /**
     * Written by checkDicResultRelevance just before openDict reads them, so they always describe
     * the most recent tap.
     */
    private int currentPosition;
    private ArrayList<MeaningDetailBean> currentResults = new ArrayList<>();
    /**
     * Stops initView from registering twice if the view is rebuilt; onDestroy unregisters only
     * when this is set.
     */
    private boolean isRegister = false;
    /**
     * 同义词的数量
     */
    private int jinyici;
    /**
     * 反义词的数量
     */
    private int fanyici;
    /**
     * Scratch buffer, reloaded from the DAO on each local history write in openDict.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_meaning, null);
        // The lists must exist before the EventBus registration below, because a sticky subscriber
        // can receive the stored GetKeyWord as soon as it registers.
        jinyiciChildList = new ArrayList<>();
        dataListA = new ArrayList<>();
        dataListS = new ArrayList<>();
        fanyiciChildList = new ArrayList<>();
        fanyiciChildMoreList = new ArrayList<>();
        jinyiciChildMoreList = new ArrayList<>();
        jinyiciRl = (RelativeLayout) view.findViewById(R.id.jinyici_rl);
        fanyiciRl = (RelativeLayout) view.findViewById(R.id.fanyici_rl);
        jinyiciTitle = (TextView) view.findViewById(R.id.jinyici_title);
        fanyiciTitle = (TextView) view.findViewById(R.id.fanyici_title);
        jinyiciCb = (CheckBox) view.findViewById(R.id.jinyici_cb);
        fanyiciCb = (CheckBox) view.findViewById(R.id.fanyici_cb);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        jinyiciChild = (NoScrollGridView) view.findViewById(R.id.child_jinyici_gv);
        jinyiciChildMore = (NoScrollGridView) view.findViewById(R.id.child_more_jinyici_gv);
        fanyiciChild = (NoScrollGridView) view.findViewById(R.id.child_fanyici_gv);
        fanyiciChildMore = (NoScrollGridView) view.findViewById(R.id.child_more_fanyici_gv);
        jinyiciTitle = (TextView) view.findViewById(R.id.jinyici_title);
        fanyiciTitle = (TextView) view.findViewById(R.id.fanyici_title);
        initListener();
        // Registration comes after every view lookup and initListener, so a sticky keyword
        // delivered during register finds its views bound.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void getEvent(GetKeyWord keyWord) {
        keyWords = keyWord.message;
        // Both counters reset per keyword, so showNoDataWhenBothEmpty only reflects replies for
        // this word. Until a reply arrives its counter stays 0.
        jinyici = 0;
        fanyici = 0;
        LogSuperUtil.i("Tag", keyWords);
        if (NetUtil.hasNetWork(mContext)) {
            // A keyword containing * or ? sends no request. Both lists are replaced, so a pending
            // reply for an earlier word is dropped. Only the empty view is shown, and both result
            // panels keep their previous state.
            if (keyWords.contains("*") || keyWords.contains("?")) {
                dataListS = new ArrayList<>();
                dataListA = new ArrayList<>();
                noData.setVisibility(View.VISIBLE);
            } else {
                //同义词
                getSynonymsListData(keyWords);
                //反义词
                getAntonymListData(keyWords);
            }
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * 获取同义词信息
     */
    private void getSynonymsListData(String word) {
        // Clears the old child lists, then makes a fresh dataListS whose identity works as the
        // request token that the callbacks compare against.
        jinyiciChildList.clear();
        jinyiciChildMoreList.clear();
        dataListS = new ArrayList<>();
        final ArrayList<ProjectsBean> requestList = dataListS;
        // 单引号转义，防止查询条件被篡改
        String escapedWord = word.replace("'", "''");
        // The word is matched against column S2 or S3, together with the FKDM filter. Example: the
        // word O'Neil becomes O''Neil inside the quotes, so the quote cannot end the string
        // literal early.
        HomeODataUtil.getDict("( S2 = '" + escapedWord + "' or S3 = '" + escapedWord + "' ) and " + "FKDM = 'RF010' ", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                // Drops a stale reply. Example: keyword A is searched, then B; B's call replaces
                // dataListS, so A's reply sees requestList != dataListS and returns without
                // touching the views.
                if (requestList != dataListS) {
                    return;
                }
                //解析
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean wordBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (wordBean != null) {
                    int count = wordBean.Count;
                    // The counter takes the server's Count, while the title below uses the number
                    // of rows actually parsed; the two can differ.
                    jinyici = wordBean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    if (count > 0) {
                        ArrayList<JournalListBean.JournalBean> queryResults = wordBean.Rows;
                        if (queryResults != null) {
                            for (JournalListBean.JournalBean queryResult : queryResults) {
                                // Each row's Cells become a ProjectsBean, and the row's Id and
                                // Type are copied on so a tap can open that exact entry.
                                ProjectsBean projectsBean = GsonUtils.parse2Class(queryResult.Cells, ProjectsBean.class);
                                projectsBean.itemId = queryResult.Id;
                                projectsBean.itemtype = queryResult.Type;
                                dataListS.add(projectsBean);
                            }
                        }
                        // If Count is positive but no rows were parsed, none of the views change
                        // for this reply.
                        if (dataListS.size() > 0) {
                            getSynonymsDetailData(dataListS);
                            // Example: three parsed rows give the title "同近义 [3]".
                            jinyiciTitle.setText("同近义 [" + dataListS.size() + "]");
                            jinyiciRl.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }
                    } else {
                        // With no synonyms, the empty view shows only if the antonym count is also
                        // 0. That count may still be 0 just because its reply has not arrived. If
                        // antonyms turn up later, their callback hides the empty view again.
                        showNoDataWhenBothEmpty();
                        jinyiciRl.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFail(String data) {
                // On failure jinyici stays at the 0 set in getEvent, so the empty view then
                // depends only on the antonym result.
                if (requestList != dataListS) {
                    return;
                }
                jinyiciRl.setVisibility(View.GONE);
                showNoDataWhenBothEmpty();
                CommonUtil.show(mContext, "获取同义词失败");
            }
        });
    }

    /**
     * 同义词详情
     *
     * @param synonymsList
     */
    private void getSynonymsDetailData(ArrayList<ProjectsBean> synonymsList) {
        // New list instances instead of clear(), so the adapter built for the previous keyword
        // keeps its own list until setAdapter replaces it. Each item carries the headword shown in
        // the grid and its itemId.
        jinyiciChildList = new ArrayList<>();
        jinyiciChildMoreList = new ArrayList<>();
        if (synonymsList != null) {
            for (int i = 0; i < synonymsList.size(); i++) {
                jinyiciChildList.add(new MeaningDetailBean(synonymsList.get(i).HEADWORD
                        , synonymsList.get(i).itemId));
            }
        }
        meaningChildGridViewAdapter = new MeaningChildGridViewAdapter(jinyiciChildList, mContext);
        jinyiciChild.setAdapter(meaningChildGridViewAdapter);
    }

    /**
     * 获取反义词信息
     */
    private void getAntonymListData(String word) {
        // The new dataListA instance is the request token for this keyword; clearing the child
        // lists follows it.
        dataListA = new ArrayList<>();
        final ArrayList<ProjectsBean> requestList = dataListA;
        fanyiciChildList.clear();
        fanyiciChildMoreList.clear();
        // 单引号转义，防止查询条件被篡改
        String escapedWord = word.replace("'", "''");
        // Antonyms match only column S6. The same quote escaping applies.
        HomeODataUtil.getDict("S6 = '" + escapedWord + "' and " + "FKDM = 'RF010' ", 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String data) {
                // Same stale-reply guard as for synonyms, so only the latest keyword's antonyms
                // reach the view.
                if (requestList != dataListA) {
                    return;
                }
                //解析
                JournalListBean wordBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (wordBean != null) {
                    int count = wordBean.Count;
                    // Unlike the synonym path, visibility here depends only on the parsed row
                    // count. Example: Count 2 but zero parsed rows hides the panel, yet fanyici is
                    // 2, so the empty view stays hidden.
                    fanyici = wordBean.Count;
                    ArrayList<JournalListBean.JournalBean> queryResults = wordBean.Rows;
                    if (queryResults != null) {
                        for (JournalListBean.JournalBean queryResult : queryResults) {
                            ProjectsBean projectsBean = GsonUtils.parse2Class(queryResult.Cells, ProjectsBean.class);
                            projectsBean.itemId = queryResult.Id;
                            projectsBean.itemtype = queryResult.Type;
                            dataListA.add(projectsBean);
                        }
                    }
                    if (dataListA.size() > 0) {
                        getAntonymDetailData(dataListA);
                        // Example: two parsed antonyms give the title "反义 [2]".
                        fanyiciTitle.setText("反义 [" + dataListA.size() + "]");
                        fanyiciRl.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else {
                        fanyiciRl.setVisibility(View.GONE);
                        showNoDataWhenBothEmpty();
                    }
                }
            }

            @Override
            public void onFail(String data) {
                if (requestList != dataListA) {
                    return;
                }
                // As with synonyms, fanyici stays 0 on failure, so the synonym count alone decides
                // the empty view.
                fanyiciRl.setVisibility(View.GONE);
                showNoDataWhenBothEmpty();
                CommonUtil.show(mContext, "获取反义词失败");
            }
        });
    }

    /** The empty view shows only while neither synonyms nor antonyms were found. */
    private void showNoDataWhenBothEmpty() {
        // Example: the synonym reply has Count 0 and antonyms are pending, so both counters are 0
        // and the view shows. When two antonyms then arrive, their callback hides it.
        noData.setVisibility(jinyici == 0 && fanyici == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 反义词详情
     *
     * @param synonymsList
     */
    private void getAntonymDetailData(ArrayList<ProjectsBean> synonymsList) {
        // Mirrors getSynonymsDetailData with the antonym lists; the parameter name is reused but
        // holds antonyms here.
        fanyiciChildList = new ArrayList<>();
        fanyiciChildMoreList = new ArrayList<>();
        if (synonymsList != null) {
            for (int i = 0; i < synonymsList.size(); i++) {
                fanyiciChildList.add(new MeaningDetailBean(synonymsList.get(i).HEADWORD,
                        synonymsList.get(i).itemId));
            }
        }
        // The adapter field is shared with the synonym grid and holds whichever was built last.
        // Each grid still keeps its own adapter once set.
        meaningChildGridViewAdapter = new MeaningChildGridViewAdapter(fanyiciChildList, mContext);
        fanyiciChild.setAdapter(meaningChildGridViewAdapter);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        jinyiciCb.setOnCheckedChangeListener(this);
        // Each listener reads its list field at click time, so after a new keyword it indexes the
        // list its grid's current adapter was built from.
        jinyiciChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                checkDicResultRelevance(position, jinyiciChildList);
            }
        });
        jinyiciChildMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                checkDicResultRelevance(position, jinyiciChildMoreList);
            }
        });
        fanyiciChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                checkDicResultRelevance(position, fanyiciChildList);
            }
        });
        fanyiciChildMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                checkDicResultRelevance(position, fanyiciChildMoreList);
            }
        });
    }

    private void checkDicResultRelevance(int position, ArrayList<MeaningDetailBean> meaningDetailBeans) {
        // Without a network connection only a toast is shown, and currentPosition and
        // currentResults keep their earlier values.
        if (NetUtil.hasNetWork(mContext)) {
            currentPosition = position;
            // Stored in fields rather than passed along, because openDict takes no arguments and
            // reads them.
            currentResults = meaningDetailBeans;
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }

    }

    private void openDict() {
        Intent i = new Intent(mContext, SearchResultActivity.class);
        // The tapped item's text and itemId identify the entry; isBookMark is always sent as true
        // from here.
        i.putExtra("keyword", currentResults.get(currentPosition).content);
        i.putExtra("itemId", currentResults.get(currentPosition).itemId);
        i.putExtra("isBookMark", true);
        startActivity(i);
        // The detail screen is started before history is recorded, so a failed history write does
        // not block navigation.
        if (LoginDataUtils.isLoginState()) {
            //如果是登录状态提交到服务器
            DicHistoryRequestUtil.postUserQueryHistory(keyWords, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String response) {
                    // The network callbacks post to handler_data instead of touching the UI
                    // directly. A no-argument Handler binds to the looper of the thread that
                    // constructs the fragment.
                    Message message = handler_data.obtainMessage();
                    message.what = 0;
                    message.obj = response;
                    handler_data.sendMessage(message);
                }

                @Override
                public void onFail(String exception) {
                    Message message = handler_data.obtainMessage();
                    message.what = 1;
                    message.obj = exception;
                    handler_data.sendMessage(message);
                }
            });
        } else {
            //如果没有登陆记录到数据库
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWords);
            // The DAO key comes from CommonUtil.getCurrentTimeAsSecond(), so a new write takes a
            // new key.
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean isExist = false;
            for (int j = 0; j < list.size(); j++) {
                // A row with the same word is deleted and the new bean inserted under the new id,
                // which moves the entry to the latest key. isExist then skips the plain insert
                // below.
                if (list.get(j).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(j).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    isExist = true;
                }
            }
            if (!isExist) {
                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("Tag", "添加查询记录  " + keyWords);
            }
            // Posted sticky, so a history screen that subscribes later still receives the refresh.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView registered, keeping register and unregister paired.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * 添加查询记录
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the server response and is only logged; what 1 carries the failure
            // text, which the toast does not show.
            switch (msg.what) {

                case 0:
                    LogSuperUtil.i("Tag", "添加查询记录  " + (String) msg.obj);
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };

    /***********************开通相关********************/
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                //如果获取成功
                                if (jsonObject.has("pass")) {
                                    if (jsonObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        Intent intent = new Intent(mContext, EntryPayActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            } else {
                                if (jsonObject.has("message")) {
                                    CommonDialogUtil.showLoginDialog(mContext, jsonObject.getString("message"));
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
            }
        }
    };

}
