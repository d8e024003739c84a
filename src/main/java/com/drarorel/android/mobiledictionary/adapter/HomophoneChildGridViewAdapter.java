/*
 * Binds HomophoneDetailBean entries to a list or grid, each row a single text view showing the
 * entry's content. The caller's list is held by reference and read on each call. getView reuses
 * recycled rows by keeping the looked-up TextView in a ViewHolder stored in the view's tag.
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
 * 同音词，异音词，形近的 三个里面的listView的 Adapter
 */
public class HomophoneChildGridViewAdapter extends BaseAdapter {
    private ArrayList<HomophoneDetailBean> lists;
    private Context context;

    public HomophoneChildGridViewAdapter(ArrayList<HomophoneDetailBean> lists,
                                         Context context) {
        this.lists = lists;
        this.context = context;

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
        // Ids equal positions, so they stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated from item_homophone_child_listview. A recycled row brings
        // its holder along in its tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_homophone_child_listview, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.content_item_homophone_child_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            // The text is set on every bind, so recycled rows always show the current entry.
            holder.content.setText(lists.get(position).content);
        }

        return convertView;
    }

    class ViewHolder {
        TextView content;
    }

}
