package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

/**
 * The person-name entries of the 专名 tab: one row per entry, numbered when there are several,
 * showing the entry's meanings one per line. Row i is entry i, so a tap opens the entry at the
 * same index.
 */
public class ZhuanmingRmAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LanguageClassTwo.LanguageClassThree> entries;

    public ZhuanmingRmAdapter(Context context, ArrayList<LanguageClassTwo.LanguageClassThree> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_renming_xhs_lv, null);
        }
        TextView number = (TextView) convertView.findViewById(R.id.item_xhs_lv_num);
        TextView meanings = (TextView) convertView.findViewById(R.id.item_xhs_lv_yixiang);
        number.setText(String.valueOf(position + 1));
        number.setVisibility(entries.size() > 1 ? View.VISIBLE : View.GONE);
        StringBuilder text = new StringBuilder();
        for (LanguageClassTwo.Diaoyong diaoyong : entries.get(position).diaoyongs) {
            text.append(text.length() > 0 ? "\n" : "").append(diaoyong.diaoyong);
        }
        meanings.setText(text);
        return convertView;
    }
}
