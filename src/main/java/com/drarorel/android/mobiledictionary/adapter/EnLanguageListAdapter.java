/*
 * Fills a two-column row for each LanguageDetailBean, with the type on the left and the content on
 * the right, and shrinks either label when its text is long. The list is held by reference from
 * the caller. getView reuses recycled rows through a ViewHolder kept in the view tag.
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

public class EnLanguageListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LanguageDetailBean> list;

    public EnLanguageListAdapter(Context context,
                                 ArrayList<LanguageDetailBean> list) {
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnLanguageListAdapter.ViewHolder holder;
        if (convertView != null) {
            holder = (EnLanguageListAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                    R.layout.item_en_language_grid, null);
            holder = new EnLanguageListAdapter.ViewHolder();
            holder.left = (TextView) convertView
                    .findViewById(R.id.tv_item_en_language_grid_left);
            holder.right = (TextView) convertView
                    .findViewById(R.id.tv_item_en_language_grid_right);
            convertView.setTag(holder);
        }
        // When position lies past the end of the list, the row is returned without new text or
        // size, so it keeps whatever a recycled view last showed.
        if (list.size() > position) {
            // A type longer than five characters drops the left label from 14 to 12. For example,
            // "adjective" (9 chars) gets 12 and "noun" (4 chars) gets 14.
            if (list.get(position).type.length() > 5) {
                holder.left.setTextSize(12);
            } else {
                holder.left.setTextSize(14);
            }
            // The right label shrinks further, to 10, for content over five characters. Both
            // branches set a size, so a recycled row never keeps the previous row's size.
            if (list.get(position).content.length() > 5) {
                holder.right.setTextSize(10);
            } else {
                holder.right.setTextSize(14);
            }

            holder.left.setText(list.get(position).type);

            holder.right.setText(list.get(position).content);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView left;
        TextView right;

    }
}
