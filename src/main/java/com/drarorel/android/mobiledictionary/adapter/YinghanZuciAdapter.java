/*
 * Lists ProjectsBean items, one single-TextView row each, and reuses inflated rows through a
 * ViewHolder kept in the view's tag. getView joins the item's HEADWORD, PRON and SNAPSHOT into one
 * HTML string and renders it with Html.fromHtml, so the headword shows in bold.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;

import java.util.ArrayList;

public class YinghanZuciAdapter extends BaseAdapter {

    private ArrayList<ProjectsBean> datas;
    private Context context;

    public YinghanZuciAdapter(Context ctx, ArrayList<ProjectsBean> ds) {
        context = ctx;
        datas = ds;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.lv_item_yinghan_zuci, null);
            holder = new ViewHolder();
            holder.head = (TextView) convertView.findViewById(R.id.item_yinghan_zuci_head);
            convertView.setTag(holder);
        }

        // The fields are joined without escaping, so any markup characters in them are parsed as
        // HTML too. A null field becomes the text "null" through string concatenation.
        String boldHeadword = "<b>" + datas.get(position).HEADWORD + "</b>";
        // The character appended after PRON is a full-width ideographic space that separates it
        // from SNAPSHOT.
        String PRON = datas.get(position).PRON + "　";
        String SNAPSHOT = datas.get(position).SNAPSHOT;
        String head = boldHeadword + PRON + SNAPSHOT;
        holder.head.setText(Html.fromHtml(head));

        return convertView;
    }

    class ViewHolder {
        TextView head;
    }
}
