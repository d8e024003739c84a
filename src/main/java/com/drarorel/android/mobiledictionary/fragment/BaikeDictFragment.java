/*
 * Runs keyword searches for a dictionary list screen and opens the chosen entry. A sticky
 * GetKeyWord event, or a sort choice from a popup, clears the shared lists and calls
 * getCurrentData. getCurrentData sends an OData query built from the keyword and the current order
 * text. Each returned row becomes a PoolBean, and getPoolEntryData then turns every PoolBean into
 * a PoolListBean for the ListView adapter. A counter drops responses from superseded requests.
 * Tapping an entry opens SourceDetailActivity and records the keyword in query history, remotely
 * or in the local DAO, then posts RefreshQueryHis.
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
 * List fragment whose state is shared across callbacks. poolDatas holds the parsed rows,
 * poolListDatas is the adapter's backing list, and entryIndex is the conversion cursor between
 * them.
 */
public class BaikeDictFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private PopupWindow mPopWindow;
    private TextView noData;
    private ProgressBar progress;
    private ListView poolListView;
    private RmDictListAdapter poolListAdapter;
    private ArrayList<PoolBean> poolDatas;
    private ArrayList<PoolListBean> poolListDatas;
    private int currentPage = 1;
    private boolean currentTimeOrder = true;
    private boolean currentWordSize = true;
    private boolean isRegister = false;
    private boolean hasType = false;
    private boolean hasMajor = false;
    private String keyWord;
    private PoolListBean currentItem;
    private Intent intent;
    /**
     * Reusable buffer that openDict refills from the local history table on each call.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    private Resources res;
    /**
     * Last filter string sent to the service, rebuilt on every request.
     */
    private String queryName = "";
    private String currentTypeFKDM = "";
    private String currentMajorWXDM = "";
    /**
     * Sort clause passed to the service. initCurrent does not touch it, so it stays empty until
     * getCurrentOrder fills it from a popup choice.
     */
    private String currentOrderText = "";
    /**
     * Next index in poolDatas to convert. Every path that clears the lists resets it to 0 before a
     * new load.
     */
    private int entryIndex = 0;
    /**
     * Incremented for each request that is actually sent. Callbacks compare their captured copy
     * with it, so only the newest request may update the views.
     */
    private int requestSeq = 0;
    private Drawable drawable;
    private Button order_button;
    private Button select_one;
    private Button select_two;
    private String currentMajorName = "";
    private String currentTypeName = "";
    private RadioGroup radioGroup;
    /**
     * The three order codes are 1, 2 and 3. The switches in showPopwindow and getCurrentOrder
     * match these literal values, so changing a constant needs those cases changed too.
     */
    private static int ALL_ORDER = 1;
    private static int TIME_ORDER = 2;
    private static int SIZE_ORDER = 3;
    private int currentOrderType;
    /**
     * Moves the postUserQueryHistory callback results onto the Looper of the thread that created
     * the fragment, where the toast and the sticky post are issued.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // what 0 is a successful history upload and triggers a history refresh. what 1 is a
            // failure and only shows a message.
            switch (msg.what) {
                case 0:
                    LogSuperUtil.i("baike", "添加查询记录  " + (String) msg.obj);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };
    /**
     * mContext must be set before initView, because initView inflates the layout and reads
     * resources through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        initView();
    }

    /**
     * Builds the views and binds the adapter to poolListDatas. The adapter keeps that same list
     * instance, so later clear and add calls followed by notifyDataSetChanged are what update the
     * screen.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_baikedict, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        progress = view.findViewById(R.id.progressBar);
        order_button = (Button) view.findViewById(R.id.order_button);
        select_one = (Button) view.findViewById(R.id.select_one);
        select_two = (Button) view.findViewById(R.id.select_two);
        radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
        res = mContext.getResources();
        poolListView = (ListView) view.findViewById(R.id.pool_list_view);
        poolDatas = new ArrayList<>();
        poolListDatas = new ArrayList<>();
        poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
        poolListView.setAdapter(poolListAdapter);
        poolListAdapter.notifyDataSetChanged();
        initCurrent();
        // Registers once. Because getEvent is sticky, the last GetKeyWord already posted is
        // delivered at registration, after the views and lists above exist.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }
    /**
     * Stores the keyword even when offline, so a later sort choice or item click still uses it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void getEvent(GetKeyWord message) {
        keyWord = message.message;
        if (NetUtil.hasNetWork(mContext)) {
            poolDatas.clear();
            poolListDatas.clear();
            noData.setVisibility(View.GONE);
            entryIndex = 0;
            // The order type and currentOrderText go back to their first state, so a new word
            // is not sent with an order the popup no longer shows.
            currentOrderType = ALL_ORDER;
            currentOrderText = "";
            currentTimeOrder = true;
            currentWordSize = true;
            getCurrentData(keyWord);
        } else {
            noData.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }
    /**
     * A fresh popup is built on every click. Any popup still showing is dismissed first, so only
     * one is on screen.
     */
    @Override
    public void initListener() {
        super.initListener();
        poolListView.setOnItemClickListener(this);
        order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == mPopWindow) {
                    showPopwindow(v);
                } else {
                    if ( mPopWindow.isShowing() ) {
                        mPopWindow.dismiss();
                    }
                    showPopwindow(v);
                }
            }
        });
    }
    /**
     * Builds the sort popup from the current order type. Choosing any radio option dismisses the
     * popup, clears results, sets the order text and reloads the current keyword.
     */
    private void showPopwindow(View anchor) {
        View contentView = View.inflate(mContext, R.layout.view_pop_order, null);
        RadioButton order_button = (RadioButton ) contentView.findViewById(R.id.order_button);
        RadioButton select_one = (RadioButton ) contentView.findViewById(R.id.select_one);
        RadioButton select_two = (RadioButton ) contentView.findViewById(R.id.select_two);
        // The checked state is set before the listeners are attached, so restoring the selection
        // does not itself start a reload.
        switch (currentOrderType){
            case 1 :
                order_button.setChecked(true);
            break;
            case 2 :
                select_one.setChecked(true);
                break;
            case 3 :
                select_two.setChecked(true);
                break;
        }
       // The listener fires on uncheck as well, so b filters out the option being deselected.
       // mPopWindow is assigned below, before the popup can be shown or touched.
       order_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if ( mPopWindow.isShowing() ) {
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
       select_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               if (b) {
                   if ( mPopWindow.isShowing() ) {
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
       select_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               if (b) {
                   if ( mPopWindow.isShowing() ) {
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

        // The focusable, outside-touchable popup has a transparent background, so a touch outside
        // it dismisses it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED); mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        //获取控件在屏幕上的位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        //在控件右侧显示
        mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth(),
                location[1]);
    }
    /**
     * Maps the order type to the sort clause. Each clause starts with NUM_CHAR_H and differs only
     * in the secondary keys. Any other value leaves the previous text unchanged.
     */
    private void getCurrentOrder() {
        switch (currentOrderType){
            case 1 :
                currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                break;
            case 2 :
                currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";
                break;
            case 3 :
                currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";
                break;
        }

    }

    /**
     * Resets lists, cursor, order type and filter fields to their first state. It runs once from
     * initView, before the EventBus registration can deliver a keyword.
     */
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

    /**
     * Sends one search for keywords and, on success, fills poolDatas and starts the conversion
     * chain. Callers clear both lists and reset entryIndex first, because rows are appended.
     */
    private void getCurrentData(final  String keywords) {
        // Refreshes the adapter at once so lists the caller has just cleared show as empty while
        // the request runs.
        poolListAdapter.notifyDataSetChanged();
        // With no keyword yet, for example a sort choice before any GetKeyWord event, nothing is
        // sent and requestSeq is not advanced.
        if (keywords == null) {
            return;
        }
        final int seq = ++requestSeq;
        progress.setVisibility(View.VISIBLE);
        // Single quotes are doubled, and a trailing * is added unless the user already typed * or
        // ?. For example, "abc" gives VS1 = 'abc*' and FKDM like RF030, while "a?c" is sent
        // unchanged.
        queryName = "VS1 = \'" + quoteLiteral(keywords) + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "\' and " + "FKDM like RF030";
        LogSuperUtil.i("baike",currentOrderText);
        // queryName, the number 128 and currentOrderText are passed through as given. The callback
        // works with fields of this fragment.
        HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("baike","总库数据 data = " +data);
                // A stale success is ignored entirely, so it cannot append rows to lists a newer
                // request has just cleared.
                if (seq != requestSeq) {
                    return;
                }
                // Responses can arrive after the user has searched for another word. A result is
                // used only if keyWord still equals the word it was requested for; otherwise it is
                // dropped and the views are left to the newer request.
                if (keyWord.equals(keywords)) {
                    // A response that does not parse into a bean ends the load with the no-data
                    // view.
                    JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (bean != null) {
                        LogSuperUtil.i("baike","总库数据 count = " +bean.Count);
                        ArrayList<JournalListBean.JournalBean> list = bean.Rows;
                        if (list != null) {
                            for (JournalListBean.JournalBean journal : list) {
                                // Each row's Cells are mapped onto a PoolBean. Id and Type come
                                // from the row itself, not from the cells.
                                PoolBean poolBean = GsonUtils.parse2Class(journal.Cells, PoolBean.class);
                                poolBean.itemId = journal.Id;
                                poolBean.itemtype = journal.Type;
                                poolDatas.add(poolBean);
                            }
                        }

                        // Conversion starts at entryIndex, which callers reset to 0. The spinner
                        // stays visible until getPoolEntryDataComplete hides it.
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
            public void onFail(String errMsg) {
                // Failures of superseded requests are ignored for the same reason as stale
                // successes.
                if (seq != requestSeq) {
                    return;
                }
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Escapes a value for the quoted filter literal by doubling each single quote, so O'Neil
     * becomes O''Neil. Null gives an empty string.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Converts poolDatas[index] into one display row, advances entryIndex, and calls itself for
     * the next index. When the last row is done it calls getPoolEntryDataComplete. index must be
     * below poolDatas.size().
     */
    private void getPoolEntryData(int index) {
        String entry = "";
        // A non-empty ENTRY is used as plain text. Otherwise a display string is assembled from
        // the ENTRY_ fields.
        if (poolDatas.get(index).ENTRY != null && poolDatas.get(index).ENTRY.length() > 0) {
            int temp = poolDatas.get(index).ENTRY.indexOf("<");
            int tempEnd = poolDatas.get(index).ENTRY.indexOf(">", temp);
            StringBuilder text = new StringBuilder(poolDatas.get(index).ENTRY);
            // strip markup tags
            while (temp != -1 && tempEnd != -1) {
                // Removes one tag, from a '<' to the next '>' after it, inclusive, and then
                // searches again from the start. For example, "a<b>c</b>" goes to "ac</b>" and
                // then to "ac".
                text.delete(temp, tempEnd+1);
                temp = text.indexOf("<");
                tempEnd = text.indexOf(">", temp);
            }
            // The ### and $$$ markers are removed only after the tags are gone.
            entry = text.toString().replace("###", "").replace("$$$", "");
        } else {
            // ENTRY_11 goes inside a colored font tag. Each non-empty part among ENTRY_11,
            // ENTRY_13, ENTRY_14 and ENTRY_15 is followed by an ideographic space. ENTRY_2 is cut
            // to its first 30 characters. Finally every double quote is removed from the whole
            // string.
            entry =
                    ("<font color = '#64A1D0'> " +
                            poolDatas.get(index).ENTRY_11.replace("###", "").replace("$$$", "").replace("\uff1b", ";")
                            + " </font>" +
                            (poolDatas.get(index).ENTRY_11.length() > 0 ?
                                    "\u3000" :
                                    "")
                            +
                            poolDatas.get(index).ENTRY_13.replace("#", "").replace("$", "")
                            +
                            (poolDatas.get(index).ENTRY_13.length() > 0 ?
                                    "\u3000" :
                                    "") +
                            poolDatas.get(index).ENTRY_14 +
                            (poolDatas.get(index).ENTRY_14.length() > 0 ?
                                    "\u3000" :
                                    "") +
                            poolDatas.get(index).ENTRY_15 +
                            (poolDatas.get(index).ENTRY_15.length() > 0 ?
                                    "\u3000" :
                                    "") +
                            (poolDatas.get(index).ENTRY_2.length() > 30 ?
                                    poolDatas.get(index).ENTRY_2.substring(0, 30) :
                                    poolDatas.get(index).ENTRY_2)).replace("\"", "");
        }
        // In the display path, ";;" separators become " > ", so "A;;B" shows as "A > B".
        poolListDatas.add(new PoolListBean(
                entry,
                poolDatas.get(index).IDX_PATH.replace(";;", " > "),
                poolDatas.get(index).REF,
                poolDatas.get(index).IDX_TYPE,
                poolDatas.get(index).ENTRY_ID,
                poolDatas.get(index).itemId));


        // entryIndex is a field, so the cursor also tells a later reload how far conversion had
        // got.
        entryIndex++;
        if (entryIndex < poolDatas.size()) {
            getPoolEntryData(entryIndex);
        } else {
            getPoolEntryDataComplete();
        }

    }

    /**
     * Ends a load: hides the spinner and tells the adapter that poolListDatas now holds every
     * converted row.
     */
    private void getPoolEntryDataComplete() {
        progress.setVisibility(View.GONE);
        LogSuperUtil.i("baike",""+poolListDatas.size());
        poolListAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters from EventBus so the bus no longer delivers keyword events to this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Without a network connection only a message is shown, and no activity is opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.hasNetWork(mContext)) {
            currentItem = (PoolListBean) parent.getItemAtPosition(position);
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Opens the detail screen for the tapped entry, passing its EntryId under the "laiyuan" key.
     * It then records the current keyword in query history.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);

        // When logged in, history is posted remotely and the handler refreshes it after the call
        // returns. Otherwise it is stored in the local DAO and refreshed at once.
        if (LoginDataUtils.isLoginState()) {
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String errMsg) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = errMsg;
                    handler_data.sendMessage(msg);
                }
            });
        } else {
            // The new record's id is the current time in seconds, so records of later searches get
            // larger ids.
            QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
            queryHistoryBean.setWord(keyWord);
            queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean isExist = false;
            // A stored record with the same word is deleted and the new record inserted in its
            // place, so a repeated word moves to the newest id instead of being duplicated.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(queryHistoryBean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                    isExist = true;
                }
            }
            if (!isExist) {

                DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
                LogSuperUtil.i("baike","添加查询记录  " + keyWord);
            }
            // Posted as sticky, so a history view that subscribes later still receives the
            // refresh.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

}
