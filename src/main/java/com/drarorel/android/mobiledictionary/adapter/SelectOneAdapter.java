/*
 * Shows at most the first three FKDMBean entries of a list, one row each, displaying the bean's
 * NAME.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.FKDMBean;

import java.util.ArrayList;

public class SelectOneAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; getCount calls size() on it, so it must be non-null.
     */
    private ArrayList<FKDMBean> chineseFkdm = new ArrayList<FKDMBean>();
    private Context context;

    public SelectOneAdapter(Context context,ArrayList<FKDMBean> chineseFkdm) {
        super();
        this.context = context;
        this.chineseFkdm = chineseFkdm;
    }

    @Override
    public int getCount() {
        // Caps the row count at three, so entries past index 2 are not shown. With five entries
        // only indexes 0, 1 and 2 appear; with two entries both appear.
        if (chineseFkdm.size() <= 3) {
            return chineseFkdm.size();
        } else {
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        return chineseFkdm.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_select_one_lv, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_select_one);
            convertView.setTag(holder);
        }
        holder.name.setText(chineseFkdm.get(position).NAME);
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
