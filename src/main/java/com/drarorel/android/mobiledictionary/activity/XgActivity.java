/*
 * Requests the glossary entries once over OData and shows them in a two-line list, with the
 * headword on top and the snapshot below. Each parsed entry is appended to a list that runs
 * parallel to the adapter's rows, so a tapped position finds the entry to open in the dictionary
 * view. With no network, the spinner is hidden, a toast is shown and no request is made.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The special glossary (MDICT_XG) opened from the Home page: its entries by headword length; a
 * tap opens the entry in XgDictActivity.
 */
public class XgActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Kept in the same order as the adapter rows, so row i is entries.get(i). It is filled only in
     * onSucc, in the same loop that builds the rows.
     */
    private final List<ProjectsBean> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back_view_back_title);
        title = (TextView) findViewById(R.id.title_view_back_title);
        listView = (ListView) findViewById(R.id.list_xg_activity);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void initData() {
        title.setText(R.string.home_xg);
        // The connection is checked first, so the progress bar never stays spinning for a request
        // that was never sent.
        if (!NetUtil.hasNetWork(mContext)) {
            progressBar.setVisibility(View.GONE);
            CommonUtil.show(mContext, "网络未连接");
            return;
        }
        // Both callbacks hide the progress bar first, so it disappears whether the request
        // succeeds or fails.
        HomeODataUtil.getXg("", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                progressBar.setVisibility(View.GONE);
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                List<Map<String, String>> rows = new ArrayList<>();
                // A result that does not parse, or that has no Rows, leaves the list empty instead
                // of throwing.
                if (bean != null && bean.Rows != null) {
                    for (JournalListBean.JournalBean journal : bean.Rows) {
                        ProjectsBean entry = GsonUtils.parse2Class(journal.Cells, ProjectsBean.class);
                        // Every '#' and '$' is removed from the id and from the shown headword.
                        // For example, an Id of "#12$" becomes "12".
                        entry.itemId = journal.Id.replace("#", "").replace("$", "");
                        entries.add(entry);
                        Map<String, String> row = new HashMap<>();
                        row.put("head", entry.HEADWORD.replace("#", "").replace("$", ""));
                        row.put("snapshot", entry.SNAPSHOT);
                        rows.add(row);
                    }
                }
                // simple_list_item_2 shows "head" in text1 and "snapshot" in text2, mapped through
                // the matching key and id arrays.
                listView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                        new String[]{"head", "snapshot"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFail(String msg) {
                progressBar.setVisibility(View.GONE);
                CommonUtil.show(mContext, "获取数据失败");
            }
        });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, XgDictActivity.class);
                intent.putExtra("itemId", entries.get(position).itemId);
                // The keyword passed on is the raw HEADWORD, with any '#' or '$' still in it,
                // while the row shows the stripped form.
                intent.putExtra("keyword", entries.get(position).HEADWORD);
                // Every entry opened from this list is sent with isBookMark set to true.
                intent.putExtra("isBookMark", true);
                startActivity(intent);
            }
        });
    }
}
