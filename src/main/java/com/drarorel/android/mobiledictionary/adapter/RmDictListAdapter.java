/*
 * Lists dictionary pool results, one row per PoolListBean, showing a snapshot excerpt, an index
 * path and a reference. Each of the three is shown only when its data is present and is hidden
 * otherwise, so recycled rows carry nothing over.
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
import com.drarorel.android.mobiledictionary.bean.PoolListBean;

import java.util.ArrayList;

/**
 * 词典列表Adapter
 */
public class RmDictListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PoolListBean> listBeans;

    public RmDictListAdapter(Context mContext, ArrayList<PoolListBean> listBeans) {
        this.mContext = mContext;
        this.listBeans = listBeans;
    }

    @Override
    public int getCount() {
        return listBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return listBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_pool,null);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.snapshort_item_pool_lv);
            holder.idx = (TextView) view.findViewById(R.id.idx_path_item_pool_lv);
            holder.num = (TextView) view.findViewById(R.id.number_item_pool_lv);
            holder.ref = (TextView) view.findViewById(R.id.ref_item_pool_lv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The snapshot is tested after HTML parsing and trimming, so text made only of tags or
        // whitespace counts as empty. When it is shown, "###" and "$$$" markers are removed, "..."
        // is appended, and the result is parsed as HTML again. Example: "<b>word</b>###" displays
        // as a bold "word" followed by "...".
        if (listBeans.get(i).snapshort != null&&Html.fromHtml(listBeans.get(i).snapshort).toString().trim().length()>0) {
            holder.content.setText(Html.fromHtml(listBeans.get(i).snapshort.replace("###", "").
                    replace("$$$", "") + "..."));
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // The index path appears only for idexType "3" or "3l", with a trailing newline. idexType
        // must be non-null whenever idexPath is, since equals is called on it.
        if (listBeans.get(i).idexPath != null && (listBeans.get(i).idexType.equals("3") ||
                listBeans.get(i).idexType.equals("3l"))) {
            holder.idx.setText(listBeans.get(i).idexPath + "\n");
            holder.idx.setVisibility(View.VISIBLE);
        } else {
            holder.idx.setVisibility(View.GONE);
        }
        // The reference is set as plain text, without HTML parsing.
        if (listBeans.get(i).ref != null && listBeans.get(i).ref.length() > 0) {
            holder.ref.setText(listBeans.get(i).ref);
            holder.ref.setVisibility(View.VISIBLE);
        } else {
            holder.ref.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView num;
        TextView idx;
        TextView ref;
        TextView content;
    }
}
