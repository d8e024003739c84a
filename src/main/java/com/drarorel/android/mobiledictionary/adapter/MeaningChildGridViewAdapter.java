/*
 * Feeds MeaningDetailBean items into a grid, one TextView per cell showing the item's content.
 * MeaningListViewAdapter creates one of these for each row it binds, holding that row's first 24
 * sub-entries.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.MeaningDetailBean;

import java.util.ArrayList;

/**
 * 释义详解子项适配器
 */

public class MeaningChildGridViewAdapter extends BaseAdapter{
    /**
     * Cell data supplied by the caller; grid positions index straight into it.
     */
    private ArrayList<MeaningDetailBean> lists;
    private Context context;
    public MeaningChildGridViewAdapter(ArrayList<MeaningDetailBean> lists, Context context){
		this.lists = lists;
		this.context = context;
	}
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled cells reuse the holder from their tag, and new cells are inflated from
        // item_meaning_child_listview.
        if(convertView!=null){
            holder = (ViewHolder)convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_meaning_child_listview,null);
            holder.content = (TextView) convertView.findViewById(R.id.content_item_meaning_child_lv);
            convertView.setTag(holder);
        }
        if(lists!=null){
            // Only content is displayed; the itemId in each MeaningDetailBean is not shown.
            holder.content.setText(lists.get(position).content);
        }
        return convertView;
    }

    class ViewHolder{
        TextView content;
    }
}
