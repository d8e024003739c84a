/*
 * Grid adapter that shows strings one per cell in item_check_word_child_more_listview cells.
 * CheckWordListAdapter builds a new instance on each row bind with the entries past the 50th, and
 * this grid appears only when that row is expanded.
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
 *折叠显示第三部分内容  显示一个标题行的后半部分内容
 */

public class CheckWordChildMoreGridViewAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<String> lists;
	
	/**
	 * Takes the context first, which is the reverse of the argument order in
	 * CheckWordChildGridViewAdapter.
	 */
	public CheckWordChildMoreGridViewAdapter(Context context, ArrayList<String> lists) {
		this.context = context;
		this.lists = lists;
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_check_word_child_more_listview, null);
			holder.content = (TextView) convertView.findViewById(R.id.content_item_check_word_child_more_lv);
			convertView.setTag(holder);
		}
		// The text is set on every bind, so a recycled cell never keeps the string from an earlier
		// position.
		if(lists!=null){
			holder.content.setText(lists.get(position));
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView content;
	}
}
