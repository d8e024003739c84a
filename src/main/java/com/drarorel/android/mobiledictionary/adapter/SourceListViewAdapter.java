/*
 * Fills the shared dictionary-list row layout for each SourceListBean. The number field is hidden,
 * and each of the three text fields is shown only when it has content. Every field is set or
 * cleared on every bind, so reused views never show text from a previous row.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.SourceListBean;

import java.util.ArrayList;

/**
 * The reference sources of SourceListActivity, in the rows the dictionary lists use: the snapshot
 * (HTML, hidden when empty), the index path for index types "3" and "3l", and the source.
 */
public class SourceListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SourceListBean> beans;

    public SourceListViewAdapter(Context mContext, ArrayList<SourceListBean> beans) {
        this.mContext = mContext;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_pool, null);
        }
        SourceListBean bean = beans.get(i);
        TextView content = (TextView) view.findViewById(R.id.snapshort_item_pool_lv);
        TextView idx = (TextView) view.findViewById(R.id.idx_path_item_pool_lv);
        TextView ref = (TextView) view.findViewById(R.id.ref_item_pool_lv);
        // This layout's number field is hidden in every row of this list.
        view.findViewById(R.id.number_item_pool_lv).setVisibility(View.GONE);
        // Emptiness is judged on the rendered HTML text, so markup with no visible text, such as
        // "<p> </p>", hides the snapshot.
        boolean hasText = bean.snapshort != null && Html.fromHtml(bean.snapshort).toString().trim().length() > 0;
        content.setText(hasText ? Html.fromHtml(bean.snapshort) : "");
        content.setVisibility(hasText ? View.VISIBLE : View.GONE);
        // The path shows only when it is non-null and the type is "3" or "3l". For example, type
        // "2" with a path set still hides it.
        boolean hasPath = bean.idexPath != null && ("3".equals(bean.idexType) || "3l".equals(bean.idexType));
        idx.setText(hasPath ? bean.idexPath : "");
        idx.setVisibility(hasPath ? View.VISIBLE : View.GONE);
        // Any non-empty ref shows, even one made only of spaces.
        boolean hasRef = bean.ref != null && bean.ref.length() > 0;
        ref.setText(hasRef ? bean.ref : "");
        ref.setVisibility(hasRef ? View.VISIBLE : View.GONE);
        return view;
    }
}
