/*
 * Lists translation history records, one row per TransHistoryBean at that position. Each row shows
 * the source and target languages in brackets, both texts and the time. It also maps the record's
 * modified flag and service type to fixed labels.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;

import java.util.List;

/**
 * 翻译历史的适配器
 */
public class Trans_HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<TransHistoryBean> list;
    private int pos;

    public Trans_HistoryAdapter(Context context, List<TransHistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        pos = position;
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_trans_history, null);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_from_trans = (TextView) convertView.findViewById(R.id.tv_from_trans);
            viewHolder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
            viewHolder.tv_to_trans = (TextView) convertView.findViewById(R.id.tv_to_trans);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.modifi = (TextView) convertView.findViewById(R.id.modifi);
            convertView.setTag(viewHolder);
        }


        // Wraps the language codes in brackets, so a fromLanguage of "x" shows "[x]".
        viewHolder.tv_from.setText("[" + list.get(position).fromLanguage + "]");
        viewHolder.tv_from_trans.setText(list.get(position).fromTrans);
        viewHolder.tv_to.setText("[" + list.get(position).toLanguage + "]");
        viewHolder.tv_to_trans.setText(list.get(position).toTrans);
        viewHolder.time.setText(list.get(position).time);
        // Only the exact string "0" counts as unmodified; any other value shows 已修改. equals is
        // called on the field, so a record must have a non-null modified value.
        if (list.get(position).modified.equals("0")) {
            viewHolder.modifi.setText("未修改");
        } else {
            viewHolder.modifi.setText("已修改");
        }

        // Maps the two literal types to their labels; any other value, including an unknown one,
        // gets the third label. type must be non-null, since equals is called on it.
        if (list.get(position).type.equals("google")) {
            viewHolder.type.setText("谷歌翻译");
        } else if (list.get(position).type.equals("baidu")) {
            viewHolder.type.setText("百度翻译");
        } else {
            viewHolder.type.setText("有道翻译");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_from;
        TextView tv_from_trans;
        TextView tv_to;
        TextView tv_to_trans;
        TextView time;
        TextView type;
        TextView modifi;
    }
}
