/*
 * Shows a single row stating how many reference sources the default entries carry. getCount
 * returns 1 when defaultList has entries and 0 otherwise, and getItem always returns the whole
 * bean. getView reads only the entry at the bound position (in practice index 0). When that entry
 * has type1, type1 is shown before the "条参考源" suffix; otherwise the count comes from splitting
 * diaoyong.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.ClassThreeDefaultBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassThreeDefaultAdapter extends BaseAdapter {
    private Context mContext;
    private ClassThreeDefaultBean bean;
    private ArrayList<LanguageClassTwo.Diaoyong> defaultLists;
    private ArrayList<LanguageClassTwo.Diaoyong> timeLists;
    private List<String> sources;

    public ClassThreeDefaultAdapter(Context mContext, ClassThreeDefaultBean bean) {
        this.mContext = mContext;
        this.bean = bean;
        this.defaultLists = bean.defaultList;
        this.timeLists = bean.timeList;
    }

    @Override
    public int getCount() {
        //默认1 默认为一行
        return defaultLists.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int pos) {
        return bean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_class_three_default, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_item_class_three_default);
            view.setTag(viewHolder);
        }
        // type1 takes priority, so when it is present diaoyong is ignored.
        if (defaultLists.get(i).type1 != null && defaultLists.get(i).type1.length() > 0) {
            viewHolder.textView.setText(defaultLists.get(i).type1+"条参考源");
        } else if (defaultLists.get(i).diaoyong != null && defaultLists.get(i).diaoyong.length() > 0) {
            // Removing "#" and "$" and then splitting on ";" gives the number of sources. For
            // example, "#a$;#b$;c" becomes "a;b;c", which counts as 3. Because split drops
            // trailing empty strings, "a;b;" counts 2.
            sources = Arrays.asList(defaultLists.get(i).diaoyong.replace("#", "").replace("$", "").split(";"));
            viewHolder.textView.setText(sources.size()+"条参考源");

        }

        // When neither field has text, the view is still made visible, but its text stays whatever
        // this row view held before.
        viewHolder.textView.setVisibility(View.VISIBLE);

        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
