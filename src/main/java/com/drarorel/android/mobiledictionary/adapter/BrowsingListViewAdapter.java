package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;

import java.util.ArrayList;

public class BrowsingListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BrowsingHistoryBean> list;

	public BrowsingListViewAdapter(Context context,
			ArrayList<BrowsingHistoryBean> list) {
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {

			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_browsing_lv, null);
			holder.language = (TextView) view
					.findViewById(R.id.language_item_browsing_lv);
			holder.head = (TextView) view.findViewById(R.id.head_item_browsing_lv);
			holder.snapshotdigest = (TextView) view
					.findViewById(R.id.snapshotdigest_item_browsing_lv);
			holder.interprelang = (TextView) view
					.findViewById(R.id.interprelang_item_browsing_lv);
			view.setTag(holder);
		}

		// The bracket-stripped code is always set, but the view is hidden when the code contains
		// zh or en anywhere, so [zh] and [en] both hide it. A null or empty code clears and hides
		// it.
		if (list.get(position).language != null
				&& list.get(position).language.length() > 0) {
			// 去除"[]"
			holder.language.setText((list.get(position).language)
					.replace("[", "").replace("]", ""));
			//不显示中英文
			if (list.get(position).language.contains("zh")||list.get(position).language.contains("en")) {
				holder.language.setVisibility(View.GONE);
			} else {
                holder.language.setVisibility(View.VISIBLE);
			}
		} else {
			holder.language.setText("");
			holder.language.setVisibility(View.GONE);
		}
		// Rendered as HTML. When head is null or empty, the text is cleared.
		if (list.get(position).head != null && list.get(position).head.length() > 0) {
            //Html格式 text
            holder.head.setText(Html.fromHtml(list.get(position).head));
		} else {
			holder.head.setText("");
		}

		// When interprelang is null or empty, the text is cleared. Otherwise the label is
		// prefixed to it.
		if (list.get(position).interprelang != null
				&& list.get(position).interprelang.length() > 0) {
			holder.interprelang.setText("来自于: "
					+ list.get(position).interprelang);
		} else {
			holder.interprelang.setText("");
		}

		// Visibility is set both ways here, so an empty digest always hides the view.
		if (list.get(position).snapshotdigest != null
				&& list.get(position).snapshotdigest.length() > 0) {
			holder.snapshotdigest.setText(list.get(position).snapshotdigest);
			holder.snapshotdigest.setVisibility(View.VISIBLE);
		} else {
			holder.snapshotdigest.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		TextView language;
		TextView head;
		TextView snapshotdigest;
		TextView interprelang;
	}
}
