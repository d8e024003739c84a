/*
 * Shows one row per FanyiBean.Fanyicixiang: a numbered fanyici line, a count label built from the
 * entry's ref string, and a fixed "例句" label. Tapping "例句" opens SentenceActivity with the entry's
 * headWord, fanyici and lang as extras. Tapping the count label opens SourceListActivity with the
 * cleaned ref text. Rows are recycled through a ViewHolder in the view tag. Both click listeners
 * are replaced on every bind, so they always refer to the row's current position.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SentenceActivity;
import com.drarorel.android.mobiledictionary.activity.SourceListActivity;
import com.drarorel.android.mobiledictionary.bean.FanyiBean;

import java.util.ArrayList;

/**
 * 翻译项目的Adapter
 */
public class FanyiAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<FanyiBean.Fanyicixiang> datas;

    public FanyiAdapter(Context context, ArrayList<FanyiBean.Fanyicixiang> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.lv_item_fanyi,null);
            holder = new ViewHolder();
            holder.fanyici = (TextView) view.findViewById(R.id.item_fanyi_fanyici);
            holder.laiyuan = (TextView) view.findViewById(R.id.item_fanyi_laiyuan);
            holder.liju = (TextView) view.findViewById(R.id.item_fanyi_liju);
            view.setTag(holder);
        }

        String str = datas.get(position).fanyici;
        // Numbering is one-based: position 0 shows "1. " before the text.
        holder.fanyici.setText((position+1)+". "+ str);
        // The count is the number of ";"-separated parts, so "a;b;c" shows 来源[3]. A ref of "a;"
        // gives 1, because split drops trailing empty parts.
        if(datas.get(position).ref != null && datas.get(position).ref.length() >0 ){
            String[] split = datas.get(position).ref.split(";");
            holder.laiyuan.setText("来源[" + split.length + "]");
        }else {
            // Spaces replace the label when ref is null or empty, so a recycled row never keeps
            // another entry's count.
            holder.laiyuan.setText("    ");
        }
        holder.liju.setText("例句");
        holder.liju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,SentenceActivity.class);
                intent.putExtra("headWord",datas.get(position).headWord);
                intent.putExtra("fanyici",datas.get(position).fanyici);
                intent.putExtra("lang",datas.get(position).lang);
                context.startActivity(intent);
            }
        });
        holder.laiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null ref does nothing. An empty ref still opens the list, with an empty extra.
                if (datas.get(position).ref == null) return;
                Intent intent = new Intent(context,SourceListActivity.class);
                intent.putExtra("from","recommend");
                // Every "#" and "$" is removed before the text is passed on, so "#a$;b" becomes
                // "a;b".
                intent.putExtra("laiyuan",datas.get(position).ref.replace("#","").replace("$",""));
                context.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder{
        TextView fanyici;
        TextView laiyuan;
        TextView liju;
    }
}
