/*
 * Plain list adapter that shows one string per row in the item_list_check_word layout, reusing
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

public class CheckWordResultAdapter extends BaseAdapter {
    /**
     * The empty list here is always replaced in the constructor, so the adapter shows, and shares,
     * whatever list the caller passes.
     */
    private ArrayList<String> list = new ArrayList<>();
    private Context mContext;

    public CheckWordResultAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.list = list;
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already has its holder, so only a new row is inflated and has its title
        // view looked up.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_list_check_word, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.content_item_check_word_list);
            view.setTag(viewHolder);
        }
        // The text is set on every bind, so a recycled row never shows a previous position's
        // string.
        viewHolder.title.setText(list.get(i));
        return view;
    }

    private class ViewHolder {
        TextView title;
    }
}
