package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;

import com.drarorel.android.mobiledictionary.bean.SpellDetailBean;

import java.util.ArrayList;

/**
 * 拼音详情: one row per tone, its title over a grid of its characters.
 */
public class SpellDetailAdapter extends RadicalDetailAdapter {
    public SpellDetailAdapter(Context mContext, ArrayList<SpellDetailBean> list) {
        super(mContext, list);
    }
}
