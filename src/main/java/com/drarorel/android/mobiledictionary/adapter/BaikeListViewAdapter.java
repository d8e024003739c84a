/*
 * Binds encyclopedia search results (BaikeBean entries) to recycled list rows. getView either
 * reuses the ViewHolder stored in a row's tag or inflates item_baike_lv and caches its TextViews
 * there. It then fills three of the views: the HTML snapshot (with image paths made absolute), the
 * index path and the reference. Each of these is hidden when it has nothing to show. The
 * constructor stores the caller's list itself, so the rows reflect that list's current contents.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.BaikeBean;

import java.util.ArrayList;

/**
 * 知识百科搜索结果适配器
 */
public class BaikeListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BaikeBean> list;

    public BaikeListViewAdapter(Context context, ArrayList<BaikeBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_baike_lv, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.snapshort_item_baike_lv);
            viewHolder.idx = (TextView) convertView.findViewById(R.id.idx_path_item_baike_lv);
            viewHolder.num = (TextView) convertView.findViewById(R.id.number_item_baike_lv);
            viewHolder.ref = (TextView)convertView.findViewById(R.id.ref_item_baike_lv);

            convertView.setTag(viewHolder);
        }

        //图片拼接
        StringBuilder stringBuilder = new StringBuilder(list.get(position).snapshort);
        // Every relative image path that starts with the marker gets the 27-character host prefix
        // inserted in front of it.
        int i = stringBuilder.indexOf("/CRFDPIC");
        while (i != -1) {
            stringBuilder.insert(i, "http://refbook.img.cnki.net");
            // Jumping 30 moves past the 27 inserted characters and 3 characters into the marker,
            // so the next search cannot find the same marker again. For example, a marker at index
            // 10 moves to 37 after the insert, and the search resumes at 40.
            i += 30;
            i = stringBuilder.indexOf("/CRFDPIC", i);
        }

        // The HTML is rendered and trimmed only to test for visible text, so a snapshot made only
        // of tags or whitespace hides the view instead of showing a bare " ...".
        if (Html.fromHtml(stringBuilder.toString()).toString().trim().length() > 0) {
            // Newlines and the centering paragraph tag are removed before rendering, and " ..." is
            // appended to the text that is shown.
            viewHolder.content.setText(Html.fromHtml(stringBuilder.toString().replace("\n", "").replace("<p align=center>", "") + " ..."));
            viewHolder.content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        // The index path is shown only when idexType is exactly "3" or "3l"; every other type
        // hides it.
        if (list.get(position).idexType.equals("3") || list.get(position).idexType.equals("3l")) {
            viewHolder.idx.setText(list.get(position).idexPath);
            viewHolder.idx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.idx.setVisibility(View.GONE);
        }

        if (list.get(position).ref.length() > 0) {
            viewHolder.ref.setText(list.get(position).ref);
            viewHolder.ref.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ref.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views in its tag so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView num;
        TextView content;
        TextView idx;
        TextView ref;
    }
}
