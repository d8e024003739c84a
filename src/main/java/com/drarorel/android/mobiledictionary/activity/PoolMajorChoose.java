/*
 * Loads rows through load(), shows their NAMEs, and on a tap posts the event that chosen() builds
 * for that row, then finishes. The protected hooks title, load, failure and chosen are what a
 * subclass changes. The list, the row parsing and the click handling are shared by every subclass.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.event.PoolMajorChooseEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one subject area (MDICT_WXDM168) to filter a result list by: a tap posts the area's code
 * and name as a sticky PoolMajorChooseEvent and closes the screen. PoolTypeChoose lists other rows
 * through the hooks below; each row is read as a MajorBean for its CODE and NAME.
 */
public class PoolMajorChoose extends BaseActivity {

    private ListView listView;
    /**
     * Kept in the same order as the adapter's names, so a tapped position indexes straight into
     * it.
     */
    private final List<MajorBean> majors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool_major_choose);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_view_back_title)).setText(title());
        listView = (ListView) findViewById(R.id.list_pool_major);
    }

    @Override
    protected void initData() {
        load(new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                // A reply that cannot be parsed, or has no rows, leaves the list empty without a
                // message. Only onFail shows failure().
                if (bean == null || bean.Rows == null) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (JournalListBean.JournalBean row : bean.Rows) {
                    // Each row's cells are mapped onto MajorBean, so any subclass's rows must
                    // carry CODE and NAME cells to be shown and chosen.
                    MajorBean major = GsonUtils.parse2Class(row.Cells, MajorBean.class);
                    majors.add(major);
                    names.add(major.NAME);
                }
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFail(String msg) {
                CommonUtil.show(mContext, failure());
            }
        });
    }

    protected int title() {
        return R.string.pool_major_title;
    }

    protected void load(BaseODataUtil.ODataCallback callback) {
        HomeODataUtil.get168("", 200, 0, callback);
    }

    protected String failure() {
        return "获取专业失败";
    }

    protected Object chosen(MajorBean row) {
        return new PoolMajorChooseEvent(row.CODE, row.NAME);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_view_back_title).setOnClickListener(v -> finish());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Posted sticky, so the screen that opened this one still gets the choice if it
            // registers for events after this activity finishes.
            EventBus.getDefault().postSticky(chosen(majors.get(position)));
            finish();
        });
    }
}
