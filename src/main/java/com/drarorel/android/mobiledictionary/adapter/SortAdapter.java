package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.translanguageview.SortModel;

import java.util.List;

/**
 * Rows of bookmarks sorted by first letter: each row shows its word, and the first row of a letter
 * is headed by that letter. getPositionForSection finds where a letter starts (-1 when none).
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SortModel> list;

    public SortAdapter(Context mContext, List<SortModel> list) {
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
        return position;
    }

    /** The first position whose letter is section, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort_lv, null);
        }
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        SortModel model = list.get(position);
        boolean first = getPositionForSection(model.getSortLetters().charAt(0)) == position;
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(model.getSortLetters());
        ((TextView) convertView.findViewById(R.id.title)).setText(model.getName());
        return convertView;
    }
}
