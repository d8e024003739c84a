package com.drarorel.android.mobiledictionary.activity;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.event.PoolTypeChooseEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;

/**
 * Picks one type of language dictionary (the MDICT_FKDM codes under 语文词典, RF010) to filter the
 * pool's 语文词典 page by: a tap posts the type's code and name as a sticky PoolTypeChooseEvent and
 * closes the screen. The list is PoolMajorChoose's, with these rows.
 */
public class PoolTypeChoose extends PoolMajorChoose {

    @Override
    protected int title() {
        return R.string.pool_type_title;
    }

    @Override
    protected void load(BaseODataUtil.ODataCallback callback) {
        HomeODataUtil.getFKDM("SUPCODE = 'RF010'", 128, 0, callback);
    }

    @Override
    protected String failure() {
        return "获取类型失败";
    }

    @Override
    protected Object chosen(MajorBean row) {
        return new PoolTypeChooseEvent(row.CODE, row.NAME);
    }
}
