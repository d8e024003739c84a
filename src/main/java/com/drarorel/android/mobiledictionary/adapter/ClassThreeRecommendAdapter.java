/*
 * List adapter that shows each recommended Diaoyong entry as one row, with type1 as the row text,
 * reusing recycled rows through a ViewHolder kept in each row's tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

public class ClassThreeRecommendAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LanguageClassTwo.Diaoyong> list;
    private LayoutInflater mInflater;

    /**
     * Stores the caller's list itself, so the rows follow that list's current contents.
     */
    public ClassThreeRecommendAdapter(Context mContext, ArrayList<LanguageClassTwo.Diaoyong> list) {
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
            view = View.inflate(mContext, R.layout.item_class_three_recommend, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_item_class_three_recommend);
            view.setTag(viewHolder);
        }
        // type1 is set on every bind, so a recycled row never keeps another position's text.
        viewHolder.textView.setText(list.get(i).type1);
        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
