/*
 * Shows each LanguageDetailBean as a two-column row, with type on the left and content on the
 * right. Each column shrinks its text when its value is longer than five characters.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageDetailBean;

import java.util.ArrayList;

public class CnLanguageListLeftAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LanguageDetailBean> list;

    public CnLanguageListLeftAdapter(Context mContext, ArrayList<LanguageDetailBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Holds the left and right TextViews in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView left, right;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_cn_language_list_left, null);
            holder = new ViewHolder();
            holder.left = (TextView) convertView.findViewById(R.id.tv_item_cn_language_list_left_left);
            holder.right = (TextView) convertView.findViewById(R.id.tv_item_cn_language_list_left_right);
            convertView.setTag(holder);
        }
        // getView is only called with positions below getCount(), which is list.size(), so this
        // check holds for every normal bind.
        if (list.size() > position) {
            // A text size is set in both cases, so a recycled row never keeps the size of its
            // earlier item. The values are in sp. Example: a 9-character type gets 12, and a
            // 4-character one gets 14.
            if (list.get(position).type.length() > 5){
                holder.left.setTextSize(12);
            }else
                holder.left.setTextSize(14);
            // Same rule for the right column: more than five characters of content gives 12 sp,
            // otherwise 14 sp.
            if (list.get(position).content.length() > 5){
                holder.right.setTextSize(12);
            }else
                holder.right.setTextSize(14);
            holder.left.setText(list.get(position).type);
            holder.right.setText(list.get(position).content);
        }
        return convertView;
    }
}
