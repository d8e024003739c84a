/*
 * Renders one row per HanyingDictBean: a title line taken from zhuyin, and a content block
 * composed from the bean's yixiangzus groups and their yixiangs. The content text is rebuilt in a
 * fresh StringBuilder on each bind, so a recycled row never carries earlier text. Rows reuse a
 * ViewHolder stored in the view tag.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.HanyingDictBean;

import java.util.ArrayList;

public class HanyingDictAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<HanyingDictBean> datas;

    public HanyingDictAdapter(Context context, ArrayList<HanyingDictBean> datas) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.lv_item_hanying,null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.item_lv_hanying_title);
            holder.content = (TextView) view.findViewById(R.id.item_lv_hanying_content);
            holder.ref = (TextView) view.findViewById(R.id.item_lv_hanying_ref);

            view.setTag(holder);
        }

        StringBuilder sbdata = new StringBuilder();
        // The title shows zhuyin when non-null and is cleared otherwise.
        if(datas.get(position).zhuyin != null)
            holder.title.setText("注音：" +datas.get(position).zhuyin);
        else
            holder.title.setText("");

        // Each group starts with its cilei in brackets followed by a blank line when cilei is
        // non-null. Then comes one line per yixiang, and finally two line breaks to separate it
        // from the next group.
        for (int i = 0; i < datas.get(position).yixiangzus.size(); i++) {
            if(datas.get(position).yixiangzus.get(i).cilei != null){
                sbdata.append("[").append(datas.get(position).yixiangzus.get(i).cilei).append("]").append("\n").append("\n");
            }

            for (int j=0;j<datas.get(position).yixiangzus.get(i).yixiangs.size();j++){

                // Null parts become empty strings, so no literal "null" text appears in the
                // content.
                String yixianghao = datas.get(position).yixiangzus.get(i).yixiangs.get(j).yixianghao != null
                        ?datas.get(position).yixiangzus.get(i).yixiangs.get(j).yixianghao : "";
                String shiyi = datas.get(position).yixiangzus.get(i).yixiangs.get(j).shiyi != null
                        ?datas.get(position).yixiangzus.get(i).yixiangs.get(j).shiyi : "";
                String liju = datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi != null
                        ?datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi : "";
                // A line break before lizi is added only when lizi exists, so an entry without it
                // stays on one line. For example, yixianghao "1", shiyi "x" and no lizi give "1 x"
                // followed by a line break.
                String space = datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi != null? "\n": "";


                //意项号
                sbdata.append(yixianghao);
                //意项
                sbdata.append(" ").append(shiyi);
                sbdata.append(space);
                sbdata.append(liju);
                sbdata.append("\n");
            }
            // For a group with cilei "n" and that single yixiang, the text so far is "[n]", a
            // blank line, "1 x", then two more line breaks before the next group.
            sbdata.append("\n").append("\n");
        }


        // The whole composed text is set at once, replacing whatever a recycled row showed.
        holder.content.setText(sbdata.toString());

        return view;
    }

    class ViewHolder{
        TextView title;
        TextView content;
        TextView ref;
    }

}
