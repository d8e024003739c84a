/*
 * Shows a list of LanguageClassTwo.Diaoyong entries. Each row displays the entry's diaoyong text
 * and, only when there is more than one entry, a 1-based sequence number.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

/**
 * 人名消息树
 */

public class RenmingXhsListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list; getCount calls size() on it, so it must be non-null.
     */
    private ArrayList<LanguageClassTwo.Diaoyong> diaoyongs;

    public RenmingXhsListViewAdapter(Context context, ArrayList<LanguageClassTwo.Diaoyong> diaoyongs) {
        super();
        this.context = context;
        this.diaoyongs = diaoyongs;
    }

    @Override
    public int getCount() {
        return diaoyongs.size();
    }

    @Override
    public Object getItem(int position) {
        return diaoyongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_renming_xhs_lv, null);
            holder = new ViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.item_xhs_lv_num);
            holder.yixiang = (TextView) convertView.findViewById(R.id.item_xhs_lv_yixiang);
            convertView.setTag(holder);
        }
        // Numbering applies only to lists of two or more entries. For three entries the rows show
        // 1, 2 and 3, while a single entry hides the number view. The else branch also hides it
        // again on recycled rows.
        if (diaoyongs != null && diaoyongs.size() > 1) {
            holder.number.setText(String.valueOf(position + 1));
            holder.number.setVisibility(View.VISIBLE);
        } else {
            holder.number.setVisibility(View.GONE);
        }
        // The text is set on every bind, which overwrites whatever a recycled row showed before.
        holder.yixiang.setText(diaoyongs.get(position).diaoyong);
        return convertView;
    }

    class ViewHolder {
        TextView number;
        TextView yixiang;
    }

}
