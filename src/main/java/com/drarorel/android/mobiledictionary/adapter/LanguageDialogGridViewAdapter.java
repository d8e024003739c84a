/*
 * Shows languages as a grid of checkboxes, where position 0 is the "不限" (no limit) entry and the
 * others are selectable codes. The static isCheck map holds the checked state per position. Two
 * parallel lists track the selection: languages holds the CODE of each chosen item, or "不限", and
 * positions holds the matching index. Choosing "不限" clears every other choice, and choosing any
 * other item unchecks "不限". Callers read the choice through getLanguageList and getPositionList,
 * or preload one with setAdapterData.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.LangBean;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageDialogGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LangBean> list;
    private ArrayList<String> languages;//复选框的集合
    private ArrayList<Integer> positions;
    /**
     * Public and static, so every instance and outside code share one map, and each constructor
     * call replaces it.
     */
    public static HashMap<Integer, Boolean> isCheck;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    数据
     */
    public LanguageDialogGridViewAdapter(Context context, ArrayList<LangBean> list) {
        mContext = context;
        this.list = list;
        languages = new ArrayList<>();
        positions = new ArrayList<>();
        isCheck = new HashMap<>();
        initData();
    }

    /**
     * 描述：初始化是否选择
     */
    private void initData() {
        // Every position starts unchecked; getView unboxes these values, so each position needs a
        // key.
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
            setIsCheck(isCheck);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            convertView = View.inflate(mContext, R.layout.item_dialog_language_gv,null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.check_dialog_language);
            convertView.setTag(holder);
        }
        // Marks every stored position as checked on each bind, which is how preloaded positions
        // show their ticks. A position missing from the list is not unchecked here; only the click
        // handler clears checks.
        for (int i = 0; i < positions.size(); i++){
            isCheck.put(positions.get(i),true);
            setIsCheck(isCheck);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicking "不限" while it is checked clears the whole selection. Clicking it while
                // unchecked leaves exactly ["不限"] and [0] in the lists.
                if (position == 0) {  //如果第一个条目"不限" 被点击
                    if (getIsCheck().get(position)) {  //如果"不限"的状态是被选中的
                        isCheck.put(0, false);
                        setIsCheck(isCheck);
                        languages.clear();
                        positions.clear();
                        notifyDataSetChanged();
                    } else {  //如果"不限"的状态是没有被选中的 则显示选中 清空集合
                        for (int i = 1; i < list.size(); i++) {
                            isCheck.put(i,false);
                            setIsCheck(isCheck);
                        }
                        isCheck.put(0, true);
                        setIsCheck(isCheck);
                        languages.clear();
                        positions.clear();
                        languages.add("不限");
                        positions.add(0);
                        notifyDataSetChanged();
                    }
                } else {
                    // Any other click first unchecks "不限" and then flips the clicked item's own
                    // state.
                    isCheck.put(0, false);
                    setIsCheck(isCheck);
                    if (getIsCheck().get(position)) { //如果点击事件的位置的选中状态是true  那就设置为false
                        isCheck.put(position, false);
                        setIsCheck(isCheck);
                    } else { //如果点击事件的位置的选中状态是false  那就设置为true
                        isCheck.put(position, true);
                        setIsCheck(isCheck);
                    }
                    notifyDataSetChanged();
                    // With empty lists, a click that checks position 3 adds that item's CODE and
                    // the index 3. A click that unchecks adds nothing.
                    if (positions.size() == 0) {  //如果集合里面没有数据 且是选中的时候 往集合里面添加数据
                        if (isCheck.get(position)){
                            languages.add(list.get(position).CODE);
                            positions.add(position);
                        }
                    } else {  //集合中有数据的情况
                        // positions.remove(0) uses the int overload, so it drops the first
                        // element.
                        if (positions.contains(0)){  //如果集合中有“不限”的条目  就删除  添加其他的复选框点击事件
                            languages.remove("不限");
                            positions.remove(0);
                        }
                        // Re-checking an item already present removes it and then appends it, so
                        // the item moves to the end of both lists.
                        if (isCheck.get(position)){ //选中的时候先删除 再添加
                            if (positions.contains(position)){
                                languages.remove(list.get(position).CODE);
                                positions.remove(Integer.valueOf(position));
                                languages.add(list.get(position).CODE);
                                positions.add(position);
                            } else {
                                languages.add(list.get(position).CODE);
                                positions.add(position);
                            }
                        }else{ //没有选中的时候删除
                            // Unchecking drops the clicked item's CODE from languages and its
                            // index from positions.
                            for (int i = 0; i < positions.size(); i++){
                                if (positions.get(i).equals(position)){
                                    languages.remove(list.get(position).CODE);
                                    positions.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Each label reads as "CODE - NAME", and its tick comes from the shared map.
        holder.check.setText(list.get(position).CODE + " - " + list.get(position).NAME);
        if (getIsCheck().get(position)){
            holder.check.setChecked(true);
        }else{
            holder.check.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder{
        CheckBox check;
    }

    public static HashMap<Integer, Boolean> getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
        LanguageDialogGridViewAdapter.isCheck = isCheck;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the live list, not a copy, so later clicks keep changing what the caller holds.
     */
    public ArrayList<String> getLanguageList(){
        return languages;
    }

    public ArrayList<Integer> getPositionList(){
        return positions;
    }

    /**
     * Takes the caller's lists by reference. No rebind happens here, so the checks show at the
     * next getView.
     */
    public void setAdapterData(ArrayList<String> languages, ArrayList<Integer> positions){
        this.languages = languages;
        this.positions = positions;
    }
}
