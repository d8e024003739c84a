/*
 * Shows each string of a list as one text row in the item_acronym_child_lv layout, reusing rows
 * through a ViewHolder stored in the view tag. AcronymListViewAdapter builds one of these for
 * every row it binds, passing it at most the first five content strings of that row.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

public class AcronymChildListViewAdapter extends BaseAdapter {

    /**
     * getCount calls size() on this list, so it must be non-null even though getView checks it.
     */
    private ArrayList<String> lists;
    private Context context;

    public AcronymChildListViewAdapter(ArrayList<String> lists, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already holds its ViewHolder in the tag, so only new views are inflated
        // and looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_acronym_child_lv, null);
            holder.content = (TextView) convertView.findViewById(R.id.content_item_acronym_child_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            // The text is set on every bind because a recycled row still shows the string from its
            // previous position.
            holder.content.setText(lists.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
    }
}
