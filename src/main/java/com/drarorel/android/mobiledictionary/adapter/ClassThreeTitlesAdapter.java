/*
 * Shows the LanguageClassThree titles (lingyu) as a selectable list. The adapter keeps no
 * selection of its own; each item's isCheck() is read at bind time to pick the background. The
 * holder keeps the title view's original background from inflation so it can be restored when an
 * item is unchecked.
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

public class ClassThreeTitlesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each item carries its own checked state, so the selection shown depends only on these
     * objects at the time getView runs.
     */
    private ArrayList<LanguageClassTwo.LanguageClassThree> list;
    private LayoutInflater mInflater;

    public ClassThreeTitlesAdapter(Context mContext, ArrayList<LanguageClassTwo.LanguageClassThree> list) {
        this.mContext = mContext;
        this.list = list;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_class_three_titles, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_item_class_three_titles);
            // The background is captured only when the row is first inflated, before any checked
            // styling, so later restores always go back to the layout's own drawable and not the
            // f4 color.
            viewHolder.defaultBackground = viewHolder.textView.getBackground();
            view.setTag(viewHolder);
        }
        // Text is replaced on every bind. Checked items then get the f4 background resource; for
        // unchecked items the row's original background is restored.
        viewHolder.textView.setText(list.get(i).lingyu);
        //选中项设置背景色
        if (list.get(i).isCheck()) {
            viewHolder.textView.setBackgroundResource(R.color.f4);
        } else {
            viewHolder.textView.setBackgroundDrawable(viewHolder.defaultBackground);
        }
        return view;
    }

    private class ViewHolder {
        TextView textView;
        Drawable defaultBackground;
    }
}
