/*
 * Shows one row per ProjectsBean as HTML-styled text made of the bold HEADWORD and its PRON,
 * joined by an ideographic space. The list is held by reference from the caller. Rows reuse a
 * ViewHolder kept in the view tag, and the text is replaced on every bind.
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

/*
* 汉语(词语版)的adapter
* */
public class HanyuZuciAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ProjectsBean> datas;

    public HanyuZuciAdapter(Context context, ArrayList<ProjectsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {

            holder = (ViewHolder) view.getTag();

        } else {
            view = View.inflate(context, R.layout.lv_item_hanyu_zuci, null);
            holder = new ViewHolder();
            holder.head = (TextView) view.findViewById(R.id.item_hanyu_zuci_head);

            view.setTag(holder);
        }

        String headword = "<b> " + datas.get(position).HEADWORD + "</b>\u3000"
                        + datas.get(position).PRON ;
        // fromHtml turns the b tags into bold styling, so they do not appear as text.
        holder.head.setText(Html.fromHtml(headword));

        return view;
    }

    class ViewHolder{
        TextView head;
    }

}
