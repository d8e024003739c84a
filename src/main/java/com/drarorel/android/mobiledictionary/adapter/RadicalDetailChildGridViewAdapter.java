/*
 * Binds a list of HzBean characters to grid cells, one TextView per cell showing the bean's
 * CHARACTER. Tapping a cell posts a sticky GetHomeCheckWordEvent carrying that character on the
 * default EventBus, so a subscriber that registers afterwards still receives the most recent one.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.event.GetHomeCheckWordEvent;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 汉字部首，子类
 */
public class RadicalDetailChildGridViewAdapter extends BaseAdapter {
    /**
     * Backing list; getCount and getItem read it directly, so it must be non-null, and cell order
     * follows list order.
     */
    private ArrayList<HzBean> lists;
    private Context context;

    public RadicalDetailChildGridViewAdapter(ArrayList<HzBean> lists, Context context) {
        super();
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_radicl_child_listview, null);
            holder.content = (TextView) convertView.findViewById(R.id.content_item_radical_child_lv);
            convertView.setTag(holder);
        }
        if (lists != null) {
            holder.content.setText(lists.get(position).CHARACTER);
        }
        // The listener is replaced on every bind, so a recycled cell posts the character of the
        // position it now shows, not the one it was first created for.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHomeCheckWordEvent getHomeCheckWordEvent = new GetHomeCheckWordEvent(lists.get(position).CHARACTER);
                EventBus.getDefault().postSticky(getHomeCheckWordEvent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView content;

    }

}
