/*
 * Keeps one list shared with the adapter. A logged-in user fills it from paged server requests; a
 * guest fills it from the local store in one go. Paging uses three fields: page (the next page to
 * ask for), total (the server's count) and loading (a request is in flight). Scrolling to the last
 * row asks for the next page while fewer than total rows are loaded. For a guest a delete goes to
 * the local store and the list is reloaded; for a logged-in user it goes to the server, and the
 * list changes only after success. Subclasses swap the title, empty text, local store and requests
 * through the protected hooks.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.Trans_HistoryAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.TransHisBean;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.TranslateRequestUtil;
import com.drarorel.android.mobiledictionary.db.TransHistoryContentDBDao;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.ChangeBeanUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Translation history. A logged-in user sees the server's history of the engine named by the
 * "type" extra (google, baidu or youdao), page by page; a guest sees the history kept on the
 * device. A long press deletes one record, 清空 deletes them all. Trans_MarkActivity shows the
 * translation marks the same way, through the hooks below.
 */
public class Trans_HistoryActivity extends BaseActivity {

    private final List<TransHistoryBean> list = new ArrayList<>();
    private Trans_HistoryAdapter mAdapter;
    private ListView listView;
    private String type;
    /**
     * One-based number of the next page. It is increased only after a page is read, so a failed
     * request retries the same page.
     */
    private int page = 1;
    /**
     * Set only from server replies, so for a guest it stays 0.
     */
    private int total;
    /**
     * True while a request is in flight, so scroll events during the wait do not ask for the same
     * page again.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        ((TextView) findViewById(R.id.tv_trans_history_title)).setText(title());
        setDefaultInit();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_trans_history);
        mAdapter = new Trans_HistoryAdapter(mContext, list);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        String engine = getIntent().getStringExtra("type");
        // Any engine other than google or baidu, including a missing extra, is treated as youdao
        // ("yd").
        type = "google".equals(engine) ? "gg" : "baidu".equals(engine) ? "bd" : "yd";
        if (LoginDataUtils.isLoginState()) {
            loadPage();
        } else {
            list.addAll(localRows());
            mAdapter.notifyDataSetChanged();
        }
    }

    protected int title() {
        return R.string.trans_history;
    }

    protected int nothingText() {
        return R.string.trans_no_history;
    }

    protected List<TransHistoryBean> localRows() {
        return new TransHistoryContentDBDao(mContext).queryAll();
    }

    protected void deleteLocal(TransHistoryBean bean) {
        new TransHistoryContentDBDao(mContext).deleteLocal(bean.fromLanguage, bean.fromTrans, bean.toLanguage, bean.toTrans);
    }

    protected void deleteAllLocal() {
        new TransHistoryContentDBDao(mContext).deleteAllLocal();
    }

    protected void requestPage(int page, OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.getCommonLangHistory(page, TranslateRequestUtil.length, type, callBack);
    }

    protected void requestDelete(String id, OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.deleteCommonLangHistory(id, callBack);
    }

    protected void requestDeleteAll(OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.deleteAllLangHistory(type, callBack);
    }

    /** Asks the server for the next page. */
    private void loadPage() {
        loading = true;
        requestPage(page, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                loading = false;
                try {
                    JSONObject response = new JSONObject(result);
                    // On a false result the page number is unchanged, and loading was already
                    // reset above, so a later scroll can retry.
                    if (!response.optBoolean("result")) {
                        CommonUtil.show(mContext, response.optString("message", "服务器异常"));
                        return;
                    }
                    JSONObject data = response.getJSONObject("data");
                    total = data.getInt("total");
                    // With a total of 0 the "nothing" text is shown, but the rows are still read.
                    if (total == 0) {
                        CommonUtil.show(mContext, getString(nothingText()));
                    }
                    JSONArray rows = data.getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        TransHisBean his = new Gson().fromJson(rows.get(i).toString(), TransHisBean.class);
                        list.add(ChangeBeanUtil.changeBean(his));
                    }
                    page++;
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                loading = false;
                CommonUtil.show(mContext, msg);
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_trans_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_trans_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(R.string.trans_delete_all, new Runnable() {
                    @Override
                    public void run() {
                        deleteAll();
                    }
                });
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                confirm(R.string.trans_delete_one, new Runnable() {
                    @Override
                    public void run() {
                        delete(list.get(position));
                    }
                });
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows loaded and total 45, showing rows 12 to 19 gives 12 + 8 >=
                // 20, so the next page loads. Once 45 rows are loaded, no more pages are asked
                // for. The loading check stops repeat calls while a page is pending.
                if (LoginDataUtils.isLoginState() && !loading && list.size() < total
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
    }

    /**
     * The action runs only on the positive button; the negative button just closes the dialog.
     */
    private void confirm(int message, final Runnable action) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setNegativeButton(R.string.trans_cancel, null)
                .setPositiveButton(R.string.trans_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }

    private void delete(final TransHistoryBean bean) {
        if (!LoginDataUtils.isLoginState()) {
            deleteLocal(bean);
            // The list is reloaded from the store instead of removing just the one row, so it
            // matches what deleteLocal left.
            list.clear();
            list.addAll(localRows());
            mAdapter.notifyDataSetChanged();
            return;
        }
        requestDelete(bean.delid, new Done() {
            @Override
            void done() {
                // Lowering total keeps the list.size() < total paging check right after the row
                // leaves the list.
                total--;
                list.remove(bean);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void deleteAll() {
        if (!LoginDataUtils.isLoginState()) {
            deleteAllLocal();
            list.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        requestDeleteAll(new Done() {
            @Override
            void done() {
                // A total of 0 stops further paging until the screen is opened again.
                total = 0;
                list.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /** A deletion's answer: done() when the server reports success, else its message. */
    private abstract class Done implements OkHttpUtil.MyOkHttpCallBack {
        abstract void done();

        @Override
        public void onSucc(String result) {
            try {
                JSONObject response = new JSONObject(result);
                // A reply that is not JSON is reported as a failure as well.
                if (response.optBoolean("result")) {
                    done();
                } else {
                    CommonUtil.show(mContext, response.optString("message", "删除失败"));
                }
            } catch (JSONException e) {
                CommonUtil.show(mContext, "删除失败");
            }
        }

        @Override
        public void onFail(String msg) {
            CommonUtil.show(mContext, "删除失败");
        }
    }
}
