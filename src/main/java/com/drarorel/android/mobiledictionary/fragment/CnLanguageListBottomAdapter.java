/*
 * Adapter that shows a list of LanguageDetailBean items as rows, with the type on the left and the
 * content on the right. Row views are reused through a ViewHolder stored as the view's tag. Each
 * text is drawn at size 12 when longer than four characters, otherwise at 14.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageDetailBean;

import java.util.ArrayList;

public class CnLanguageListBottomAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LanguageDetailBean> list;

    public CnLanguageListBottomAdapter(Context mContext, ArrayList<LanguageDetailBean> list) {
        this.mContext = mContext;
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
        // The position serves as the id.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_cn_language_grid_bottom, null);
            viewHolder = new ViewHolder();
            viewHolder.left = (TextView) convertView.findViewById(R.id.tv_item_cn_language_grid_bottom_left);
            viewHolder.right = (TextView) convertView.findViewById(R.id.tv_item_cn_language_grid_bottom_right);
            convertView.setTag(viewHolder);
        }
        // For a position past the list's end, the row keeps whatever text it showed before.
        if (list.size() > position) {
            // For example, a five-character type is drawn at size 12 and a four-character one at
            // 14; content is sized the same way, independently.
            if (list.get(position).type.length() > 4) {
                viewHolder.left.setTextSize(12);
            } else {
                viewHolder.left.setTextSize(14);
            }
            if (list.get(position).content.length() > 4) {
                viewHolder.right.setTextSize(12);
            } else {
                viewHolder.right.setTextSize(14);
            }
            viewHolder.left.setText(list.get(position).type);
            viewHolder.right.setText(list.get(position).content);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView left;
        TextView right;
    }
}
