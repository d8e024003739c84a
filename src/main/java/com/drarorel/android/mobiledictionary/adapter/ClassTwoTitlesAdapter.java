/*
 * Shows each LanguageClassTwo's lingyu as a text row and gives the f4 colour as background to
 * those whose isCheck() is true. The holder keeps the background the text view had when it was
 * inflated, so a recycled row that was highlighted can be reset.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

public class ClassTwoTitlesAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LanguageClassTwo> list;
    private LayoutInflater mInflater;

    public ClassTwoTitlesAdapter(Context context, ArrayList<LanguageClassTwo> list) {
        this.mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * defaultBackground is captured once at inflation, before any highlight is set, so it is
     * always the layout's own background.
     */
    private class ViewHolder {
        TextView textView;
        Drawable defaultBackground;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                    R.layout.item_class_two_titles, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item_class_two_titles);
            // Must be read before any setBackgroundResource call on this view, or the highlight
            // colour would be saved as the default.
            holder.defaultBackground = holder.textView.getBackground();
            convertView.setTag(holder);
        }

        // The text is set on every bind, and the background is set in both cases below, so a
        // recycled row keeps nothing from its earlier item.
        holder.textView.setText(list.get(position).lingyu);
        // Checked entries get the f4 background; others get the layout's original background back.
        if (list.get(position).isCheck()) {
            holder.textView.setBackgroundResource(R.color.f4);
        } else {
            holder.textView.setBackgroundDrawable(holder.defaultBackground);
        }
        return convertView;
    }
}
