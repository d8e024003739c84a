/*
 * Shows each QueryHistoryBean's word as one row of a list, inflating item_query_lv only when no
 * view can be reused.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;

import java.util.ArrayList;

/**
 * Rows of the query history: one searched word each.
 */
public class QueryListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference. Changes made to it show after the owner calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<QueryHistoryBean> list;

	public QueryListViewAdapter(Context context, ArrayList<QueryHistoryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reused views keep their old contents, so the word below is set on every call.
		if (view == null) {
			view = View.inflate(context, R.layout.item_query_lv, null);
		}
		((TextView) view.findViewById(R.id.word_item_query_lv)).setText(list.get(position).word);
		return view;
	}
}
