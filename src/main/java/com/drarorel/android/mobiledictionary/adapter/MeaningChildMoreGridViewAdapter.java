/*
 * Binds the same one-TextView cells as the main child grid, but inflates
 * item_meaning_child_more_listview. MeaningListViewAdapter gives it the sub-entries after the
 * first 24 of a row, shown only after the row's more button is toggled.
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
 * 超过24个释义详解适配器
 */

public class MeaningChildMoreGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MeaningDetailBean> lists;

    /**
     * Unlike MeaningChildGridViewAdapter, this constructor takes the context first and the list
     * second.
     */
    public MeaningChildMoreGridViewAdapter(Context context, ArrayList<MeaningDetailBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its holder in the tag, so findViewById runs only once for each
        // inflated cell.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_meaning_child_more_listview,null);
            holder.content = (TextView) convertView.findViewById(R.id.content_item_meaning_child_more_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            // Each cell shows only the content text, and the grid's item ids are simply the
            // positions.
            holder.content.setText(lists.get(position).content);
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
    }
}
