/*
 * Lists literature results for a search keyword in pages of 10. A sticky SearchResultEvent,
 * handled only on its first delivery, stores the keyword and requests the first page.
 * CnkiLiterature.getAlmanacs answers through mHandler with a Bundle whose "result" JSON is parsed
 * and appended to the list the adapter shows. The load-more button asks for the next page only
 * while the server's total count exceeds the offset reached. Tapping a row starts a named activity
 * in another app with the row's Id and Type, or opens a download page when that app is missing.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.LiteratureListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.LiteratureBean;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.CnkiLiterature;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 文献页面
 */
public class LiteratureFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private CustomListView listView;
    private LiteratureListViewAdapter adapter;
    private ArrayList<LiteratureBean> list;
    private TextView loadMore;
    private ProgressBar progressBar;
    /**
     * Zero-based page index; the request offset is currentCount * 10. count holds the total from
     * the latest response.
     */
    private int currentCount = 0;
    private int count;
    private String keyword;
    private boolean isRegister = false;
    /**
     * Once set, later SearchResultEvents are ignored for this fragment instance, so its keyword
     * never changes.
     */
    private boolean received = false;

    private String packname = "com.drarorel.android.cnkimobile";
    /**
     * Class name used together with packname to build an explicit ComponentName for the launch.
     */
    private String activity = "com.drarorel.android.cnkimoble.activity.SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = mActivity;

    }

    /**
     * 收到检索关键字后加载第一页(只处理一次)
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(SearchResultEvent searchLiteratureBean) {
        if (!received) {
            keyword = searchLiteratureBean.keyword;
            // The button is hidden and the list emptied before the first page is requested. No
            // adapter refresh happens here.
            loadMore.setVisibility(View.GONE);
            list.clear();
            currentCount = 0;

            // received is set even when offline, so the event is not handled again once the
            // network returns.
            if (NetUtil.hasNetWork(mContext)) {
                getData();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
            received = true;
        }

    }

    private void getData() {
        try {
            // Page 0 asks for 10 rows at offset 0; page 2 would use offset 20. If the encoding
            // exception is thrown, no request is made and the handler is never called.
            CnkiLiterature.getAlmanacs(mHandler, keyword, 10, currentCount * 10);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图并注册EventBus
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_literature, null);
        // The list is created only once, so it survives view re-creation. The adapter in initData
        // wraps this same object.
        if (list == null) {
            list = new ArrayList<>();
        }
        listView = (CustomListView) view.findViewById(R.id.listview_literature);
        loadMore = (TextView) view.findViewById(R.id.load_more);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Registration comes after the views exist because a sticky event can be delivered during
        // register(), and getEvent uses loadMore and list.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }

    /**
     * 初始化
     */
    @Override
    public void initData() {
        super.initData();

        adapter = new LiteratureListViewAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void initListener() {
        super.initListener();

        //更多点击事件
        loadMore.setOnClickListener(this);

        //item点击事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LiteratureBean bean = (LiteratureBean) parent.getItemAtPosition(position);
            LogSuperUtil.i("Tag",bean.toString());
            if (checkPackInfo(packname)) {
                LogSuperUtil.i("Tag",keyword);
                ComponentName comp = new ComponentName(packname, activity);
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.putExtra("from","cnkidict");
                intent.putExtra("fileId",bean.Id);
                intent.putExtra("type",bean.Type);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "未安装全球学术快报,前往下载", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("http://m.download.example/app/index.html");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    /**
     * 检查包是否存在
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * load more 点击事件
     */
    public void loadMore() {
        // Example: count is 35 and the first page filled the list to 10. Clicks then request
        // offsets 10, 20 and 30, the last returning 5 rows. On the next click, currentCount
        // becomes 4 and 35 > 40 fails, so no request is made. currentCount is incremented even in
        // that case.
        progressBar.setVisibility(View.VISIBLE);

        currentCount++;
        // A request is made only when at least one full page is already loaded and the total
        // reported by the server is larger than the new offset.
        if (list.size() > 9) {
            if (count > currentCount * 10) {
                try {
                    CnkiLiterature.getAlmanacs(mHandler, keyword, 10, currentCount * 10);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // 没有更多数据时不会有回调，需自行隐藏进度条
        progressBar.setVisibility(View.GONE);

    }

    /**
     * 根据返回的结果更新页面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result");

            JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
            if(bean != null){
                count = bean.Count;

                ArrayList<JournalListBean.JournalBean> journals = bean.Rows;
                if (journals != null){
                    for (JournalListBean.JournalBean b : journals) {
                        LiteratureBean cnkiBook = GsonUtils.parse2Class(b.Cells, LiteratureBean.class);
                        cnkiBook.Type = b.Type;
                        list.add(cnkiBook);
                    }
                }
            }

            if (list.size() > 0) {
                adapter.notifyDataSetChanged();
                loadMore.setVisibility(View.VISIBLE);
            } else {
                loadMore.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more:
                // Paging is attempted only with a network; otherwise a toast is shown and
                // currentCount is left unchanged.
                if (NetUtil.hasNetWork(mContext)) {
                    loadMore();
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered, since unregistering an object that was never
        // registered is not needed.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
