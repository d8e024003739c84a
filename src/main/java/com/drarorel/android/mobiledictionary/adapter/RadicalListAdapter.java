/*
 * Lists radical groups, each row showing a title, a CheckBox and a NoScrollGridView of the group's
 * HzbsBean entries, plus a second grid. Per-row state lives in two static maps keyed by position:
 * isCheck marks a row as collapsed, and isSelect decides whether the second grid shows while the
 * row is expanded. Tapping the CheckBox flips isCheck for that row and changes the grids'
 * visibility at once. Each later bind rebuilds the row's look from the maps, because views are
 * recycled across positions.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.RadicalListBean;
import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class RadicalListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RadicalListBean> list;
    private RadicalChildGridViewAdapter radicalChildGridViewAdapter;
    private RadicalChildMoreGridViewAdapter radicalChildMoreGridViewAdapter;
    private ArrayList<String> childArr, childMoreArr;
    /**
     * Static, so every instance shares it, and constructing a new adapter replaces it for all of
     * them. Other code can read or swap it through getIsCheck and setIsCheck. True means the row
     * is collapsed.
     */
    private static HashMap<Integer, Boolean> isCheck;
    private static HashMap<Integer, Boolean> isSelect;

    public RadicalListAdapter(Context mContext, ArrayList<RadicalListBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        isCheck = new HashMap<Integer, Boolean>();
        isSelect = new HashMap<Integer, Boolean>();
        initData();
    }

    /**
     * Fills both maps with false for each index from 0 to list.size() - 1, so every row starts
     * expanded with the second grid hidden. getView unboxes get(position) to boolean, so each
     * shown position needs an entry here.
     */
    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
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
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_radical_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.child = (NoScrollGridView) convertView.findViewById(R.id.child_item_radical_lv);
            viewHolder.childMore = (NoScrollGridView) convertView.findViewById(R.id.child_more_item_radical_lv);
            viewHolder.more = (CheckBox) convertView.findViewById(R.id.show_item_radical_lv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_radical_lv);
            convertView.setTag(viewHolder);
        }
        viewHolder.title.setText(list.get(position).getTitle());
        childArr = new ArrayList<String>();
        childMoreArr = new ArrayList<String>();
        if (list != null && list.get(position).getContent() != null) {
            for (int i = 0; i < list.get(position).getContent().size(); i++) {
                childArr.add(list.get(position).getContent().get(i).HT_BS);
            }
        }
        // The row's visibility comes from the two maps. A collapsed row hides both grids;
        // otherwise the first grid shows and the second follows isSelect. Example: isCheck false
        // and isSelect true give both grids visible.
        if (isSelect.get(position)) {
            viewHolder.childMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.childMore.setVisibility(View.GONE);
        }
        if (getIsCheck().get(position)) {
            viewHolder.child.setVisibility(View.GONE);
            viewHolder.childMore.setVisibility(View.GONE);
        } else {
            viewHolder.child.setVisibility(View.VISIBLE);
            if (isSelect.get(position)) {
                viewHolder.childMore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.childMore.setVisibility(View.GONE);
            }
        }
        // A fresh child adapter is built on every bind, so the recycled grid shows this position's
        // entries. A null content list becomes an empty one, which leaves the grid blank.
        radicalChildGridViewAdapter = new RadicalChildGridViewAdapter(list.get(position).getContent() != null ? list.get(position).getContent() : new ArrayList<HzbsBean>(), mContext);
        viewHolder.child.setAdapter(radicalChildGridViewAdapter);

        viewHolder.child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        viewHolder.childMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Toggles the collapsed flag for this position and updates the captured holder's grids
        // directly. setIsCheck stores the same map back into the static field.
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIsCheck().get(position)) {
                    isCheck.put(position, false);
                    viewHolder.child.setVisibility(View.VISIBLE);
                    if (isSelect.get(position)) {
                        viewHolder.childMore.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.childMore.setVisibility(View.GONE);
                    }
                    setIsCheck(isCheck);
                } else {
                    isCheck.put(position, true);
                    viewHolder.child.setVisibility(View.GONE);
                    viewHolder.childMore.setVisibility(View.GONE);
                    setIsCheck(isCheck);
                }
            }

        });
        // 初始状态
        if (getIsCheck().get(position))
            viewHolder.more.setChecked(true);
        else
            viewHolder.more.setChecked(false);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        NoScrollGridView child, childMore;
        CheckBox more;
    }

    /**
     * Returns the shared static map itself, so changes made through it affect every row's
     * collapsed state.
     */
    public static HashMap<Integer, Boolean> getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
        RadicalListAdapter.isCheck = isCheck;
    }

}
