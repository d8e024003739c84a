/*
 * Shows the user's dictionary browsing history in a list and lets them copy, delete or reopen an
 * entry. When logged in, entries come from the server in pages of 10: initData loads page 1 and
 * onFooterLoad appends later pages, with each reply passed to handler_data. When logged out, the
 * whole history is read from the local DAO and sorted by ID. Every view and handler shares the
 * single list field and the adapter over it. currentPosition, currentWord and currentId are
 * recorded on long-press and read later by the popup actions and the delete handlers.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.AbbrDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyingDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyuDictActivity;
import com.drarorel.android.mobiledictionary.activity.RenmingDictActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.XgDictActivity;
import com.drarorel.android.mobiledictionary.activity.YinghanDictActivity;
import com.drarorel.android.mobiledictionary.adapter.BrowsingListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.RefreshBrowsingHistoryEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.SettingSPUtils;
import com.drarorel.android.mobiledictionary.view.AbPullToRefreshView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录fragment
 */
public class BrowsingHistoryFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Set from mActivity in onCreate. Used by every later inflate, toast, dialog and adapter call.
     */
    private Context mContext;
    private ListView listView;
    private TextView no_data_tv;
    private BrowsingListViewAdapter adapter;
    private PopupWindow mPopWindow;
    private Dialog dialog;
    /**
     * The one backing list for the fragment. Adapters are always built over this same instance, so
     * clearing or appending here and then calling notifyDataSetChanged is enough to update the
     * screen.
     */
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    /**
     * Index of the long-pressed or tapped row. openDict, the local delete and handler_single all
     * read it after the touch event has finished.
     */
    private int currentPosition;
    /**
     * Head word of the long-pressed row, copied to the clipboard by the copy action.
     */
    private String currentWord;
    /**
     * Server-side id of the long-pressed row, sent with the single-delete request.
     */
    private int currentId;
    /**
     * Server page number of the last page requested. It is reset to 1 by initData, raised by
     * onFooterLoad and lowered again when that page request fails.
     */
    private int currentPage;
    /**
     * Incremented on every reload; replies that carry an older value are not applied.
     */
    private int requestSeq;
    /**
     * Last "total" value read from a page reply. A value of 0 means that reply's rows are not
     * read.
     */
    private int count;
    private AbPullToRefreshView mPullRefreshView;
    private ProgressBar progressBar;
    /**
     * Guards EventBus registration so that a repeated initView does not register twice. onDestroy
     * clears it after unregistering.
     */
    private boolean isRegister = false;

    /**
     * Builds the list screen. Only footer loading is enabled, so more rows can come only from
     * onFooterLoad and never from a pull-down refresh.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_browsing, null);
        listView = (ListView) view.findViewById(R.id.lv_fragment_browsing);
        no_data_tv = (TextView) view.findViewById(R.id.no_data_fragment_browsing_tv);
        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.setOnFooterLoadListener(this);
        mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The adapter is created before EventBus registration. A sticky refresh event may be
        // delivered during register() and run initData, which calls
        // adapter.notifyDataSetChanged().
        adapter = new BrowsingListViewAdapter(mContext, list);
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the host activity as the context before any view work uses it.
        mContext = mActivity;
    }

    /**
     * Sticky subscription: a refresh event posted before this fragment registered is still
     * delivered at registration, so the history reloads on first display. A reload is skipped with
     * only a toast when there is no network.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(RefreshBrowsingHistoryEvent event) {
        if (NetUtil.hasNetWork(mContext)) {
            initData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * A login or logout changes which source initData reads, server or local DAO, so the list is
     * reloaded from scratch.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MainThread)
    public void onEvent(LoginEvent event) {
        if (NetUtil.hasNetWork(mContext)) {
            initData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Restarts the list from page 1. It clears the list and notifies the adapter, then either
     * requests page 1 from the server or fills the list from the local DAO straight away.
     */
    @Override
    public void initData() {
        super.initData();
        LogSuperUtil.i("Tag", "refresh browsing history");
        // The list is emptied in place here, and the adapter built over it is told at once.
        // Page 1 starts from empty, and each later page from onFooterLoad is appended to it.
        list.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        // Each reload takes a new sequence number. Any page reply still in flight from an earlier
        // load carries a smaller number, and handler_data drops it instead of appending stale rows
        // to the fresh list.
        final int seq = ++requestSeq;
        if (LoginDataUtils.isLoginState()) {
            // Page size is fixed at "10". The callbacks only stamp the reply with seq and forward
            // it to handler_data, so list and views are touched only on that handler's Looper.
            DicHistoryRequestUtil.getUserNoSearchBrowsingHistory(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    Message message = handler_data.obtainMessage();
                    message.what = 0;
                    message.arg1 = seq;
                    message.obj = result;
                    handler_data.sendMessage(message);
                }

                @Override
                public void onFail(String e) {
                    Message message = handler_data.obtainMessage();
                    message.what = 1;
                    message.arg1 = seq;
                    message.obj = e;
                    handler_data.sendMessage(message);
                }
            });
        } else {
            list.clear();
            // Logged-out path: all locally stored records are loaded at once, so onFooterLoad has
            // nothing more to fetch for this mode.
            list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
            Collections.reverse(list);

            //根据id进行排序
            ArrayList cachelist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                cachelist.add(list.get(i).ID);
            }
            Collections.sort(cachelist);
            for (int i = 0; i < cachelist.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).ID.equals(cachelist.get(i))) {
                        BrowsingHistoryBean temp = list.get(j);
                        list.remove(temp);
                        list.add(0, temp);
                    }
                }
            }

            // A new adapter is set over the reordered list, and the no-data text is then shown or
            // hidden to match.
            adapter = new BrowsingListViewAdapter(mContext, list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            refreshView();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stale reply from before the latest initData. It is ignored, but the footer spinner
            // is still stopped so the list does not stay stuck in loading state.
            if (msg.arg1 != requestSeq) {
                mPullRefreshView.onFooterLoadFinish();
                return;
            }
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Rows are appended only when result is true, data has a total, and total
                        // is non-zero. In every other case nothing is added, but the adapter is
                        // still refreshed, so the current list stays on screen.
                        if (jsonObject.has("result") && jsonObject.getBoolean("result")) {
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                if (jsonObject.has("total")) {
                                    count = jsonObject.getInt("total");
                                    if (count != 0 && jsonObject.has("rows")) {
                                        JSONArray rows = jsonObject.getJSONArray("rows");
                                        for (int i = 0; i < rows.length(); i++) {
                                            JSONObject row = (JSONObject) rows.get(i);
                                            BrowsingHistoryBean bean = new Gson().fromJson(row.toString(), BrowsingHistoryBean.class);
                                            if (bean != null) {
                                                list.add(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter is replaced on page 1 or when none is attached. For later pages
                    // the existing adapter keeps working over the same list and is only notified.
                    if (currentPage == 1 || listView.getAdapter() == null) {
                        adapter = new BrowsingListViewAdapter(mContext, list);
                        listView.setAdapter(adapter);
                    }
                    // Once an adapter is attached, the ListView itself shows no_data_tv whenever
                    // the adapter is empty.
                    listView.setEmptyView(no_data_tv);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    mPullRefreshView.onFooterLoadFinish();
                    refreshView();
                    break;
                // Failed page request: rows already shown are kept, and only the spinners and the
                // no-data text are updated.
                case 1:
                    mPullRefreshView.onFooterLoadFinish();
                    progressBar.setVisibility(View.GONE);
                    refreshView();
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        super.initListener();
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        currentPosition = position;
        showPopwindow(view);
        currentWord = list.get(position).head;
        currentId = list.get(position).id;
        return true;
    }

    /**
     * 显示pop视图
     */
    private void showPopwindow(View v) {
        // Builds the copy, delete and delete-all popup. All three buttons are routed to this
        // fragment's onClick.
        View contentView = View.inflate(mContext, R.layout.view_pop_browsing, null);

        TextView copyView = (TextView) contentView.findViewById(R.id.copy);
        TextView deleteView = (TextView) contentView.findViewById(R.id.delete);
        TextView deleteAllView = (TextView) contentView.findViewById(R.id.delete_all);
        copyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);

        // Measures the popup content with unspecified size constraints before the PopupWindow is
        // created with wrap-content dimensions.
        contentView.measure(0, 0);

        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);// 加上这两个可以使点击屏幕其他部分的时候popwindow消失

        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Places the popup's top-left corner at the horizontal centre of the row, one row height
        // above the row's top. Example: a row at screen (0, 500) that is 1080 wide and 120 tall
        // puts the popup at (540, 380).
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                (location[0] + v.getWidth() / 2),
                location[1] - v.getHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                // Copies the head word recorded at long-press as plain text, then confirms with a
                // toast.
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(currentWord);
                CommonUtil.show(mContext, "复制成功");
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.delete:
                // Deleting needs a network connection in both modes, including the logged-out
                // local delete. When logged in, the delete only goes through after the confirm
                // dialog and a server call.
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        singleDeleteDialog();
                    } else {
                        // Logged-out single delete removes the record from the local DAO, then
                        // reloads everything through initData rather than editing the list in
                        // place.
                        DicApplication.browsingHistoryBeanDao.delete(list.get(currentPosition));
                        initData();
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.delete_all:
                // Same rules as single delete: server clear after confirmation when logged in, or
                // a full local DAO wipe and reload when logged out.
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        allDelete();
                    } else {
                        DicApplication.browsingHistoryBeanDao.deleteAll();
                        initData();
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 确认后删除全部浏览记录
     */
    private void allDelete() {
        // The stored "setting_hands" flag is read fresh each time and passed to the shared delete
        // dialog.
        boolean isWeak = SettingSPUtils.getBoolean(mContext, "setting_hands");
        refreshView();
        CommonDialogUtil.showDeleteDialog(mContext, "是否删除全部浏览记录",
                getResources().getString(R.string.cancle_delete), getResources().getString(R.string.sure_delete),
                isWeak, new CommonDialogUtil.DialogListener() {
                    @Override
                    public void leftClick(View view) {
                        CommonUtil.show(mContext, "取消");
                    }

                    @Override
                    public void rightClick(View view) {
                        // Only the confirm button sends the clear request. Its outcome goes to
                        // handler_clear as what 0 (success) or what 1 (failure).
                        DicHistoryRequestUtil.clearAllUserBrowsingHistory(new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                Message message = handler_clear.obtainMessage();
                                message.what = 0;
                                message.obj = result;
                                handler_clear.sendMessage(message);
                            }

                            @Override
                            public void onFail(String e) {
                                Message message = handler_clear.obtainMessage();
                                message.what = 1;
                                message.obj = e;
                                handler_clear.sendMessage(message);
                            }
                        });
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_clear = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshView();
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    refreshView();
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler_single = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Bounds check: the list may have shrunk since the long-press, for example
                    // after a reload. Out-of-range positions are skipped instead of throwing.
                    if (list.size() != 0 && list.size() > currentPosition) {
                        list.remove(currentPosition);
                        adapter.notifyDataSetChanged();
                    }
                    refreshView();
                    break;
                case 1:
                    refreshView();
                    CommonUtil.show(mContext, "删除失败");
                    break;
            }
        }
    };

    /**
     * 确认后删除当前浏览记录
     */
    private void singleDeleteDialog() {
        boolean isWeak = SettingSPUtils.getBoolean(mContext, "setting_hands");
        refreshView();
        CommonDialogUtil.showDeleteDialog(mContext, "是否删除此条浏览记录",
                getResources().getString(R.string.cancle_delete), getResources().getString(R.string.sure_delete),
                isWeak, new CommonDialogUtil.DialogListener() {
                    @Override
                    public void leftClick(View view) {
                        CommonUtil.show(mContext, "取消");
                    }

                    @Override
                    public void rightClick(View view) {
                        DicHistoryRequestUtil.clearUserBrowsingHistory(currentId, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                Message message = handler_single.obtainMessage();
                                message.what = 0;
                                message.obj = result;
                                handler_single.sendMessage(message);
                            }

                            @Override
                            public void onFail(String e) {
                                Message message = handler_single.obtainMessage();
                                message.what = 1;
                                message.obj = e;
                                handler_single.sendMessage(message);
                            }
                        });
                    }
                });
    }

    /**
     * 刷新数据后的视图的处理
     */
    private void refreshView() {
        // Shows the no-data text only when the list is empty. It is called after every load and
        // delete path so the text matches the list.
        no_data_tv.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the spinner and opens the tapped entry. With no network it still opens the entry
        // after the toast, and openDict hides the spinner again.
        progressBar.setVisibility(View.VISIBLE);
        currentPosition = position;
        if (!NetUtil.hasNetWork(mContext)) {
            CommonUtil.show(mContext, "网络未连接");
        }
        openDict();
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog and popup and unregisters from EventBus so no events are
        // delivered to a destroyed fragment.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        if (isRegister) {
            EventBus.getDefault().unregister(this);
            isRegister = false;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // result true with pass true opens the entry. result true with pass false
                        // sends the user to EntryPayActivity. result false shows the server
                        // message in a login dialog, or a generic failure toast if there is no
                        // message.
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("pass")) {
                                    if (jsonObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        mContext.startActivity(new Intent(mContext, EntryPayActivity.class));
                                    }
                                }
                            } else {
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    CommonDialogUtil.showLoginDialog(mContext, message);
                                } else {
                                    //没有字段
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            //没有字段
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                        // The spinner is hidden after any parsed reply. If the body is not valid
                        // JSON, the exception is only printed and the spinner stays as it was.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
            }
        }
    };

    private void openDict() {
        // Chooses the detail screen by testing the entry's interprelang for substrings in a fixed
        // order, where the first match wins. Example: a value containing both "新冠" and "汉语" opens
        // XgDictActivity. Values matching nothing open SearchResultActivity.
        progressBar.setVisibility(View.GONE);
        Intent intent;
        String interprelang = list.get(currentPosition).interprelang;
        if (interprelang.contains("新冠")) {
            intent = new Intent(mContext, XgDictActivity.class);
        } else if (interprelang.contains("人名")) {
            intent = new Intent(mContext, RenmingDictActivity.class);
            // Person-name and place-name entries share one activity, told apart by the "source"
            // extra.
            intent.putExtra("source", RecommendFragment.RENMING);
        } else if (interprelang.contains("地名")) {
            intent = new Intent(mContext, RenmingDictActivity.class);
            intent.putExtra("source", RecommendFragment.DIMING);
        } else if (interprelang.contains("缩略")) {
            intent = new Intent(mContext, AbbrDictActivity.class);
        } else if (interprelang.contains("汉语")) {
            intent = new Intent(mContext, HanyuDictActivity.class);
        } else if (interprelang.contains("汉英")) {
            intent = new Intent(mContext, HanyingDictActivity.class);
        } else if (interprelang.contains("英汉")) {
            intent = new Intent(mContext, YinghanDictActivity.class);
        } else {
            intent = new Intent(mContext, SearchResultActivity.class);
        }
        LogSuperUtil.i("browsinghistory", list.get(currentPosition).itemid);
        // Every target receives the same extras: the entry's item id, its head word as the
        // keyword, and isBookMark set to true.
        intent.putExtra("itemId", list.get(currentPosition).itemid);
        intent.putExtra("keyword", list.get(currentPosition).head);
        intent.putExtra("isBookMark", true);
        startActivity(intent);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Footer load handler. Only the logged-in server mode fetches more rows. In every other
        // case the footer is stopped at once so its spinner does not keep running.
        if (NetUtil.hasNetWork(mContext)) {
            if(LoginDataUtils.isLoginState()){
                currentPage++;
                // The current sequence number is reused, not incremented, so this page counts as
                // part of the same load. A later initData makes its reply stale.
                final int seq = requestSeq;
                DicHistoryRequestUtil.getUserNoSearchBrowsingHistory(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        Message message = handler_data.obtainMessage();
                        message.what = 0;
                        message.arg1 = seq;
                        message.obj = result;
                        handler_data.sendMessage(message);
                    }

                    @Override
                    public void onFail(String e) {
                        // The page number is lowered only if no reload has happened since. A
                        // failed page 3 then returns currentPage to 2, so the next footer load
                        // asks for page 3 again, while a reload's reset to page 1 is left
                        // untouched.
                        if (seq == requestSeq) {
                            currentPage--;
                        }
                        Message message = handler_data.obtainMessage();
                        message.what = 1;
                        message.arg1 = seq;
                        message.obj = e;
                        handler_data.sendMessage(message);
                    }
                });
            }else{
                // Logged-out history is already fully loaded by initData, so there is nothing more
                // to fetch.
                mPullRefreshView.onFooterLoadFinish();
            }
        } else {
            mPullRefreshView.onFooterLoadFinish();
            CommonUtil.show(mContext, "网络未连接");
        }
    }
}
