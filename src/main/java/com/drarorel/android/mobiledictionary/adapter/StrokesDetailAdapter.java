package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;

import com.drarorel.android.mobiledictionary.bean.StrokesListBean;

import java.util.ArrayList;

/**
 * 笔画详情: one row per first stroke, its title over a grid of its characters.
 */
public class StrokesDetailAdapter extends RadicalDetailAdapter {
    public StrokesDetailAdapter(Context mContext, ArrayList<StrokesListBean> list) {
        super(mContext, list);
    }
}
