/*
 * Renders each LanguageClassTwo.Yixiang entry as one row, reusing rows through a ViewHolder kept
 * in the view tag. getView builds an HTML string from the item's first shiyi and its zhushis, puts
 * a host in front of each image path, and shows or hides the text, number, idx and ref views from
 * the item's fields. The Handler handler_open takes a permission-check reply, either message 0
 * carrying a JSON string or message 1 for failure. It then opens SourceDetailActivity through
 * openDict, starts ReferPayActivity, or shows a dialog or toast. openDict reads currentPosition
 * and currentDataList, so both must be set before a reply arrives.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.pay.ReferPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LanguageClassTwo.Yixiang> list;
	/**
	 * Index into list that openDict uses to pick the item whose first diaoyong is opened.
	 */
	private int currentPosition;// 当前选中项的位置
	/**
	 * openDict launches only when this equals languageLists; a null value makes openDict throw.
	 */
	private String currentDataList;// 当前数据集合


	public LanguageListAdapter(Context context, ArrayList<LanguageClassTwo.Yixiang> list) {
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
		// A recycled row already carries its holder in the tag; a new row is inflated once and its
		// four TextViews are looked up and cached.
		if (convertview != null) {
			viewHolder = (ViewHolder) convertview.getTag();
		} else {
			convertview = View.inflate(mContext, R.layout.item_language_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertview.findViewById(R.id.tv_item_language_list);
			viewHolder.num = (TextView) convertview.findViewById(R.id.num_item_language_list);
			viewHolder.ref = (TextView) convertview.findViewById(R.id.ref_item_language_list);
			viewHolder.idx = (TextView) convertview.findViewById(R.id.idx_item_language_list);
			convertview.setTag(viewHolder);
		}
		// When position is past the end of the list, nothing is bound and the row keeps whatever
		// it showed before.
		if (list.size() > position) {
			StringBuilder sb = new StringBuilder();
			// Only the first shiyi is used; # and $ become opening and closing italic tags, so
			// a#b$c renders b in italics. The newline added after it is removed again before
			// display.
			if (list.get(position).shiyi != null && list.get(position).shiyi.size() > 0) {
				sb.append(list.get(position).shiyi.get(0).replace("#", "<i>").replace("$", "</i>"));
				sb.append((list.get(position).zhushis != null && list.get(position).zhushis.size() > 0) ? "\n" : "");
			}
			if (list.get(position).zhushis != null && list.get(position).zhushis.size() > 0) {
				for (int i = 0; i < list.get(position).zhushis.size(); i++) {
					// When type0 contains 学科, at most five semicolon-separated parts are kept, so
					// a;b;c;d;e;f becomes a;b;c;d;e followed by "...".
					if (list.get(position).zhushis.get(i).type0.contains("学科")) {
						String[] temp = list.get(position).zhushis.get(i).zhushi.split(";");
						StringBuilder sb1 = new StringBuilder();
						for (int j = 0; j < (temp.length > 5 ? 5 : temp.length); j++) {
							sb1.append(temp[j]).append(j < ((temp.length > 5 ? 5 : temp.length) - 1) ? ";" : "");
						}
						// The label is type0 with spaces removed, then type1 in brackets unless it
						// is exactly zh or en. zh and en substrings are stripped, so type1 fr
						// gives [fr] and zh gives nothing. Entries are joined with <br>, with none
						// after the last.
						sb.append(list.get(position).zhushis.get(i).type0.replace(" ", ""))
								.append(list.get(position).zhushis.get(i).type1 != null
										&& !list.get(position).zhushis.get(i).type1.equals("zh")
										&& !list.get(position).zhushis.get(i).type1.equals("en") ? "[" : "")
								.append(list.get(position).zhushis.get(i).type1 != null ?
										list.get(position).zhushis.get(i).type1.replace("zh", "")
												.replace("en", "") : "")
								.append(list.get(position).zhushis.get(i).type1 != null
										&& !list.get(position).zhushis.get(i).type1.equals("zh")
										&& !list.get(position).zhushis.get(i).type1.equals("en") ? "]" : "")
								.append(sb1)
								.append(temp.length > 5 ? "..." : "")
								.append((i + 1) < list.get(position).zhushis.size() ? "<br>" : "");
					} else {
						// Same label format as above, but the whole zhushi text is appended
						// without truncation.
						sb.append(list.get(position).zhushis.get(i).type0.replace(" ", ""))
								.append(list.get(position).zhushis.get(i).type1 != null
										&& !list.get(position).zhushis.get(i).type1.equals("zh")
										&& !list.get(position).zhushis.get(i).type1.equals("en") ? "[" : "")
								.append(list.get(position).zhushis.get(i).type1 != null ?
										list.get(position).zhushis.get(i).type1.replace("zh", "")
												.replace("en", "") : "")
								.append(list.get(position).zhushis.get(i).type1 != null
										&& !list.get(position).zhushis.get(i).type1.equals("zh")
										&& !list.get(position).zhushis.get(i).type1.equals("en") ? "]" : "")
								.append(list.get(position).zhushis.get(i).zhushi)
								.append((i + 1) < list.get(position).zhushis.size() ? "<br>" : "");
					}
				}
			}
			// 为图片相对路径补全主机地址
			int idx = sb.toString().indexOf("/CRFDPIC");
			StringBuilder sb1 = new StringBuilder(sb.toString());
			// Each match gets the host inserted before it. The search then restarts 30 characters
			// further on, past the text just inserted, so the same /CRFDPIC is not found again.
			while (idx != -1) {
				sb1.insert(idx, "http://pics.dicthub.example");
				idx += 30;
				idx = sb1.indexOf("/CRFDPIC", idx);
			}
			// The text view is shown only if the HTML renders to non-blank text. A trailing " ..."
			// marks items that also have idx or ref.
			if (Html.fromHtml(sb1.toString()).toString().trim().length() > 0) {
				viewHolder.textView.setText(Html.fromHtml(sb1.toString().replace("\n", "")
						+ ((list.get(position).idx == null && list.get(position).ref == null)
						? "" : " ...")));
				viewHolder.textView.setVisibility(View.VISIBLE);
				viewHolder.num.setVisibility(View.VISIBLE);
			} else {
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.textView.setVisibility(View.GONE);
			}

			if (list.get(position).fromRef) {
				viewHolder.num.setVisibility(View.GONE);
			}

			// idx and ref each get their own view, which is hidden when the value is null or
			// empty.
			if (list.get(position).idx != null && list.get(position).idx.length() > 0) {
				viewHolder.idx.setText(list.get(position).idx);
				viewHolder.idx.setVisibility(View.VISIBLE);
			} else {
				viewHolder.idx.setVisibility(View.GONE);
			}

			if (list.get(position).ref != null && list.get(position).ref.length() > 0) {
				viewHolder.ref.setText(list.get(position).ref);
				viewHolder.ref.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ref.setVisibility(View.GONE);
			}

			// This assignment decides num's final visibility: it shows only when both ref and idx
			// are null, overriding the settings made above from the text and fromRef checks.
			viewHolder.num.setText(String.valueOf(position + 1));
			viewHolder.num.setVisibility((list.get(position).ref == null && list.get(position)
					.idx == null)? View.VISIBLE : View.GONE);
		}
		return convertview;
	}

	private class ViewHolder {
		TextView textView;
		TextView num;
		TextView ref;
		TextView idx;
	}

	/**
	 * Message 0 holds a JSON string with result, pass and message keys; message 1 reports that the
	 * request failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_open = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://验证接口调取成功
					String json = (String) msg.obj;
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(json);
						if (jsonObject.has("result")) {
							// result and pass both true opens the entry, pass false starts
							// ReferPayActivity, and a missing pass key does nothing.
							if (jsonObject.getBoolean("result")) {//是否有阅读权限
								if (jsonObject.has("pass")) {
									if (jsonObject.getBoolean("pass")) {//是否通过权限验证
										CommonUtil.show(mContext, "获取权限成功");
										openDict();
									} else {
										Intent intent1 = new Intent(mContext, ReferPayActivity.class);
										mContext.startActivity(intent1);
									}
								}
							} else {
								// When result is false, the server's message is shown in a login
								// dialog, or a generic failure toast if there is none.
								if (jsonObject.has("message")) {
									CommonDialogUtil.showLoginDialog
											(mContext, jsonObject.getString("message"));
								} else {
									CommonUtil.show(mContext, "获取权限失败");
								}
							}
						} else {
							CommonUtil.show(mContext, "获取权限失败");
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged and the user sees no feedback.
						e.printStackTrace();
					}
					break;
				case 1:
					CommonUtil.show(mContext, "获取权限失败");
					break;
			}
		}
	};

	private void openDict() {
		// Opens SourceDetailActivity with the first diaoyong of the item at currentPosition as the
		// laiyuan extra, so that item must have at least one diaoyong.
		if (currentDataList.equals("languageLists")) {
			Intent intent = new Intent(mContext, SourceDetailActivity.class);
			intent.putExtra("laiyuan", list.get(currentPosition).diaoyongs.get(0).diaoyong);
			mContext.startActivity(intent);
		}
	}
}
