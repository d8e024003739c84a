/*
 * Lists DapeiBean entries, each row showing the entry's language, its headword and its snapshot
 * text in three TextViews. The headword is drawn bold, and empty or null fields leave their
 * TextView blank.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.DapeiBean;

import java.util.ArrayList;

public class DapeiAdapter extends BaseAdapter {
    private ArrayList<DapeiBean> list;
    private Context mContext;

    /**
     * Caches the three TextViews in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder{

        TextView language,head,snapshotdigest;
    }

    public DapeiAdapter (Context c, ArrayList<DapeiBean> list){
        this.mContext = c;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a recycled row whose tag is the holder set when it was
        // inflated.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.item_dapei_list, null);
            holder.language = (TextView) convertView
                    .findViewById(R.id.language_item_dapei_lv);
            holder.head = (TextView) convertView
                    .findViewById(R.id.head_item_dapei_lv);
            holder.snapshotdigest = (TextView) convertView
                    .findViewById(R.id.snapshotdigest_item_dapei_lv);
            convertView.setTag(holder);
        }
        // Each field is written only when it is non-null and non-empty. Otherwise the TextView's
        // text is cleared.
        if (null != list.get(position).lang && list.get(position).lang.length() > 0){
            holder.language.setText(list.get(position).lang);
        } else {
            holder.language.setText("");
        }
        if (null != list.get(position).headword && list.get(position).headword.length() > 0){
            holder.head.setText(list.get(position).headword);
            // Bold is made through the paint's fake-bold flag rather than a bold typeface.
            holder.head.getPaint().setFakeBoldText(true);
        } else {
            holder.head.setText("");
        }
        if (null != list.get(position).snapshot && list.get(position).snapshot.length() > 0){
            holder.snapshotdigest.setText(list.get(position).snapshot);
        } else {
            holder.snapshotdigest.setText("");
        }
        return convertView;

    }
}
