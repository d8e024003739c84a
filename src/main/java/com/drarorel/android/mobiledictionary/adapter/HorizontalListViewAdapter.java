/*
 * Shows each radical record as one text label in a horizontal list. getView cleans HT_BS by
 * removing the sub tags, parentheses, the characters 左 and 右, and apostrophes, then appends 部 and
 * logs the same text.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import java.util.ArrayList;

/**
 * 描述：部首HorizontalListView适配器
 *
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private ArrayList<HzbsBean> list;
    private Context mContext;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    数据
     */
    public HorizontalListViewAdapter(Context context, ArrayList<HzbsBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its holder; only the label text changes per position.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_major_tab, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item_tab);
            convertView.setTag(holder);
        }
        // The replacements run in sequence. For example, an HT_BS of "人(左)" loses its parentheses
        // and 左 and is shown as "人部".
        holder.textView.setText(list.get(position).HT_BS.replace("<sub>", "").replace("</sub>", "").replace("(", "").replace(")", "").replace("左","")
                .replace("右","").replace("'", "") + "部");
        LogSuperUtil.i("Tag",list.get(position).HT_BS.replace("<sub>", "")
                .replace("</sub>", "").replace("(", "").replace(")", "").replace("左","").replace("右", "")
                .replace("'", "") +"部");
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
    }
}
