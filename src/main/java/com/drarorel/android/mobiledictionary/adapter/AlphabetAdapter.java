/*
 * Shows each string of a list as one text row, reusing inflated rows through a ViewHolder stored
 * in the view tag. A null list gives zero rows, and getItem returns null in that case.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

public class AlphabetAdapter extends BaseAdapter {

    private ArrayList<String> list;
    private Context mContext;

    public AlphabetAdapter(ArrayList<String> list, Context mContext) {
        super();
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Null means no rows, so the list view never calls getView with a null list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when there is no list.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A recycled view already carries its holder, so only new views are inflated and looked
        // up.
        if (convertView != null) {

            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_list_alphabet, null);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content_item_alphabet_list);
            convertView.setTag(viewHolder);

        }

        // Indexed directly; it is reached only for positions below getCount, which implies the
        // list is non-null.
        String string = list.get(position);
        viewHolder.content.setText(string);

        return convertView;
    }

    private class ViewHolder {
        private TextView content;
    }
}
