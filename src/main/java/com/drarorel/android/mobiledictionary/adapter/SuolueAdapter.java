/*
 * Shows abbreviation search results, one row per sense. Each row has a 1-based number, the sense's
 * notes one per line as "【type】 text", and the same "详细" label. Rows are bound straight from the
 * list passed to the constructor, which the adapter never changes.
 */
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
 * 缩略语检索结果列表的适配器
 */
public class SuolueAdapter extends BaseAdapter {

    private ArrayList<LanguageClassTwo.Yixiang> datas;
    private Context context;

    public SuolueAdapter(Context context, ArrayList<LanguageClassTwo.Yixiang> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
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
            convertView = View.inflate(context, R.layout.lv_item_abbr, null);
            viewHolder = new ViewHolder();
            viewHolder.num = (TextView) convertView.findViewById(R.id.item_lv_abbr_num);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_lv_abbr_content);
            viewHolder.ref = (TextView) convertView.findViewById(R.id.item_lv_abbr_ref);
            convertView.setTag(viewHolder);
        }
        // Shows 1-based numbers, so position 0 reads "1". Appending "" makes a String, because
        // setText with an int would be taken as a resource id.
        viewHolder.num.setText((position + 1) + "");
        StringBuilder builder = new StringBuilder();
        // Each note line ends with "\n", so the text carries a trailing newline; a sense with no
        // notes gets empty content.
        for (int i = 0; i < datas.get(position).zhushis.size(); i++) {
            builder.append("【");
            builder.append(datas.get(position).zhushis.get(i).type0);
            builder.append("】 ");
            builder.append(datas.get(position).zhushis.get(i).zhushi);
            builder.append("\n");
        }
        viewHolder.content.setText(builder.toString());
        if (datas.get(position).ref != null) datas.get(position).ref.split(";");
        // Every row gets the same label, whatever the sense's ref holds.
        viewHolder.ref.setText("详细");
        return convertView;
    }

    class ViewHolder {
        TextView num;
        TextView content;
        TextView ref;
    }
}
