/*
 * Binds StandardListBean rows to recycled item_list_pool views. getView fills three text fields
 * for each row through show, which also hides any field whose text is blank.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.StandardListBean;

import java.util.ArrayList;

/**
 * Rows of the standards page (StandardFragment): a source's snapshot text, its index path and the
 * reference it comes from, laid out as the dictionary pages' rows are (RmDictListAdapter).
 */
public class StandardListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StandardListBean> listBeans;

    public StandardListAdapter(Context mContext, ArrayList<StandardListBean> listBeans) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is refilled in full below, so each field must be set on every call, or
        // text left over from another row would show.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_pool, null);
        }
        StandardListBean bean = listBeans.get(i);
        // The ### and $$$ markers are stripped before the HTML is parsed, so "###<b>水</b>$$$"
        // shows a bold 水 with no markers.
        show((TextView) view.findViewById(R.id.snapshort_item_pool_lv), Html.fromHtml(bean.snapshort.replace("###", "").replace("$$$", "")));
        // The index path shows only for idexType "3" or "3l". Any other type, null included, gets
        // "", which show then hides.
        show((TextView) view.findViewById(R.id.idx_path_item_pool_lv), "3".equals(bean.idexType) || "3l".equals(bean.idexType) ? bean.idexPath : "");
        show((TextView) view.findViewById(R.id.ref_item_pool_lv), bean.ref);
        return view;
    }

    /**
     * Sets the text, then hides the view when it is empty or only whitespace (e.g. "  " gives
     * GONE), so blank fields take no room.
     */
    private static void show(TextView textView, CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
