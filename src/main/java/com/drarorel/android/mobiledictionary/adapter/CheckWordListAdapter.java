/*
 * Binds check-result rows, each with a title, a grid holding the first 50 content entries, a
 * collapsible grid holding the rest, an expand button, and a "use directly" checkbox. Per-row
 * state lives in two static maps keyed by position. isSelect means the overflow grid is expanded,
 * and isCheck means the checkbox is ticked. Because the maps are static, each new adapter replaces
 * them for every instance, and getIsCheck gives other code the map of the most recently built
 * adapter. getView first splits the content, then sets visibility from isSelect, then lets isCheck
 * override it.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.CheckWordListBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 校核结果列表适配器 CheckWordListAdapter
 *
 */
public class CheckWordListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<CheckWordListBean>list;
	private CheckWordChildGridViewAdapter checkWordChildGridViewAdapter;
	private CheckWordChildMoreGridViewAdapter checkWordChildMoreGridViewAdapter;
	/**
	 * Static, so it is shared by all instances and reset by each constructor.
	 */
	private static HashMap<Integer, Boolean> isSelect;
	private ArrayList<String>childArr;
	private ArrayList<String>childMoreArr;
	private static HashMap<Integer, Boolean> isCheck;

	
	public CheckWordListAdapter(Context mContext, ArrayList<CheckWordListBean> list) {
		this.mContext = mContext;
		this.list = list;
		isCheck = new HashMap<Integer,Boolean>();
		isSelect = new HashMap<Integer, Boolean>();
		initData();
	}

	/**
	 * Seeds both maps with false for positions 0 to size-1 as they exist at construction. The
	 * setIsCheck call only reassigns the same map, so the static field keeps pointing at it.
	 */
	private void initData() {
		for (int i = 0; i < list.size(); i++) {
			isCheck.put(i, false);
			//重新设置静态变量
			setIsCheck(isCheck);
			isSelect.put(i, false);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.item_check_word_listview, null);
			holder = new ViewHolder();
			holder.child = (NoScrollGridView) convertView.findViewById(R.id.child_item_check_word_lv);
			holder.childMore = (NoScrollGridView) convertView.findViewById(R.id.child_more_item_check_word_lv);
			holder.more = (CheckBox) convertView.findViewById(R.id.show_item_check_word_lv);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_check_word_lv);
			holder.moreChild = (Button) convertView.findViewById(R.id.btn_child_more_item_check_word_lv);
			convertView.setTag(holder);
		}
		holder.title.setText(list.get(position).getTitle());
		// These fields are rebuilt on every bind and then handed to new grid adapters, so they
		// only ever hold the latest row's lists.
		childArr = new ArrayList<String>();
		childMoreArr = new ArrayList<String>();
		// 前50项放入childArr,其余放入childMoreArr
		if(list!=null &&list.get(position).getContent()!=null){
			// For example, 120 entries put 50 in childArr and 70 in childMoreArr and show the
			// button, while 30 entries all go into childArr and the button stays hidden.
			if(list.get(position).getContent().size()>50){
				for (int i = 0; i < 50; i++) {
					childArr.add(list.get(position).getContent().get(i));
				}
				for (int i = 50; i < list.get(position).getContent().size(); i++) {
					childMoreArr.add(list.get(position).getContent().get(i));
				}
			}else{
				for (int i = 0; i < list.get(position).getContent().size(); i++) {
					childArr.add(list.get(position).getContent().get(i));
				}
			}
		}
		
		// A row with null content has no expand button.
		if(list.get(position).getContent()!=null && list.get(position).getContent().size()>50){
			holder.moreChild.setVisibility(View.VISIBLE);
		}else{
			holder.moreChild.setVisibility(View.GONE);
		}
		if(isSelect.get(position)){
			holder.childMore.setVisibility(View.VISIBLE);
		}else{
			holder.childMore.setVisibility(View.GONE);
		}
		
		// The checked state overrides the visibility set above. A checked row hides all three
		// views; an unchecked one restores them from isSelect and the 50-entry rule.
		//判断"直接使用"的cb状态
		if (getIsCheck().get(position)) {
			//选择"直接使用"后,收起展开按钮消失
			holder.child.setVisibility(View.GONE);
			holder.childMore.setVisibility(View.GONE);
			holder.moreChild.setVisibility(View.GONE);
		}else{
			holder.child.setVisibility(View.VISIBLE);
			//重新恢复"直接使用"前的显示
			if (isSelect.get(position)) {
				holder.childMore.setVisibility(View.VISIBLE);
			} else {
				holder.childMore.setVisibility(View.GONE);
			}
			if(list.get(position).getContent()!=null && list.get(position).getContent().size()>50){
				holder.moreChild.setVisibility(View.VISIBLE);
			}else{
				holder.moreChild.setVisibility(View.GONE);
			}
		}
		// Fresh grid adapters are made on each bind because a recycled row may now show a
		// different position.
		checkWordChildGridViewAdapter = new CheckWordChildGridViewAdapter(childArr, mContext);
		checkWordChildMoreGridViewAdapter = new CheckWordChildMoreGridViewAdapter(mContext, childMoreArr);

	
		//不同列表项点击适配器重新定义
		holder.child.setAdapter(checkWordChildGridViewAdapter);
		holder.child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		holder.childMore.setAdapter(checkWordChildMoreGridViewAdapter);
		holder.childMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		
		//点击"收起"事件
		
		holder.moreChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The direct changes here are followed by notifyDataSetChanged, which rebinds the
				// row. The isSelect-driven code in getView then sets the overflow grid and the
				// label again, so the map value written here decides what the row finally shows.
				if (isSelect.get(position)) {
					holder.moreChild.setText("收");
					isSelect.put(position, false);
					holder.childMore.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
				} else {
					holder.moreChild.setText("开");
					isSelect.put(position, true);
					holder.childMore.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			}
		});		
		
		//点击"直接使用"事件
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking toggles isCheck for the captured position and applies the same
				// visibility rules as getView without rebinding, so a later rebind produces the
				// same look.
				if (getIsCheck().get(position)) {
						isCheck.put(position, false);
						holder.child.setVisibility(View.VISIBLE);
						if (isSelect.get(position)) {
							holder.childMore.setVisibility(View.VISIBLE);
						} else {
							holder.childMore.setVisibility(View.GONE);
						}
						if(list.get(position).getContent()!=null && list.get(position).getContent().size()>50){
							holder.moreChild.setVisibility(View.VISIBLE);
						}else{
							holder.moreChild.setVisibility(View.GONE);
						}
					setIsCheck(isCheck);
				} else {
					isCheck.put(position, true);
					holder.child.setVisibility(View.GONE);
					holder.childMore.setVisibility(View.GONE);
					holder.moreChild.setVisibility(View.GONE);
					setIsCheck(isCheck);
				}

			}
		});
		
		//展开按钮名称
		if(isSelect.get(position)){
			// "收" labels an expanded row and "开" a collapsed one, following isSelect.
			holder.moreChild.setText("收");
		}else{
			holder.moreChild.setText("开");
		}
		
		//cb状态更新
		if (getIsCheck().get(position)) {
			// This setChecked runs after the click listener is attached, but setChecked does not
			// fire an OnClickListener, so syncing the checkbox does not toggle the state again.
			holder.more.setChecked(true);
		}else{
			holder.more.setChecked(false);
		}
		return convertView;
	}
	
	/**
	 * Returns the static map shared by all instances, holding the isCheck values of the adapter
	 * constructed last.
	 */
	public static HashMap<Integer, Boolean> getIsCheck() {
		return isCheck;
	}

	public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
		CheckWordListAdapter.isCheck = isCheck;
	}

	class ViewHolder {
		TextView title;
		NoScrollGridView child;
		NoScrollGridView childMore;
		Button moreChild;
		CheckBox more;
	}



}
