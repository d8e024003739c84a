/*
 * Renders one row per HanyuDictBean in one of two layouts, chosen by its title. A title of "基础"
 * hides the title, its container and the divider, and lists the bean's zhushis as "type: zhushi"
 * paragraphs. Any other title is shown, and the content lists each tongxingtiao's zhuyin followed
 * by its numbered yixiangs. Content is built in a fresh StringBuilder on every bind. Both branches
 * set all three views' visibility, so a recycled row never keeps the other layout's state.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.HanyuDictBean;

import java.util.ArrayList;

public class HanyuDictAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<HanyuDictBean> datas;

    public HanyuDictAdapter(Context context, ArrayList<HanyuDictBean> datas) {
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
            view = View.inflate(context, R.layout.lv_item_hanyu,null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.item_lv_hanyu_title);
            holder.titleLl = view.findViewById(R.id.item_lv_hanyu_ll);
            holder.content = (TextView) view.findViewById(R.id.item_lv_hanyu_content);
            holder.ref = (TextView) view.findViewById(R.id.item_lv_hanyu_ref);
            holder.line = view.findViewById(R.id.item_lv_hanyu_line);

            view.setTag(holder);
        }

        StringBuilder sbdata = new StringBuilder();

        // The literal "基础" picks the branch. The title is compared with equals on itself, so it
        // must be non-null.
        if(!datas.get(position).title.equals("基础")) {

            holder.title.setText(datas.get(position).title);//字的释义，多音字条形名
            holder.title.setVisibility(View.VISIBLE);
            holder.titleLl.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            //相同拼音和相同条形的拼音
            if(datas.get(position).tongxingtiaos != null && datas.get(position).tongxingtiaos.size() >0) {
                // A non-null zhuyin is set off by a line break before it and a blank line after
                // it. A non-null entry without zhuyin adds just one line break.
                for (int i = 0; i < datas.get(position).tongxingtiaos.size(); i++) {

                    if(datas.get(position).tongxingtiaos.get(i) != null){
                        if (datas.get(position).tongxingtiaos.get(i).zhuyin != null) {
                            //字的拼音，换行
                            sbdata.append("\n").append(datas.get(position).tongxingtiaos.get(i).zhuyin).append("\n").append("\n");
                        }else {
                            sbdata.append("\n");
                        }
                    }

                    //词类，拼音释义
                    if(datas.get(position).tongxingtiaos.get(i) != null && datas.get(position).tongxingtiaos.get(i).yixiangs != null){
                        // Numbers appear only when an entry has more than one yixiang, so a single
                        // yixiang is unnumbered.
                        for (int j = 0; j < datas.get(position).tongxingtiaos.get(i).yixiangs.size(); j++) {
                            if(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).cilei != null){
                                // With cilei, the line reads: number, three spaces, cilei, three
                                // spaces, shiyi. Two yixiangs, one with cilei "v" and shiyi "a"
                                // and one with no cilei and shiyi "b", give "1.   v   a" and "2.
                                // b" on separate lines.
                                sbdata.append((datas.get(position).tongxingtiaos.get(i).yixiangs.size() > 1?(j+1)+".":"") );//单个字的拼音，条形的词类，在第几行，可以加空（前面加个空格）
                                sbdata.append( "   ").append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).cilei).append( "   ");

                                if(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi != null)
                                    sbdata.append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi).append("\n");//单个字的释义，条形的释义，在第几行，换行

                            }else if(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi!= null){
                                //字条形的释义，在第几行，换行
                                sbdata.append((datas.get(position).tongxingtiaos.get(i).yixiangs.size() > 1?(j+1)+". ":"") );
                                // An entry with neither cilei nor shiyi adds nothing, but its
                                // number is still skipped, because numbering follows the index j.
                                sbdata.append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi).append("\n");

                            }
                        }
                    }

                }
            }

        }else{
            // INVISIBLE, unlike GONE, keeps the hidden views' space in the layout.
            holder.title.setVisibility(View.INVISIBLE);
            holder.titleLl.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            if(datas.get(position).zhushis != null && datas.get(position).zhushis.size() >0){
                for (int i = 0; i < datas.get(position).zhushis.size(); i++) {
                    // Each note becomes "type: zhushi" followed by a blank line. A null or empty
                    // zhushis list leaves the content empty.
                    sbdata.append(datas.get(position).zhushis.get(i).type).append(": ")
                            .append(datas.get(position).zhushis.get(i).zhushi).append("\n").append("\n");
                }
            }
        }

        holder.content.setText(sbdata.toString());

        return view;
    }

    class ViewHolder{
        TextView title;
        View titleLl;
        TextView content;
        TextView ref;
        View line;
    }
}
