/*
 * Shows a list of collocation entries for one headword and language, both read from the launching
 * Intent. getDapeiData requests pages of 128 dictionary rows through HomeODataUtil and chains the
 * next request from each success callback, adding every row as a DapeiBean to dapeiBeans. Only
 * after the last page does initDapeiData attach the adapter and hide the progress bar. Tapping an
 * entry opens SearchResultActivity for that item's id and headword, and handler_open turns
 * permission replies into that same open or into a notice, a login dialog or a pay screen.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.DapeiAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.DapeiBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class DapeiListActivity extends BaseActivity {
    /**
     * Both come from Intent extras; if either is missing, no request is made.
     */
    String lang, keyword;//语种、关键字
    private ImageView back;
    private TextView title;
    /**
     * Zero-based number of the next page; it also sets the offset of each request (pageIndex *
     * 128).
     */
    private int pageIndex;
    private ScrollListView dapeiList;
    private ArrayList<DapeiBean> dapeiBeans;
    private ProgressBar progressBar;
    private DapeiAdapter adapter;
    /**
     * The entry last tapped, used by openDict both directly and after a successful permission
     * reply.
     */
    private int currentPosition;

    /**
     * Message codes: 0 carries a JSON reply string, 1 means the permission request failed, and 2
     * means the user is not logged in.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result_open = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result_open);
                        if (jsonObject.has("result")) {
                            // Only "result" true with "pass" true opens the entry, and "pass"
                            // false opens the pay screen; "result" true without "pass" does
                            // nothing, and "result" false shows the reply's "message" in a login
                            // dialog when present.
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
                case 2:
                    CommonUtil.show(mContext, "请先登录");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapei);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        dapeiBeans = new ArrayList<>();
        dapeiList = (ScrollListView) findViewById(R.id.list_dapei_activity);
        adapter = new DapeiAdapter(mContext, dapeiBeans);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        back = (ImageView) findViewById(R.id.back_view_back_title);
        title = (TextView) findViewById(R.id.title_view_back_title);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        lang = getIntent().getStringExtra("lang");
        keyword = getIntent().getStringExtra("keyword");

        title.setText("搭配列表");
        if (lang == null || keyword == null) {
            return;
        }
        if (NetUtil.hasNetWork(mContext)) {
            getDapeiData(pageIndex);

        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    @Override
    protected void initListener() {

        // The network check happens before currentPosition is stored, so a tap while offline
        // changes nothing.
        dapeiList.setOnItemClickListener((parent, view, position, id) -> {
            if (NetUtil.hasNetWork(mContext)) {
                currentPosition = position;
                openDict();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openDict() {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        // The bounds check means a position beyond the loaded entries opens nothing.
        if (dapeiBeans.size() > currentPosition) {
            intent.putExtra("itemId", dapeiBeans.get(currentPosition).itemId);
            intent.putExtra("keyword", dapeiBeans.get(currentPosition).headword);
            intent.putExtra("isBookMark",true);
            startActivity(intent);
        }

    }

    private void getDapeiData(int from) {
        // The page size is also the step for the offset: page 0 asks from row 0, page 1 from row
        // 128, and so on.
        int select = 128;
        //把关键字中的 # $去掉
        String newKeyword = keyword.replace("#", "").replace("$", "");
        // Single quotes in the language and keyword are doubled, so a value like "it's" stays
        // inside its quoted literal; the headword is compared against "*" followed by the keyword.
        HomeODataUtil.getDict("LANG = '" + lang.replace("'", "''") + "' and HEADWORD = '*" + newKeyword.replace("'", "''") + "'", select, from * select, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "搭配list data=" + result);
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                // If parsing fails or Count is zero, nothing more happens: the adapter is never
                // attached and the progress bar stays visible.
                if (bean != null) {
                    int count = bean.Count;
                    if (count > 0) {
                        LogSuperUtil.i("Tag", "搭配list count=" + count);

                        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                        if (rows != null) {
                            for (JournalListBean.JournalBean journal : rows) {
                                // Each row's Cells are parsed into a ProjectsBean, which takes the
                                // row's Id and Type before its fields are copied into a DapeiBean.
                                ProjectsBean projectsBean = GsonUtils.parse2Class(journal.Cells, ProjectsBean.class);
                                projectsBean.itemId = journal.Id;
                                projectsBean.itemtype = journal.Type;
                                DapeiBean dapeiBean = new DapeiBean();
                                dapeiBean.itemId = projectsBean.itemId;
                                dapeiBean.headword = projectsBean.HEADWORD.replace("#", "").replace("$", "");
                                dapeiBean.lang = projectsBean.LANG;
                                dapeiBean.snapshot = projectsBean.SNAPSHOT;
                                dapeiBeans.add(dapeiBean);
                            }
                        }
                        // For example, with Count 300: after page 0, pageIndex is 1 and 128 < 300,
                        // so page 1 loads; then 256 < 300, so page 2 loads; then 384 is not below
                        // 300, so the list is shown with all 300 rows.
                        pageIndex++;
                        if (pageIndex * select < count) {
                            getDapeiData(pageIndex);
                        } else {
                            //全部搞完了
                            initDapeiData();
                        }

                    } else {
                        LogSuperUtil.i("Tag", "搭配无数据");
                    }
                }


            }

            @Override
            public void onFail(String failCode) {
                LogSuperUtil.i("Tag", "搭配list fail=" + failCode);
                // A failure on any page stops the chain; rows from earlier pages stay in
                // dapeiBeans but are never shown.
                progressBar.setVisibility(View.GONE);
                CommonUtil.show(mContext, "获取数据失败");
            }
        });
    }

    private void initDapeiData() {
        // A new adapter is built over the filled dapeiBeans and attached at this point, so the
        // list appears all at once.
        adapter = new DapeiAdapter(mContext, dapeiBeans);
        dapeiList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
}
