/*
 * Grid adapter that shows a list of strings, one per cell, in item_check_word_child_listview
 * cells. CheckWordListAdapter creates a new instance each time it binds a row, passing it the
 * first 50 or fewer content entries of that row.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.ArrayList;

/**
 * 校核结果列表适配器 CheckWordListAdapter
 *
 * 显示一个标题行的前半部分内容
 */

public class CheckWordChildGridViewAdapter extends BaseAdapter{

	private Context context;
    private ArrayList<String>lists;
	
	/**
	 * Unlike the "more" adapter, this constructor takes the list first and the context second.
	 */
	public CheckWordChildGridViewAdapter(ArrayList<String> lists, Context context) {
		this.lists =  lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled cell already carries its holder in its tag; a new cell is inflated and tagged
		// once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_check_word_child_listview, null);
			holder.content = (TextView) convertView.findViewById(R.id.content_item_check_word_child_lv);
			convertView.setTag(holder);
		}
		if(lists!=null){
			holder.content.setText(lists.get(position));	
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView content;
	}
}
