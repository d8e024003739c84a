/*
 * Shows person-introduction entries, one row per ProjectsBean, with the headword and its snapshot
 * joined into a single line.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;

import java.util.ArrayList;

/**
 * 人名的人物介绍
 */
public class RenmingRwAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list read by getCount and getItem; rows follow its order.
     */
    private ArrayList<ProjectsBean> rwDatas;

    public RenmingRwAdapter(Context context, ArrayList<ProjectsBean> rwDatas) {
        super();
        this.context = context;
        this.rwDatas = rwDatas;
    }

    @Override
    public int getCount() {
        return rwDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return rwDatas.get(position);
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
            convertView = View.inflate(context, R.layout.item_renming_rw_lv, null);
            holder = new ViewHolder();
            holder.headWord = (TextView) convertView.findViewById(R.id.item_rw_lv_headword);
            holder.snapShot = (TextView) convertView.findViewById(R.id.item_rw_lv_snapshot);
            convertView.setTag(holder);
        }
        holder.headWord.setText(rwDatas.get(position).HEADWORD.replace("###", "").replace("$$$", "") + "　"
                + rwDatas.get(position).SNAPSHOT.replace("###", "").replace("$$$", ""));
        return convertView;
    }

    class ViewHolder {
        TextView headWord;
        TextView snapShot;
    }

}
