/*
 * Binds HomophoneDetailBean entries to a list or grid, one text cell per entry showing its
 * content, inflated from the item_homophone_child_more_listview layout. The list comes from the
 * caller and is read by reference on each call. Recycled cells are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.HomophoneDetailBean;

import java.util.ArrayList;

/**
 * 同音词，异音词，形近的三个gridview的子adapter
 *
 */
public class HomophoneChildMoreGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HomophoneDetailBean> lists;

    public HomophoneChildMoreGridViewAdapter(Context context,
                                             ArrayList<HomophoneDetailBean> lists) {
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
        // Positions double as ids, so an id follows the slot rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A non-null convertView must have been made by this adapter, since its tag is cast to
        // this ViewHolder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_homophone_child_more_listview, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.content_item_homophone_child_more_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            // The content is rewritten on each bind, so a reused cell never shows a previous
            // entry.
            holder.content.setText(lists.get(position).content);
        }

        return convertView;

    }

    class ViewHolder {
        TextView content;

    }

}
