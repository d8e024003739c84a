/*
 * Shows the user's word-lookup history as a paged list with copy and delete actions. When logged
 * in, pages of 10 come from the server through DicHistoryRequestUtil, and each callback posts a
 * Message to a Handler that parses the JSON and appends rows to the shared list. When logged out,
 * the whole history is read from the local DAO and ordered by id, newest first. Long-pressing a
 * row records its position, id and word, which the popup actions and delete dialogs use later.
 * Tapping a row posts the word as a sticky QueryHistoryEvent. LoginEvent and sticky
 * RefreshQueryHis events trigger a reload, and EventBus registration spans from initView to
 * onDestroy.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.QueryListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.QueryHistoryEvent;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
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
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 查询历史界面
 */
public class QueryHistoryFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,View.OnClickListener, AdapterView.OnItemClickListener,
                                                                    AbPullToRefreshView.OnFooterLoadListener
{
    private Context mContext;
    /**
     * Backing data for the adapter. Both the handlers and the local-database branch change it in
     * place, so each change must be followed by notifyDataSetChanged on whichever adapter is
     * current.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    private TextView no_data_tv;
    private ListView listView;
    /**
     * currentWord, currentId and currentPosition are filled by onItemLongClick and then read by
     * the copy, delete and single-delete paths.
     */
    private String currentWord;
    private Long currentId;
    private int currentPosition;
    /**
     * One-based page number sent to the server. initData resets it to 1 and onFooterLoad advances
     * it by one per footer load.
     */
    private int currentPage;
    /**
     * Incremented on every reload; replies that carry an older value are not applied.
     */
    private int requestSeq;
    private int count;
    private AbPullToRefreshView mPullRefreshView;

    private PopupWindow mPopWindow;
    private QueryListViewAdapter adapter;

    /**
     * Keeps initView from registering a second time if the view is inflated again while the same
     * fragment instance lives on.
     */
    private boolean isRegister = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; the views and helper calls below use it as their
        // Context.
        this.mContext = mActivity;
    }

    @Override
    public View initView()
    {
        View view = View.inflate(mContext, R.layout.fragment_query, null);
        listView = (ListView)view.findViewById(R.id.listview);
        no_data_tv = (TextView) view.findViewById(R.id.no_data_fragment_query_tv);
        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        //初始化
        mPullRefreshView.setPullRefreshEnable(false);//下拉刷新禁用
        // The only way to load more is pulling the footer, which calls onFooterLoad for the next
        // page.
        mPullRefreshView.setOnFooterLoadListener(this);
        mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        adapter = new QueryListViewAdapter(mContext, list);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Registration happens only after the adapter is attached, because a sticky
        // RefreshQueryHis can be delivered during register() and run initData right away.
        if(!isRegister)
        {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Override
    public void initData()
    {
        super.initData();
        // The list is emptied before any fetch because server replies are appended to it, not
        // swapped in.
        list.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        // The new sequence value makes any reply still in flight from an earlier reload or footer
        // load stale, so handler_data ignores it.
        final int seq = ++requestSeq;
        // The local-database branch is nested inside this check, so with no network nothing
        // reloads, even when logged out, and only a toast is shown.
        if(NetUtil.hasNetWork(mContext))
        {
            //判断是否登录
            if(LoginDataUtils.isLoginState())
            {
                // Requests page 1 with a page size of "10". Both callbacks only build a Message
                // tagged with seq, and all list changes happen in handler_data.
                DicHistoryRequestUtil.getUserNoSearchQueryHistory(currentPage, "10",new OkHttpUtil.MyOkHttpCallBack()
                {
                    @Override
                    public void onSucc(String response)
                    {
                        Message message = handler_data.obtainMessage();
                        message.what = 0;
                        message.arg1 = seq;
                        message.obj = response;
                        handler_data.sendMessage(message);
                    }

                    @Override
                    public void onFail( String e) {
                        Message message = handler_data.obtainMessage();
                        message.what = 1;
                        message.arg1 = seq;
                        message.obj = e;
                        handler_data.sendMessage(message);
                    }
                });
            }
            else
            {
                list.clear();
                list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
                // The loop below moves rows to the front in ascending id order, so the largest id
                // ends up first. For example, ids [3,1,2] are reversed to [2,1,3], then moving ids
                // 1, 2 and 3 to the front in turn gives [1,2,3], [2,1,3] and finally [3,2,1].
                Collections.reverse(list);//数据库获取的list逆排序
                ArrayList<Long> idList = new ArrayList<>();
                for(int i = 0; i < list.size(); i++)
                {
                    idList.add(list.get(i).id);
                }
                Collections.sort(idList);
                for(int i = 0; i <idList.size(); i++)
                {
                    for(int j = 0; j < list.size(); j++)
                    {
                        if(list.get(j).id.equals(idList.get(i)))
                        {
                            QueryHistoryBean b = list.get(j);
                            list.remove(b);
                            list.add(0, b);
                        }
                    }
                }
                // A new adapter replaces the one from initView, and handler_data and the delete
                // handlers use the field, so they work on this one.
                adapter = new QueryListViewAdapter(mContext, list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                refreshView();
            }
        }
        else
        {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    //刷新view
    private void refreshView()
    {
        // Shows the empty-state text exactly when the list has no rows.
        no_data_tv.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener()
    {
        super.initListener();
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Stale replies still finish the footer animation, so a superseded footer load never
            // leaves the spinner running.
            if(msg.arg1 != requestSeq)
            {
                mPullRefreshView.onFooterLoadFinish();
                return;
            }
            switch (msg.what)
            {
                case 0://请求成功
                    String o = (String)msg.obj;
                    try {
                        // Rows are added only when result is true, data.total is present and
                        // non-zero, and rows exists. A reply that fails any check adds nothing,
                        // but the footer still finishes and the empty view is updated.
                        JSONObject jsonObject = new JSONObject(o);
                        if(jsonObject.has("result"))
                        {
                            if(jsonObject.getBoolean("result"))
                            {
                                if(jsonObject.has("data"))
                                {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    if(object.has("total"))
                                    {
                                        count = object.getInt("total");
                                        LogSuperUtil.i("TAg", ""+count);
                                        if(count != 0 && object.has("rows"))
                                        {
                                            JSONArray array = object.getJSONArray("rows");
                                            // Rows are appended after rows already shown, so page
                                            // 2 follows page 1. If a row throws JSONException, the
                                            // rows added before it stay in the list.
                                            for(int i = 0; i < array.length(); i++)
                                            {
                                                JSONObject jsonObject1 = (JSONObject) array.get(i);
                                                // Gson maps each row object onto QueryHistoryBean by
                                                // field name; null results are skipped.
                                                QueryHistoryBean q = new Gson().fromJson(jsonObject1.toString(), QueryHistoryBean.class);
                                                if(q != null)
                                                {
                                                    list.add(q);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    listView.setEmptyView(no_data_tv);//如果list为空,会自动设置空view
                    mPullRefreshView.onFooterLoadFinish();
                    refreshView();
                    break;
                // A failed request leaves the list untouched. For footer loads, the page number
                // has already been rolled back in onFail.
                case 1://请求失败
                    mPullRefreshView.onFooterLoadFinish();
                    refreshView();
                    break;
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        currentPosition = position;
        // The id and word are taken from the same position that the popup's actions will later act
        // on.
        currentId = list.get(currentPosition).id;
        showPopwindow(view);
        currentWord = list.get(currentPosition).word;
        // Returning true consumes the long press, so onItemClick does not fire for the same touch.
        return true;
    }

    //长按popwindow
    private void showPopwindow(View view)
    {
        View contentView = View.inflate(mContext, R.layout.view_pop_browsing, null);
        TextView copy = (TextView) contentView.findViewById(R.id.copy);
        TextView delete = (TextView) contentView.findViewById(R.id.delete);
        TextView delete_all = (TextView) contentView.findViewById(R.id.delete_all);
        copy.setOnClickListener(this);
        delete.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        contentView.measure(0,0);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);  //获取焦点
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);  //添加弹出、弹入的动画
        // Places the popup's top-left corner at the horizontal centre of the pressed row, one row
        // height above the row's top edge.
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+view.getWidth()/2, location[1]-view.getHeight());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.copy://复制
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the word recorded at long-press time, not whatever row is under the
                // popup.
                cm.setText(currentWord);
                CommonUtil.show(mContext, "复制成功");
                if (mPopWindow.isShowing())
                {
                    mPopWindow.dismiss();// 关闭
                }
                break;
            case R.id.delete://删除
                // Deleting also needs a network even for local history. Logged in, it asks for
                // confirmation before calling the server; logged out, it deletes the bean straight
                // from the DAO and reloads everything.
                if(NetUtil.hasNetWork(mContext))
                {
                    if(LoginDataUtils.isLoginState())
                    {
                        singleDeleteDialog();
                    }
                    else
                    {
                        DicApplication.queryHistoryBeanDao.delete(list.get(currentPosition));
                        initData();
                    }
                }
                else
                {
                    CommonUtil.show(mContext, "网络未连接");
                }
                // The popup is dismissed on every path, including the no-network path, while the
                // confirmation dialog is opened separately.
                if (mPopWindow.isShowing())
                {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.delete_all://全部删除
                if(NetUtil.hasNetWork(mContext))
                {
                    if(LoginDataUtils.isLoginState())
                    {
                        allDelete();
                    }
                    else
                    {
                        DicApplication.queryHistoryBeanDao.deleteAll();
                        initData();
                    }
                }
                else
                {
                    CommonUtil.show(mContext, "网络未连接");
                }
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
        }
    }

    //删除全部
    private void allDelete()
    {
        // The saved "setting_hands" preference is passed to the dialog as isLeft; the listener
        // below expects the cancel action on the left button and the confirm action on the right.
        boolean isLeft = SettingSPUtils.getBoolean(mContext, "setting_hands");
        CommonDialogUtil.showDeleteDialog(mContext, "是否删除全部查询记录", getResources().getString(R.string
            .cancle_delete), getResources().getString(R.string.sure_delete), isLeft, new CommonDialogUtil.DialogListener()
        {
            @Override
            public void leftClick(View v) {
                CommonUtil.show(mContext, "取消");
            }

            @Override
            public void rightClick(View v) {
                // Only the right button sends the clear-all request, and its result is handed to
                // handler_clear.
                DicHistoryRequestUtil.clearAllUserQueryHistory(new OkHttpUtil.MyOkHttpCallBack()
                {
                    @Override
                    public void onSucc(String response) {
                        Message message = handler_clear.obtainMessage();
                        message.what = 0;
                        message.obj = response;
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
    private Handler handler_clear = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Any call that reaches onSucc is handled as success: the local list is emptied
                // without reading the response body or fetching again.
                case 0:
                    //成功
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

    //删除单条
    private void singleDeleteDialog()
    {
        // Same dialog pattern as allDelete, but it deletes the single record whose id was saved by
        // the last long press.
        boolean isLeft = SettingSPUtils.getBoolean(mContext, "setting_hands");
        CommonDialogUtil.showDeleteDialog(mContext, "是否删除此条查询记录", getResources().getString(R.string.cancle_delete),getResources().
            getString(R.string.sure_delete), isLeft, new CommonDialogUtil.DialogListener() {
            @Override
            public void leftClick(View v) {
                CommonUtil.show(mContext, "取消");
            }

            @Override
            public void rightClick(View v) {
                DicHistoryRequestUtil.clearUserQueryHistory(currentId,new OkHttpUtil.MyOkHttpCallBack()
                {
                    @Override
                    public void onSucc(String response) {
                        Message message = handler_single.obtainMessage();
                        message.what = 0;
                        message.obj = response;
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

    @SuppressLint("HandlerLeak")
    private Handler handler_single = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Removes the remembered row only when that index is still inside the list, so
                    // an index past the end is skipped instead of throwing.
                    if(list.size() != 0)
                    {
                        if(list.size()>currentPosition)
                        {
                            list.remove(currentPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    refreshView();
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    refreshView();
                    break;
            }
        }
    };

    /**
     * Non-sticky, so only login events posted while the fragment is registered reload the history.
     */
    @Subscribe(sticky = false,threadMode = ThreadMode.MainThread)
    public void onEvent(LoginEvent event)
    {
        if(NetUtil.hasNetWork(mContext))
        {
            initData();
        }
        else
        {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Sticky, so the last RefreshQueryHis posted before registration is delivered as soon as
     * initView registers, which can start a reload by itself.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refresh(RefreshQueryHis q)
    {
        if(NetUtil.hasNetWork(mContext))
        {
            initData();
        }
        else
        {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String word = list.get(position).word;
        // Posted sticky so a subscriber that registers after this tap still receives the word.
        EventBus.getDefault().postSticky(new QueryHistoryEvent(word));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view)
    {
        if(NetUtil.hasNetWork(mContext))
        {
            // The page number is advanced before the request, and onFail takes it back.
            currentPage++;
            // Reuses the current sequence value without incrementing it, so this page counts as
            // part of the current reload and is discarded if initData runs again first.
            final int seq = requestSeq;
            if(LoginDataUtils.isLoginState())
            {
                DicHistoryRequestUtil.getUserNoSearchQueryHistory(currentPage, "10",new OkHttpUtil.MyOkHttpCallBack()
                {
                    @Override
                    public void onSucc(String response) {
                        Message message = handler_data.obtainMessage();
                        message.what = 0;
                        message.arg1 = seq;
                        message.obj = response;
                        handler_data.sendMessage(message);
                    }

                    @Override
                    public void onFail(String e) {
                        // The rollback happens only if no reload happened in between. Otherwise
                        // initData has already reset the page to 1, and decrementing would push it
                        // to 0.
                        if(seq == requestSeq)
                        {
                            currentPage--;
                        }
                        Message message = handler_data.obtainMessage();
                        message.what = 1;
                        message.arg1 = seq;
                        message.obj = e;
                        handler_data.sendMessage(message);
                    }
                });
            }
            else
            {
                // Local history is loaded in full by initData, so a footer load while logged out
                // just stops the spinner.
                mPullRefreshView.onFooterLoadFinish();
            }
        }
        else
        {
            mPullRefreshView.onFooterLoadFinish();
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPopWindow != null)
        {
            mPopWindow.dismiss();
        }
        if(isRegister)
        {
            // Unregisters so EventBus stops delivering events to a fragment that has been
            // destroyed.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Copying into a HashSet drops elements that compare equal, but the order is not kept: for
     * example [a, b, a] comes back as two elements in no fixed order.
     */
    public static void removeDuplicate(ArrayList arrayList)
    {
        HashSet h = new HashSet(arrayList);
        arrayList.clear();
        arrayList.addAll(h);
    }
}
