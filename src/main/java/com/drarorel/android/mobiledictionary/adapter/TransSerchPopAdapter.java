/*
 * Supplies the suggestion entries for translation search, showing each SortModel's name in a
 * single text view. setList swaps in a new backing list, for example a filtered one, and getCount
 * and getView read whichever list is current.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.transdialogview.SortModel;

import java.util.List;

/**
 * 作为翻译查询结果的联想词条的适配器
 *
 */
public class TransSerchPopAdapter extends BaseAdapter {

    private List<SortModel> filterDateList;
    private Context mContext;

    public TransSerchPopAdapter(Context context, List<SortModel> data) {
        this.mContext = context;
        this.filterDateList = data;
    }

    @Override
    public int getCount() {
        return filterDateList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_transpop, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        }
        viewHolder.content.setText(filterDateList.get(position).getName());
        return convertView;
    }

    /**
     * Replaces only the reference and does not call notifyDataSetChanged. The caller must do that
     * for the list view to redraw with the new data.
     */
    public void setList(List<SortModel> data) {
        this.filterDateList = data;
    }

    class ViewHolder {
        TextView content;

    }
}
