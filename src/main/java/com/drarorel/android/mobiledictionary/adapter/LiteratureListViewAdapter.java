/*
 * Binds a list of LiteratureBean records to rows that show author, title, summary, date, source,
 * citation count and download count. Inflated rows are reused through a ViewHolder stored in the
 * view tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LiteratureBean;

import java.util.ArrayList;

/**
 * 文献列表适配器
 */

public class LiteratureListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LiteratureBean> list;

	public LiteratureListViewAdapter(Context context, ArrayList<LiteratureBean> list) {
		super();
		mContext = context;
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row keeps its holder, so only new rows are inflated and searched for their
		// seven TextViews.
		if (convertview != null) {
			viewHolder = (ViewHolder) convertview.getTag();
		} else {
			convertview = View.inflate(mContext, R.layout.item_literature_lv, null);
			viewHolder = new ViewHolder();
			viewHolder.author = (TextView) convertview.findViewById(R.id.creator);
			viewHolder.title = (TextView) convertview.findViewById(R.id.title);
			viewHolder.collection = (TextView) convertview.findViewById(R.id.yin_tv);
			viewHolder.from = (TextView) convertview.findViewById(R.id.source);
			viewHolder.date = (TextView) convertview.findViewById(R.id.date);
			viewHolder.download = (TextView) convertview.findViewById(R.id.download_tv);
			viewHolder.summary = (TextView) convertview.findViewById(R.id.instruc);
			convertview.setTag(viewHolder);
		}
		viewHolder.author.setText(list.get(position).Creator);
		// The # and $ markers are stripped from the title instead of being rendered as italics.
		viewHolder.title.setText(list.get(position).Title.replace("#", "").replace("$", "")
		);
		viewHolder.summary.setText(list.get(position).Summary);
		viewHolder.date.setText(list.get(position).Date);
		viewHolder.from.setText(list.get(position).Source);
		// An empty citation string is shown as 0, so the label never ends with a bare colon.
		if (list.get(position).ItCitedTimes.isEmpty()) {
			viewHolder.collection.setText("被引: " + 0);
		} else {
			viewHolder.collection.setText("被引: " + list.get(position).ItCitedTimes);
		}
		// The download count is appended exactly as stored; an empty value leaves only the label.
		viewHolder.download.setText("下载: " + list.get(position).DownloadedTimes);
		return convertview;
	}

	/**
	 * One field per TextView in item_literature_lv; collection holds the citation label.
	 */
	class ViewHolder {
		TextView author;
		TextView title;
		TextView collection;
		TextView from;
		TextView date;
		TextView download;
		TextView summary;
	}
}
