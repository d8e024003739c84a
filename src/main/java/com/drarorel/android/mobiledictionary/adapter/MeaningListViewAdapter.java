/*
 * Shows each MeaningBean as a titled row with two nested grids of its sub-entries. The first 24 go
 * to a MeaningChildGridViewAdapter grid, and any beyond that go to a
 * MeaningChildMoreGridViewAdapter grid behind a toggle button. Two static maps keyed by row
 * position hold per-row state: isCheck collapses the row when true, and isSelect decides whether
 * the overflow grid is shown. The constructor sets both to false for every position, getView reads
 * them on each bind, and the button and checkbox listeners change them. Because the maps are
 * static, creating a new adapter resets the state that every instance sees.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.MeaningBean;
import com.drarorel.android.mobiledictionary.bean.MeaningDetailBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 释义父项适配器
 */
public class MeaningListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MeaningBean> list;
    /**
     * Collapsed flag per position, mirrored by the row's CheckBox; it is static so getIsCheck
     * callers share it.
     */
    private static HashMap<Integer, Boolean> isCheck;
    /**
     * Flag per position for showing the overflow grid of entries after the 24th.
     */
    private static HashMap<Integer, Boolean> isSelect;
    /**
     * Rebuilt on every getView call for the row being bound; they hold the split sub-entries
     * handed to the child adapters.
     */
    private ArrayList<MeaningDetailBean> childArr;
    private ArrayList<MeaningDetailBean> childMoreArr;
    private MeaningChildGridViewAdapter meaningChildGridViewAdapter;
    private MeaningChildMoreGridViewAdapter meaningChildMoreGridViewAdapter;

    public MeaningListViewAdapter(Context mContext, ArrayList<MeaningBean> list) {
        this.mContext = mContext;
        this.list = list;
        isCheck = new HashMap<>();
        isSelect = new HashMap<>();

        initData();
    }

    /**
     * Seeds false for positions 0 to size-1. getView unboxes these values, so every bound position
     * needs an entry, which holds only while the list does not grow after construction.
     */
    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
            setIsCheck(isCheck);
            isSelect.put(i,false);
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
            convertView = View.inflate(mContext, R.layout.item_meaning_listview, null);
            holder = new ViewHolder();
            holder.child = (NoScrollGridView) convertView.findViewById(R.id.child_item_meaning_lv);
            holder.childMore = (NoScrollGridView) convertView.findViewById(R.id.child_more_item_meaning_lv);
            holder.more = (CheckBox) convertView.findViewById(R.id.show_item_meaning_lv);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_meaning_lv);
            holder.moreChild = (Button) convertView.findViewById(R.id.btn_child_more_item_meaning_lv);
            convertView.setTag(holder);
        }
        holder.title.setText(list.get(position).getTitle());
        // New lists on every bind, so a recycled row never shows another row's sub-entries.
        childArr =new ArrayList<>();
        childMoreArr = new ArrayList<>();

        if(list!=null && list.get(position).getContent() != null ){
            // Each content item is cast to ProjectsBean, so it must be one, and is mapped to its
            // HEADWORD and itemId. With 30 items, items 0 to 23 go to childArr and 24 to 29 to
            // childMoreArr; with 24 or fewer, all go to childArr.
            if (list.get(position).getContent().size() > 24) {
                for (int i = 0; i < 24; i++) {
                    childArr.add(new MeaningDetailBean(((ProjectsBean) list.get(position).getContent().get(i)).HEADWORD, ((ProjectsBean) list.get(position).getContent().get(i)).itemId));
                }
                for (int i = 24; i <list.get(position).getContent().size(); i++) {
                    childMoreArr.add(new MeaningDetailBean(((ProjectsBean) list.get(position).getContent().get(i)).HEADWORD,((ProjectsBean) list.get(position).getContent().get(i)).itemId));
                }
            } else {
                for (int i = 0; i < list.get(position).getContent().size(); i++) {
                    childArr.add(new MeaningDetailBean(((ProjectsBean) list.get(position).getContent().get(i)).HEADWORD, ((ProjectsBean) list.get(position).getContent().get(i)).itemId));
                }
            }
        }
        if(list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
            holder.moreChild.setVisibility(View.VISIBLE);
        } else {
            holder.moreChild.setVisibility(View.GONE);
        }
        if(isSelect.get(position)) {
            holder.childMore.setVisibility(View.VISIBLE);
        } else {
            holder.childMore.setVisibility(View.GONE);
        }
        // The isCheck branch has the last word: a collapsed row hides both grids and the button,
        // and an expanded row applies the same isSelect and size rules as above.
        if (getIsCheck().get(position)){
            holder.child.setVisibility(View.GONE);
            holder.childMore.setVisibility(View.GONE);
            holder.moreChild.setVisibility(View.GONE);
        }else {
            holder.child.setVisibility(View.VISIBLE);
            if(isSelect.get(position)) {
                holder.childMore.setVisibility(View.VISIBLE);
            } else {
                holder.childMore.setVisibility(View.GONE);
            }
            if(list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
                holder.moreChild.setVisibility(View.VISIBLE);
            } else {
                holder.moreChild.setVisibility(View.GONE);
            }
        }

        // New child adapters are created on every bind, so the grids always show the arrays just
        // built.
        meaningChildGridViewAdapter = new MeaningChildGridViewAdapter(childArr,mContext);
        meaningChildMoreGridViewAdapter = new MeaningChildMoreGridViewAdapter(mContext,childMoreArr);
        holder.child.setAdapter(meaningChildGridViewAdapter);
        holder.childMore.setAdapter(meaningChildMoreGridViewAdapter);
        holder.moreChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isSelect for this row and calls notifyDataSetChanged. The rebind in
                // getView then sets the overflow grid's visibility and the arrow drawable from the
                // new value, replacing the direct view changes made here.
                if(isSelect.get(position)){
                    holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
                    isSelect.put(position,false);
                    holder.childMore.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }else{
                    holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
                    isSelect.put(position,true);
                    holder.childMore.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换该项子释义的折叠状态
                if (getIsCheck().get(position)) {
                    // Expanding applies the same visibility rules as getView, updating the views
                    // in place without notifyDataSetChanged.
                    isCheck.put(position, false);
                    holder.child.setVisibility(View.VISIBLE);
                    if(isSelect.get(position)) {
                        holder.childMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.childMore.setVisibility(View.GONE);
                    }
                    if(list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
                        holder.moreChild.setVisibility(View.VISIBLE);
                    } else {
                        holder.moreChild.setVisibility(View.GONE);
                    }
                    setIsCheck(isCheck);
                } else {
                    // Collapsing hides both grids and the more button.
                    isCheck.put(position, true);
                    holder.child.setVisibility(View.GONE);
                    holder.childMore.setVisibility(View.GONE);
                    holder.moreChild.setVisibility(View.GONE);
                    setIsCheck(isCheck);
                }
            }
        });
        // The arrow drawable follows isSelect: pull_up when the overflow grid is shown, pull_down
        // otherwise.
        if(isSelect.get(position)) {
            holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
        }else{
            holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
        }
        // The CheckBox is set from isCheck because the row view may have been recycled from
        // another position.
        if (getIsCheck().get(position)) {
            holder.more.setChecked(true);

        } else {
            holder.more.setChecked(false);
        }
        return convertView;
    }
    /**
     * Static access lets other classes read the collapsed map; setIsCheck replaces the map that
     * every instance uses.
     */
    public static HashMap<Integer,Boolean> getIsCheck(){
        return isCheck;
    }
    public static void setIsCheck(HashMap<Integer,Boolean> isCheck){
        MeaningListViewAdapter.isCheck = isCheck;
    }

    class ViewHolder {
        TextView title;
        NoScrollGridView child;
        NoScrollGridView childMore;
        CheckBox more;
        Button moreChild;
    }

}
