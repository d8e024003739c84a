/*
 * Renders a numbered list of meaning strings in which '#' and '$' mark italic spans, converting
 * each string to HTML before it is shown. The number column is hidden when the list has fewer than
 * two entries.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

public class AcronymItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> list;
    public AcronymItemAdapter(Context context, ArrayList<String> list){
        super();
        mContext = context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the indexing in getView is never reached in that
        // case.
        return list!=null ? list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null){
            holder = (ViewHolder) view.getTag();
        }else {
            view = View.inflate(mContext, R.layout.lv_item_list_acronym,null);
            holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.content_lv_item_acronym_list);
            holder.num = (TextView) view.findViewById(R.id.num_lv_item_acronym_list);
            view.setTag(holder);
        }

        // A null or empty string yields a blank row with no number rather than the text "null".
        if(list.get(i)!=null && !list.get(i).isEmpty()){
            holder.num.setText(String.valueOf(i+1));
            // For example, "#abbr$ text" becomes "<i>abbr</i> text<br>", so "abbr" renders in
            // italics and the trailing br adds a line break.
            holder.title.setText(Html.fromHtml((list.get(i).replace("#","<i>")).replace("$","</i>")+"<br>"));
        }else{
            holder.num.setText("");
            holder.title.setText("");
        }
        // With a single entry there is nothing to enumerate, so the number view is hidden.
        if(list.size()<2){
            holder.num.setVisibility(View.GONE);
        }
        return view;
    }
    private class ViewHolder{
        //序号
        private TextView num;
        //释义
        private TextView title;
    }
}
