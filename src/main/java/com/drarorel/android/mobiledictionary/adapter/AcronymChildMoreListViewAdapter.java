/*
 * Shows each string of a list as one text row in the item_acronym_child_more_lv layout, reusing
 * rows through a ViewHolder stored in the view tag. AcronymListViewAdapter feeds it the content
 * strings from the sixth onward, which appear under a row only when that row is expanded.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

public class AcronymChildMoreListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount calls size() on this list, so it must be non-null.
     */
    private ArrayList<String> lists;

    public AcronymChildMoreListViewAdapter(Context context, ArrayList<String> lists) {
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
        // Reusing the tagged holder avoids inflating and looking up views again for recycled rows.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_acronym_child_more_lv, null);
            holder.content = (TextView) convertView.findViewById(R.id.content_item_acronym_child_more_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            // Set on every bind so that a recycled row does not keep the text of an earlier
            // position.
            holder.content.setText(lists.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
    }
}
