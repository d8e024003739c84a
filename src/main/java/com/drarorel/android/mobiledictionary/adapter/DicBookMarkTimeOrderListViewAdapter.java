/*
 * Binds a list of DicBookMarkBean entries to a list widget, one text row per entry showing its
 * head field. The caller owns the list. The adapter holds it by reference and reads it on every
 * call, so once the widget is refreshed the count and rows follow any change the caller makes.
 * getView inflates a row only when no recycled view is passed, and otherwise reuses the ViewHolder
 * stored in the view's tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;

import java.util.ArrayList;

/**
 * 词典 收藏 时间排序 adapter
 *
 */
public class DicBookMarkTimeOrderListViewAdapter extends BaseAdapter {
    private ArrayList<DicBookMarkBean> list;
    private Context mContext;

    public DicBookMarkTimeOrderListViewAdapter(ArrayList<DicBookMarkBean> list,
                                               Context mContext) {

        this.list = list;
        this.mContext = mContext;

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
        // The row id is simply the position, so ids shift whenever entries are added or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries the holder attached below, so only fresh views pay for
        // inflation and the findViewById lookup.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                    R.layout.item_dic_book_mark_time_lv, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }
        // The text is overwritten on every bind, so a reused row never shows the previous entry's
        // head.
        holder.textView.setText(list.get(position).head);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
