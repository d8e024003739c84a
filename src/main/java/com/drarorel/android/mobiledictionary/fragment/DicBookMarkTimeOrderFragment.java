/*
 * Shows the signed-in user's collected dictionary entries in a list, loaded from the server ten
 * rows per request, and lets the user open, copy or delete them. Network callbacks never touch
 * views themselves; they post Messages to Handlers, which parse the JSON or change the list and
 * then refresh the adapter. A long press records the row in fields and opens a popup whose buttons
 * are handled by onClick, which reads those fields. A successful delete posts a sticky
 * RefreshCollectEvent, which this fragment also subscribes to, so the list is reloaded from page
 * 1. Footer loads raise currentPage and lower it again when the request fails.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.adapter.DicBookMarkTimeOrderListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.RefreshCollectEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down refresh is switched off in initView, so the footer gesture is the only paging trigger;
 * the click listener is shared by the three popup buttons.
 */
public class DicBookMarkTimeOrderFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

    private ListView listView;
    private DicBookMarkTimeOrderListViewAdapter adapter;
    /**
     * Cleared and refilled from page 1 by getCollectData, appended to by footer loads, and indexed
     * by currentPosition in the tap, delete and open paths.
     */
    private ArrayList<DicBookMarkBean> list = new ArrayList<>();
    private Context mContext;
    private PopupWindow mPopWindow;
    private TextView noData;
    /**
     * currentPosition, currentWord and currentId are set together on a long press (a tap sets only
     * the position) and are read later by the popup buttons, the delete confirmation and openDict.
     */
    private int currentPosition;
    private String currentWord;
    private int currentId;
    /**
     * Page last requested: 1 after a reload, raised by each footer load and lowered back when that
     * load fails.
     */
    private int currentPage;
    private AbPullToRefreshView mPullRefreshView;
    /**
     * Makes onCreate register with EventBus once per instance and lets onDestroy unregister only
     * after a registration.
     */
    private boolean isRegister = false;
    /**
     * Holds the last "total" the server reported; zero makes handler_data clear the list and show
     * the empty text.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        // Registering here, before the view exists, may deliver a pending sticky event at once,
        // which is why getCollectData checks the adapter for null.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
    }

    /**
     * As a sticky subscriber it receives live posts from the delete handlers and the most recent
     * sticky RefreshCollectEvent on registration; each one reloads page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void onEvent(RefreshCollectEvent event) {
        getCollectData();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_time_order, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter is built over the list field; later code changes that list and calls
        // notifyDataSetChanged instead of handing the adapter new data.
        adapter = new DicBookMarkTimeOrderListViewAdapter(list, mContext);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        // Reloads come only from initData and RefreshCollectEvent, not from pulling down.
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.setOnFooterLoadListener(this);
        mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        currentPage = 1;
        if (NetUtil.hasNetWork(mContext)) {
            getCollectData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
        adapter.notifyDataSetChanged();
    }

    private void getCollectData() {
        // The list is emptied before the request returns, and the adapter is notified at once.
        // Resetting the page to 1 makes the next footer load ask for page 2.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        // When logged out, only a toast is shown and the list stays empty, because it was cleared
        // above.
        if (LoginDataUtils.isLoginState()) {

            // These messages leave arg1 at 0, so a failed first-page load never changes
            // currentPage, unlike a footer load.
            UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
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
            CommonUtil.show(mContext, "未登录");
            LogSuperUtil.i("Tag", "未登录");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Returning true consumes the press so no tap fires as well; the row is recorded before
        // the popup opens because the popup's buttons read these fields.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                currentWord = list.get(position).head;
                currentId = list.get(position).id;
                showPopwindow(view);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                openDict();
            }
        });
    }

    /**
     * Builds a new popup for each long press and keeps it in mPopWindow, so onClick and onDestroy
     * can dismiss it.
     */
    private void showPopwindow(View view) {
        View showView = View.inflate(mContext, R.layout.view_pop_browsing, null);
        TextView copy = (TextView) showView.findViewById(R.id.copy);
        TextView delete = (TextView) showView.findViewById(R.id.delete);
        TextView deleteAll = (TextView) showView.findViewById(R.id.delete_all);
        copy.setOnClickListener(this);
        delete.setOnClickListener(this);
        deleteAll.setOnClickListener(this);
        // 调用popupWindow弹出来popupWindow里面的view的内容要显示全必须要调用这个方法才行
        showView.measure(0, 0);
        // The last constructor argument already makes the popup focusable.
        mPopWindow = new PopupWindow(showView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);// 加了这个popupwindow可以点返回键消失
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 要为popupwindow设置一个背景才有效
        mPopWindow.setOutsideTouchable(true);
        // 计算坐标
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Puts the popup's top-left corner at the row's horizontal midpoint, one row height above
        // the row; for example, a 1080 by 120 row at screen (0, 600) gives a popup at (540, 480).
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2,
                location[1] - view.getHeight());
    }

    /**
     * 单条删除确认对话框
     */
    private void singleDeleteDialog() {
        // The "setting_hands" flag is passed to the dialog unchanged; what it changes is decided
        // inside CommonDialogUtil.
        boolean isHands = SettingSPUtils.getBoolean(mContext, "setting_hands");
        CommonDialogUtil.showDeleteDialog(mContext,
                "是否删除此条收藏记录",
                getResources().getString(R.string.cancle_delete),
                getResources().getString(R.string.sure_delete),
                isHands, new CommonDialogUtil.DialogListener() {
                    @Override
                    public void leftClick(View view) {
                        CommonUtil.show(mContext, "取消");
                    }

                    @Override
                    public void rightClick(View view) {
                        // currentId is read when the user confirms; the result reaches
                        // handler_single with what 0 for success and 1 for failure.
                        LogSuperUtil.i("Tag", currentId + "");
                        UserCollectRequestUtil.deleteSingleDicCollect(currentId, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String data) {
                                Message message = handler_single.obtainMessage();
                                message.what = 0;
                                message.obj = data;
                                handler_single.sendMessage(message);
                            }

                            @Override
                            public void onFail(String data) {
                                Message message = handler_single.obtainMessage();
                                message.what = 1;
                                message.obj = data;
                                handler_single.sendMessage(message);
                            }
                        });
                    }
                });
    }

    /**
     * Same confirmation flow as singleDeleteDialog, but confirming calls deleteAllDicCollect and
     * routes the result to handler_clear.
     */
    private void allDelete() {
        boolean isHands = SettingSPUtils.getBoolean(mContext, "setting_hands");
        CommonDialogUtil.showDeleteDialog(mContext,
                "是否删除全部收藏记录",
                getResources().getString(R.string.cancle_delete),
                getResources().getString(R.string.sure_delete),
                isHands, new CommonDialogUtil.DialogListener() {
                    @Override
                    public void leftClick(View view) {
                        CommonUtil.show(mContext, "取消");
                    }

                    @Override
                    public void rightClick(View view) {
                        UserCollectRequestUtil.deleteAllDicCollect(new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String data) {
                                Message message = handler_clear.obtainMessage();
                                message.what = 0;
                                message.obj = data;
                                handler_clear.sendMessage(message);
                            }

                            @Override
                            public void onFail(String data) {
                                Message message = handler_clear.obtainMessage();
                                message.what = 1;
                                message.obj = data;
                                handler_clear.sendMessage(message);
                            }
                        });
                    }
                });
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * fragment, so the list and adapter are changed only on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_single = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The bounds check stops remove from throwing if the list has shrunk since the
                    // long press; for example, with 3 rows and currentPosition 3, no row is
                    // removed locally.
                    if (list.size() != 0 && list.size() > currentPosition) {
                        list.remove(currentPosition);
                        adapter.notifyDataSetChanged();
                    }
                    CommonUtil.show(mContext, "删除成功");
                    // This fragment's own onEvent receives the event, clears the list and reloads
                    // page 1, so the local removal only shows until that reload arrives.
                    EventBus.getDefault().postSticky(new RefreshCollectEvent());
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    break;
            }
        }
    };

    /**
     * On success it empties the list and shows the empty text at once; the sticky event then
     * reloads, and the view follows the server's answer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_clear = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    CommonUtil.show(mContext, "删除成功");
                    noData.setVisibility(View.VISIBLE);
                    EventBus.getDefault().postSticky(new RefreshCollectEvent());
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                //复制
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the recorded headword on the clipboard as plain text.
                cmb.setText(currentWord);
                CommonUtil.show(mContext, "复制成功");
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.delete:
                //单删
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        singleDeleteDialog();
                        if (mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    } else {
                        CommonUtil.show(mContext, "未登录");
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
                break;
            case R.id.delete_all:
                //全删
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        allDelete();
                        if (mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    } else {
                        CommonUtil.show(mContext, "未登录");
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }

                break;
        }
    }

    /**
     * The page is raised before the request; arg1 = 1 marks the messages as footer loads so
     * handler_data can undo the increment on failure. When offline or logged out,
     * onFooterLoadFinish is called here because no handler message will arrive to stop the footer.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        LogSuperUtil.i("Tag", "?????");

        if (NetUtil.hasNetWork(mContext)) {
            if (LoginDataUtils.isLoginState()) {
                currentPage++;
                UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String data) {
                        Message message = handler_data.obtainMessage();
                        message.what = 0;
                        message.arg1 = 1;
                        message.obj = data;
                        handler_data.sendMessage(message);
                    }

                    @Override
                    public void onFail(String data) {
                        Message message = handler_data.obtainMessage();
                        message.what = 1;
                        message.arg1 = 1;
                        message.obj = data;
                        handler_data.sendMessage(message);
                    }
                });
            } else {
                mPullRefreshView.onFooterLoadFinish();
                CommonUtil.show(mContext, "未登录");
            }
        } else {
            mPullRefreshView.onFooterLoadFinish();
            CommonUtil.show(mContext, "网络未连接");
        }

    }

    /**
     * what 0 carries the JSON body. If result is true, a data.total of 0 clears the list and shows
     * the empty text, and a positive total hides it and appends the rows. If result is false, or
     * what is 1, currentPage is lowered again for footer loads. Both paths end with
     * onFooterLoadFinish.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result0 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result0);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("data")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    if (object.has("total")) {
                                        count = object.getInt("total");
                                        if (count == 0) {
                                            list.clear();
                                            noData.setVisibility(View.VISIBLE);
                                        } else {
                                            noData.setVisibility(View.GONE);
                                            if (object.has("rows")) {
                                                JSONArray rows = object.getJSONArray("rows");
                                                for (int i = 0; i < rows.length(); i++) {
                                                    JSONObject row = (JSONObject) rows.get(i);
                                                    // Gson maps each row's JSON text to a
                                                    // DicBookMarkBean.
                                                    DicBookMarkBean bean = new Gson().fromJson(row.toString(), DicBookMarkBean.class);

                                                    // Any row already in the list with the same itemid
                                                    // is removed before the new one is appended, so a
                                                    // repeated entry moves to the end instead of
                                                    // appearing twice; for example, itemids [a, b, c]
                                                    // plus a new b gives [a, c, b].
                                                    if (bean != null) {
                                                        // 移除已存在的相同词条，避免重复
                                                        for (int k = 0; k < list.size(); k++) {
                                                            if (list != null && list.size() > k && list.get(k).itemid.equals(bean.itemid)) {
                                                                list.remove(k);
                                                                // Stepping k back after a removal makes the loop
                                                                // check the element that shifted into slot k.
                                                                k--;
                                                            }
                                                        }
                                                        list.add(bean);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Only footer loads (arg1 1) undo the page increment, and the
                                // guard keeps currentPage from going below 1.
                                if (msg.arg1 == 1 && currentPage > 1) {
                                    currentPage--;
                                }
                                CommonUtil.show(mContext, "服务器异常");
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; the adapter refresh and the footer
                        // finish below still run.
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();


                    mPullRefreshView.onFooterLoadFinish();
                    break;
                case 1:
                    if (msg.arg1 == 1 && currentPage > 1) {
                        currentPage--;
                    }
                    CommonUtil.show(mContext, "获取收藏记录数据失败");
                    mPullRefreshView.onFooterLoadFinish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the headword and itemid of the row at currentPosition to the search result screen,
     * with isBookMark set to false.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("isBookMark", false);
        intent.putExtra("keyword", list.get(currentPosition).head);
        intent.putExtra("itemId", list.get(currentPosition).itemid);
        startActivity(intent);
    }

    /**
     * Dismisses any open popup before the fragment goes away, then stops event delivery if it was
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles a permission answer. If result is true, pass true shows a toast and calls openDict,
     * and pass false opens EntryPayActivity. If result is false, it shows the server's message in
     * a login dialog, or a failure toast when there is no message. A missing result key or what 1
     * also gives the failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(result);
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
            }
        }
    };
}
