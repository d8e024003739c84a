/*
 * Fills one list row per LanguageClassTwo.Yixiang entry with a 1-based number, a multi-line text
 * built from the entry's zhushis, and a source label. Tapping the label opens SourceListActivity
 * with the entry's ref string. getView reuses inflated rows through a ViewHolder kept in the view
 * tag. It reads the shared datas list both when binding a row and again later when that row's
 * label is clicked.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceListActivity;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

public class AbbrDictAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as passed in rather than copied, so getCount, getItem and the click listeners all see
     * whatever the list holds at the moment they run.
     */
    private ArrayList<LanguageClassTwo.Yixiang> datas;

    public AbbrDictAdapter(Context context, ArrayList<LanguageClassTwo.Yixiang> datas) {

        this.context = context;
        this.datas = datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A row is inflated only when no recycled view is supplied; a recycled row already carries
        // its holder in the tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_abbr, null);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.item_lv_abbr_num);
            holder.content = (TextView) convertView.findViewById(R.id.item_lv_abbr_content);
            holder.ref = (TextView) convertView.findViewById(R.id.item_lv_abbr_ref);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 is shown as "1".
        holder.num.setText((position + 1) + "");
        StringBuilder content = new StringBuilder();
        // Each zhushi becomes one line: its type0 inside corner brackets, a space, the zhushi
        // text, then a newline. Two entries give two lines plus a trailing newline.
        for (int i = 0; i < datas.get(position).zhushis.size(); i++) {
            content.append("【")
                    .append(datas.get(position).zhushis.get(i).type0)
                    .append("】 ")
                    .append(datas.get(position).zhushis.get(i).zhushi)
                    .append("\n");
        }
        holder.content.setText(content.toString());

        if (datas.get(position).ref != null && datas.get(position).ref.length() > 0) {
            // The count shown is the number of ';'-separated parts. "a;b" gives 2, and so does
            // "a;b;", because String.split drops trailing empty strings.
            String[] ref = datas.get(position).ref.split(";");
            holder.ref.setText("来源[" + ref.length + "]");
        } else {
            // Cleared explicitly because a recycled row may still show the previous entry's label.
            holder.ref.setText("");
        }

        // The listener is replaced on every bind, so a recycled row opens the source of its
        // current position. Only a null ref is skipped; an empty ref still starts the activity.
        holder.ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas.get(position).ref == null) {
                    return;
                }
                Intent sourceIntent = new Intent(context, SourceListActivity.class);
                sourceIntent.putExtra("from", "recommend");
                // The '#' and '$' markers are stripped before the ref is sent as the "laiyuan"
                // extra, and "from" is always "recommend".
                sourceIntent.putExtra("laiyuan", datas.get(position).ref.replace("#", "").replace("$", ""));
                context.startActivity(sourceIntent);
            }
        });

        return convertView;

    }

    class ViewHolder {

        TextView num;
        TextView content;
        TextView ref;

    }

}
