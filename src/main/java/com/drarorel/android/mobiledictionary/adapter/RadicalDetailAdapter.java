/*
 * Lists groups of RadicalDetailBean. Each row shows a group title above a grid, and the grid is
 * given its own child adapter built from that group's content. The wildcard list type lets
 * subclasses pass lists of their own bean subtypes.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.RadicalDetailBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;

/**
 * 汉字部首，详情: one row per group, its title over a grid of its characters; a tap on a
 * character picks it (RadicalDetailChildGridViewAdapter).
 */
public class RadicalDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Subclasses such as SpellDetailAdapter pass lists of RadicalDetailBean subtypes through this
     * wildcard.
     */
    private ArrayList<? extends RadicalDetailBean> list;

    public RadicalDetailAdapter(Context mContext, ArrayList<? extends RadicalDetailBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_character_group, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_character_group)).setText(list.get(position).getTitle());
        ((NoScrollGridView) convertView.findViewById(R.id.gv_item_character_group))
                .setAdapter(new RadicalDetailChildGridViewAdapter(list.get(position).getContent(), mContext));
        return convertView;
    }
}
