package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.FKDMBean;
import com.drarorel.android.mobiledictionary.event.PoolTypeChooseEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one type of language dictionary (the MDICT_FKDM codes under 语文词典, RF010) to filter the
 * pool's 语文词典 page by: a tap posts the type's code and name as a sticky PoolTypeChooseEvent and
 * closes the screen.
 */
public class PoolTypeChoose extends BaseActivity {

    private ListView listView;
    private final List<FKDMBean> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool_major_choose);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_view_back_title)).setText(R.string.pool_type_title);
        listView = (ListView) findViewById(R.id.list_pool_major);
    }

    @Override
    protected void initData() {
        HomeODataUtil.getFKDM("SUPCODE = 'RF010'", 128, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                if (bean == null || bean.Rows == null) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (JournalListBean.JournalBean row : bean.Rows) {
                    FKDMBean type = GsonUtils.parse2Class(row.Cells, FKDMBean.class);
                    types.add(type);
                    names.add(type.NAME);
                }
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFail(String msg) {
                CommonUtil.show(mContext, "获取类型失败");
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_view_back_title).setOnClickListener(v -> finish());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EventBus.getDefault().postSticky(new PoolTypeChooseEvent(types.get(position).CODE, types.get(position).NAME));
            finish();
        });
    }
}
