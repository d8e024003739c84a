/*
 * Each AcronymBean row shows its title, the first five content strings in one child list and the
 * rest in a second list that a button reveals, while a CheckBox collapses all of them.
 * Per-position state lives in two static maps keyed by position: isCheck (the row is collapsed)
 * and isSelect (the extra strings are wanted). The constructor replaces both maps, so getIsCheck
 * returns the state of the most recently built adapter. getView derives every visibility from the
 * maps on each bind, and the click handlers change the maps and then either set visibility
 * directly or rebind through notifyDataSetChanged.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.AcronymBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AcronymListViewAdapter extends BaseAdapter {

    private ArrayList<AcronymBean> lists;
    private Context context;
    private AcronymChildListViewAdapter childListViewAdapter;
    private AcronymChildMoreListViewAdapter childMoreListViewAdapter;
    private ArrayList<String> childArr;
    private ArrayList<String> childMoreArr;
    /**
     * Static, so it is shared by every instance and exposed through getIsCheck. true means the
     * row's lists and button are hidden.
     */
    private static HashMap<Integer, Boolean> isCheck;//ListView与CheckBox的显示和隐藏控制
    /**
     * true means the strings beyond the fifth should be shown.
     */
    private static HashMap<Integer, Boolean> isSelect;//点击加载更多
    public AcronymListViewAdapter(ArrayList<AcronymBean> lists, Context context) {
        this.lists = lists;
        this.context = context;
        isCheck=new HashMap<Integer, Boolean>();
        isSelect=new HashMap<Integer, Boolean>();
        initData();
    }

    /**
     * Seeds false for each position that exists at construction. getView unboxes get(i), so every
     * bound position needs an entry here.
     */
    private void initData(){
        for (int i = 0; i < lists.size(); i++) {

            getIsCheck().put(i, false);
            setIsCheck(isCheck);
            isSelect.put(i, false);
        }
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_acronym_listview, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item_acronym_lv);
            holder.moreChild = (Button) convertView.findViewById(R.id.btn_child_more_item_acronym_lv);
            holder.more = (CheckBox) convertView.findViewById(R.id.show_item_acronym_lv);
            holder.child = (ListView) convertView.findViewById(R.id.child_item_acronym_lv);
            holder.childMore = (ListView) convertView.findViewById(R.id.child_more_item_acronym_lv);
            convertView.setTag(holder);
        }
        holder.textView.setText(lists.get(i).getTitle());

        // Fresh lists on each bind; the fields are overwritten every call, and the row's new child
        // adapters keep their own references.
        childArr = new ArrayList<>();
        childMoreArr = new ArrayList<>();
        if (lists != null) {
            if (lists.get(i).getContent() != null) {
                // With 8 strings, indices 0 to 4 go to child and 5 to 7 go to childMore. With
                // exactly 5, all go to child and the button stays hidden.
                if (lists.get(i).getContent().size() > 5) {
                    for (int j = 0; j < 5; j++) {
                        childArr.add(lists.get(i).getContent().get(j));
                    }
                    for (int j = 5; j < lists.get(i).getContent().size(); j++) {
                        childMoreArr.add(lists.get(i).getContent().get(j));
                    }


                } else {
                    for (int j = 0; j < lists.get(i).getContent().size(); j++) {
                        childArr.add(lists.get(i).getContent().get(j));
                    }

                }
            }
        }

        // A row with null content has no expand button.
        if(lists.get(i).getContent()!=null && lists.get(i).getContent().size()>5){
            holder.moreChild.setVisibility(View.VISIBLE);
        }else{
            holder.moreChild.setVisibility(View.GONE);
        }

        // This first setting is repeated and possibly overridden by the isCheck branch below.
        if(isSelect.get(i)) {
            holder.childMore.setVisibility(View.VISIBLE);
        }else{
            holder.childMore.setVisibility(View.GONE);
        }
        // A collapsed row hides both lists and the button whatever isSelect says.
        if(getIsCheck().get(i)){
            holder.child.setVisibility(View.GONE);
            holder.childMore.setVisibility(View.GONE);
            holder.moreChild.setVisibility(View.GONE);
        }else {
            holder.child.setVisibility(View.VISIBLE);
            if (isSelect.get(i)) {
                holder.childMore.setVisibility(View.VISIBLE);
            }else{
                holder.childMore.setVisibility(View.GONE);
            }
            if (lists.get(i).getContent() != null && lists.get(i).getContent().size() > 5) {
                holder.moreChild.setVisibility(View.VISIBLE);
            }else{
                holder.moreChild.setVisibility(View.GONE);
            }
        }

        // New adapters on each bind make a recycled row show its current bean's strings.
        childListViewAdapter = new AcronymChildListViewAdapter(childArr, context);
        childMoreListViewAdapter = new AcronymChildMoreListViewAdapter(context, childMoreArr);
        holder.child.setAdapter(childListViewAdapter);
        holder.childMore.setAdapter(childMoreListViewAdapter);
        // Replaced on each bind and captures this bind's position and holder. The click flips
        // isSelect and swaps the icon, then notifyDataSetChanged makes getView set childMore's
        // visibility again from the new flag, overriding the direct setVisibility call.
        holder.moreChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect.get(i)) {
                    holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
                    isSelect.put(i, false);
                    holder.childMore.setVisibility(View.VISIBLE);
                    AcronymListViewAdapter.this.notifyDataSetChanged();
                } else {
                    holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
                    isSelect.put(i, true);
                    holder.childMore.setVisibility(View.GONE);
                    AcronymListViewAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Toggles isCheck and updates the views directly without a rebind. Expanding again
        // reapplies the same isSelect and more-than-five rules that getView uses.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getIsCheck().get(i)){
                    isCheck.put(i,false);
                    holder.child.setVisibility(View.VISIBLE);
                    if(isSelect.get(i)){
                         holder.childMore.setVisibility(View.VISIBLE);
                    }else{
                        holder.childMore.setVisibility(View.GONE);
                    }
                    if(lists.get(i).getContent()!=null && lists.get(i).getContent().size()>5){
                        holder.moreChild.setVisibility(View.VISIBLE);
                    }else{
                        holder.moreChild.setVisibility(View.GONE);
                    }
                    setIsCheck(isCheck);
                }else {
                    isCheck.put(i,true);
                    holder.child.setVisibility(View.GONE);
                    holder.childMore.setVisibility(View.GONE);
                    holder.moreChild.setVisibility(View.GONE);
                    setIsCheck(isCheck);
                }
            }
        });
        // The icon follows isSelect: pull_up when the flag is true, pull_down otherwise.
        if (isSelect.get(i)) {
            holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
        } else {
            holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
        }
        //初始化checkbox
        if(getIsCheck().get(i)){
            // Restored from the map because a recycled CheckBox would otherwise keep the checked
            // state of its previous row.
            holder.more.setChecked(true);
        }else{
            holder.more.setChecked(false);
        }
        return convertView;
    }
    class ViewHolder {
        TextView textView;
        Button moreChild;
        CheckBox more;
        ListView child;
        ListView childMore;
    }

    /**
     * Returns whichever map the latest constructor or setIsCheck call installed.
     */
    public static HashMap<Integer, Boolean> getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
        AcronymListViewAdapter.isCheck = isCheck;
    }
}
