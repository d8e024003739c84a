/*
 * Shows synonym entries: each row has the synonym text and a count of sources taken from the
 * entry's ref string. Empty or null fields are drawn as blank text, so a recycled row never shows
 * the previous entry's values.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.TongyiBean;

import java.util.ArrayList;

/**
 * 同义词分类的适配器
 */
public class TongyiciAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TongyiBean.Tongyicixiang> datas;

    public TongyiciAdapter(Context context, ArrayList<TongyiBean.Tongyicixiang> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.lv_item_tongyi, null);
            viewHolder = new ViewHolder();
            viewHolder.tongyici = (TextView) convertView.findViewById(R.id.item_tongyi_tongyici);
            viewHolder.laiyuan = (TextView) convertView.findViewById(R.id.item_tongyi_laiyuan);
            convertView.setTag(viewHolder);
        }

        String[] str;
        // Setting "" explicitly clears text that a recycled convertView may still hold.
        if (datas.get(position).tongyici != null && datas.get(position).tongyici.length() > 0) {
            viewHolder.tongyici.setText(datas.get(position).tongyici);
        } else {
            viewHolder.tongyici.setText("");
        }
        // The source count is the number of pieces from splitting ref on ";", so "a;b;c" shows
        // 来源[3]. String.split drops trailing empty pieces, so "a;b;" shows 2. A null or empty ref
        // shows four spaces.
        if (datas.get(position).ref != null && datas.get(position).ref.length() > 0) {
            str = datas.get(position).ref.split(";");
            viewHolder.laiyuan.setText("来源" + "[" + str.length + "]");
        } else {
            viewHolder.laiyuan.setText("    ");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tongyici;
        TextView laiyuan;
    }
}
