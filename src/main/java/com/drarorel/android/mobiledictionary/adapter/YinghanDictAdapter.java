/*
 * Shows one YinghanDictBean as a list, with one row for each element of its yixiangzus list.
 * getCount and getItem index that list directly, and getView turns the element at a position into
 * plain text for a new or recycled row. Each row's TextViews are looked up once and kept in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById. The bean-level zhuyin
 * appears only above the first row.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.YinghanDictBean;

public class YinghanDictAdapter extends BaseAdapter{

    private YinghanDictBean data;
    private Context context;


    public YinghanDictAdapter(Context context, YinghanDictBean data) {

        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        // Both data and its yixiangzus list must be non-null here and in getView, and the list
        // size sets the row count.
        return data.yixiangzus.size();
    }

    @Override
    public Object getItem(int i) {
        return data.yixiangzus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A non-null view is a row handed back for reuse and already carries the ViewHolder tagged
        // below, so only a freshly inflated row needs the lookups.
        if(view != null){
            holder = (ViewHolder) view.getTag();
        }else {
            view = View.inflate(context , R.layout.lv_item_yinghan,null);
            holder = new  ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.item_lv_yinghan_title);
            holder.content = (TextView) view.findViewById(R.id.item_lv_yinghan_content);
            holder.ref =(TextView) view.findViewById(R.id.item_lv_yinghan_ref);
            view.setTag(holder);
        }
        StringBuilder builder = new StringBuilder();

        if(data.zhuyin != null && position == 0) {
            holder.title.setText(data.zhuyin);
            holder.title.setVisibility(View.VISIBLE);
        }else {
            // Hiding the title is needed because a recycled view may come from row 0 with its
            // title still visible.
            holder.title.setVisibility(View.GONE);
        }

        if(data.yixiangzus.get(position).cilei != null) {
            builder.append("[");
            builder.append(data.yixiangzus.get(position).cilei);
            builder.append("]");
            builder.append("\n");
            builder.append("\n");
        }else{
            builder.append("\n");
        }

        // Each yixiang becomes one line, and the separating spaces are written even when a field
        // is null. For example, yixianghao "1" and shiyi "x" with all other fields null give "1
        // x" (three spaces) and then a newline. A non-null lizi follows after six spaces and the
        // "例：" marker.
        for (int i = 0; i < data.yixiangzus.get(position).yixiangs.size(); i++){
            builder.append((data.yixiangzus.get(position).yixiangs.get(i).yixianghao != null)?(data.yixiangzus.get(position).yixiangs.get(i).yixianghao):(""));
            builder.append(" ");

            builder.append((data.yixiangzus.get(position).yixiangs.get(i).zhuanye != null)?(data.yixiangzus.get(position).yixiangs.get(i).zhuanye):(""));
            builder.append(" ");

            builder.append((data.yixiangzus.get(position).yixiangs.get(i).wanzheng != null)?("完整形式：" + data.yixiangzus.get(position).yixiangs.get(i).wanzheng):(""));
            builder.append(" ");

            builder.append((data.yixiangzus.get(position).yixiangs.get(i).shiyi != null)?(data.yixiangzus.get(position).yixiangs.get(i).shiyi):(""));

            builder.append((data.yixiangzus.get(position).yixiangs.get(i).lizi != null)?("      例："):(""));
            builder.append((data.yixiangzus.get(position).yixiangs.get(i).lizi != null)?(data.yixiangzus.get(position).yixiangs.get(i).lizi):(""));
            builder.append("\n");
        }

        holder.content.setText(builder.toString());

        return view;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView ref;
    }
}
