/*
 * Lists stroke-order groups: each row shows a title, a grid of at most the first 50 characters
 * and, when a group has more than 50, a second grid with the rest behind a toggle button. Per-row
 * state lives in two static maps keyed by list position. isCheck marks a row collapsed and is
 * driven by the CheckBox; isSelect marks the overflow grid as shown. The constructor fills both
 * maps before any row is drawn, and getView reads them on every bind. Because the maps are static,
 * creating a new adapter replaces the state that getIsCheck returns to every caller.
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
import com.drarorel.android.mobiledictionary.bean.StrokesOrderListBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "笔顺"字典词语
 */
public class StrokesOrderDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StrokesOrderListBean> list;

    /**
     * Cached in the tag of each inflated row, so a recycled row reuses its views without another
     * findViewById.
     */
    class ViewHolder {
        NoScrollGridView child;
        NoScrollGridView childMore;
        TextView title;
        Button moreChild;
        CheckBox more;
    }

    // whether the extra characters (beyond the first 50) of each row are expanded
    private static HashMap<Integer, Boolean> isSelect;

    // whether each row is collapsed
    private static HashMap<Integer, Boolean> isCheck;

    /**
     * Rebuilt on every getView call and handed straight to that row's new grid adapters, so it
     * holds only the most recently drawn row.
     */
    private ArrayList<String> childArr;

    private ArrayList<String> childMoreArr;

    /**
     * Both grid adapters are also recreated on each bind; the fields keep only the last pair.
     */
    private StrokesOrderChildMoreGridViewAdapter strokesOrderChildMoreGridViewAdapter;
    private StrokesOrderChildGridViewAdapter strokesOrderChildGridViewAdapter;

    public StrokesOrderDetailAdapter(Context mContext, ArrayList<StrokesOrderListBean> list) {
        this.mContext = mContext;
        this.list = list;
        isCheck = new HashMap<Integer, Boolean>();
        isSelect = new HashMap<Integer, Boolean>();
        initData();
    }

    /**
     * Seeds positions 0 to list.size()-1 with false, so every row starts expanded with its
     * overflow grid hidden; an empty list leaves both maps empty. getView unboxes the Boolean it
     * looks up, so every position that gets drawn must have an entry here.
     */
    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
            // Stores the same map back into the static field; the map's contents are what matter.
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

        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_strokes_order_listview, null);
            viewHolder = new ViewHolder();

            viewHolder.child = (NoScrollGridView) convertView.findViewById(R.id.child_item_strokes_order_lv);
            viewHolder.childMore = (NoScrollGridView) convertView.findViewById(R.id.child_more_item_strokes_order_lv);
            viewHolder.more = (CheckBox) convertView.findViewById(R.id.show_item_strokes_order_lv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_strokes_order_lv);
            viewHolder.moreChild = (Button) convertView.findViewById(R.id.btn_child_more_item_strokes_order_lv);
            convertView.setTag(viewHolder);
        }

        // Everything below sets every view in both branches, because convertView may be a recycled
        // row left in another row's state.
        viewHolder.title.setText(list.get(position).getTitle());
        // Splits the group's characters. With more than 50, indices 0-49 go to the main grid and
        // 50 onward to the overflow grid, so 73 characters give 50 and 23. With 50 or fewer, all
        // go to the main grid and the overflow list stays empty. Null content leaves both lists
        // empty.
        childArr = new ArrayList<String>();
        childMoreArr = new ArrayList<String>();
        if (list != null && list.get(position).getContent() != null) {
            if (list.get(position).getContent().size() > 50) {
                for (int i = 0; i < 50; i++) {
                    childArr.add(list.get(position).getContent().get(i).CHARACTER);
                }
                for (int i = 50; i < list.get(position).getContent().size(); i++) {
                    childMoreArr.add(list.get(position).getContent().get(i).CHARACTER);
                }
            } else {
                for (int i = 0; i < list.get(position).getContent().size(); i++) {
                    childArr.add(list.get(position).getContent().get(i).CHARACTER);
                }
            }
        }

        // The toggle button only matters for groups of over 50 characters; the collapsed check
        // below repeats this rule and has the final say.
        if (list.get(position).getContent() != null && list.get(position).getContent().size() > 50) {
            viewHolder.moreChild.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreChild.setVisibility(View.GONE);
        }

        if (isSelect.get(position)) {
            viewHolder.childMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.childMore.setVisibility(View.GONE);
        }

        // A collapsed row hides both grids and the button whatever isSelect says. Otherwise the
        // main grid shows, and the overflow grid and button follow isSelect and the 50-character
        // rule.
        if (getIsCheck().get(position)) {
            viewHolder.child.setVisibility(View.GONE);
            viewHolder.childMore.setVisibility(View.GONE);
            viewHolder.moreChild.setVisibility(View.GONE);
        } else {
            viewHolder.child.setVisibility(View.VISIBLE);
            if (isSelect.get(position)) {
                viewHolder.childMore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.childMore.setVisibility(View.GONE);
            }
            if (list.get(position).getContent() != null && list.get(position).getContent().size() > 50) {
                viewHolder.moreChild.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreChild.setVisibility(View.GONE);
            }

        }
        strokesOrderChildGridViewAdapter = new StrokesOrderChildGridViewAdapter(childArr, mContext);
        strokesOrderChildMoreGridViewAdapter = new StrokesOrderChildMoreGridViewAdapter(mContext, childMoreArr);

        viewHolder.child.setAdapter(strokesOrderChildGridViewAdapter);
        viewHolder.childMore.setAdapter(strokesOrderChildMoreGridViewAdapter);

        viewHolder.child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });

        viewHolder.childMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });

        // The anonymous listeners can capture only effectively final locals. They are reattached
        // on every bind, so a recycled row's controls always act on its current position.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.moreChild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips isSelect for this row and sets the label and visibility at once.
                // notifyDataSetChanged then redraws the rows, and getView recomputes both from the
                // map.
                if (isSelect.get(position)) {
                    finalViewHolder.moreChild.setText("收");
                    isSelect.put(position, false);
                    finalViewHolder.childMore.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    finalViewHolder.moreChild.setText("开");
                    isSelect.put(position, true);
                    finalViewHolder.childMore.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the collapsed flag and applies the visibility straight to this row
                // without notifyDataSetChanged. The map keeps the state, so the next getView for
                // this position reproduces it.
                if (getIsCheck().get(position)) {
                    isCheck.put(position, false);
                    finalViewHolder.child.setVisibility(View.VISIBLE);
                    if (isSelect.get(position)) {
                        finalViewHolder.childMore.setVisibility(View.VISIBLE);
                    } else {
                        finalViewHolder.childMore.setVisibility(View.GONE);
                    }
                    if (list.get(position).getContent() != null && list.get(position).getContent().size() > 50) {
                        finalViewHolder.moreChild.setVisibility(View.VISIBLE);
                    } else {
                        finalViewHolder.moreChild.setVisibility(View.GONE);
                    }

                    setIsCheck(isCheck);
                } else {
                    isCheck.put(position, true);
                    finalViewHolder.child.setVisibility(View.GONE);
                    finalViewHolder.childMore.setVisibility(View.GONE);
                    finalViewHolder.moreChild.setVisibility(View.GONE);
                    setIsCheck(isCheck);
                }
            }
        });
        // The button reads "收" when isSelect is true and "开" otherwise; it is set on every bind so
        // a recycled row never keeps a stale label.
        if (isSelect.get(position)) {
            viewHolder.moreChild.setText("收");
        } else {
            viewHolder.moreChild.setText("开");
        }
        // Keeps a recycled CheckBox in step with this row's collapsed flag.
        if (getIsCheck().get(position)) {
            viewHolder.more.setChecked(true);
        } else {
            viewHolder.more.setChecked(false);
        }
        return convertView;
    }

    /**
     * Returns the live static map itself, so callers that change it change what getView reads.
     */
    public static HashMap<Integer, Boolean> getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
        StrokesOrderDetailAdapter.isCheck = isCheck;
    }
}
