/*
 * Shows a list of plain strings, one TextView per row.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMcwAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument. The list passed in is the
     * one that getCount and getView read, so it must be non-null.
     */
    private List<String> chineseFkdm = new ArrayList<String>();
    private Context context;

    public SelectMcwAdapter(Context context,List<String> chineseFkdm) {
        super();
        this.context = context;
        this.chineseFkdm = chineseFkdm;
    }

    @Override
    public int getCount() {
        return chineseFkdm.size();
    }

    @Override
    public Object getItem(int position) {
        return chineseFkdm.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_select_one_lv, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_select_one);
            convertView.setTag(holder);
        }
        // Rows are recycled through the tag holder, so the text is set again on every bind.
        holder.name.setText(chineseFkdm.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
