/*
 * Renders a list of YinghanDictBean results, one row per bean, and picks how to build the row's
 * text from the bean's prodDiv. Each of the three recognised prodDiv values reads a different part
 * of the bean: tongxingtiaos, the yixiangzus list, or the single yixiangzu. Rows reuse inflated
 * views through a ViewHolder kept in the view's tag. The title shows prodDiv with "词典" removed. A
 * prodDiv that matches none of the cases leaves the row's views as they were inflated or recycled.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.YinghanDictBean;

import java.util.ArrayList;

public class YuwenAdapter extends BaseAdapter{

    private ArrayList<YinghanDictBean> datas;
    private Context context;

    public YuwenAdapter(Context context, ArrayList<YinghanDictBean> ds) {
        this.context = context;
        datas = ds;
    }

    @Override
    public int getCount() {
        // datas must be non-null, and its size sets the row count.
        return this.datas.size();
    }

    @Override
    public Object getItem(int i) {
        return this.datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The lint suppression covers the literal text handed to setText below, such as "详细".
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A non-null view is a recycled row whose ViewHolder was set as its tag when it was first
        // inflated.
        if(view != null){
            holder = (ViewHolder) view.getTag();
        }else {
            view = View.inflate(context , R.layout.lv_item_yuwen,null);
            holder = new  ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.item_lv_yuwen_title);
            holder.content = (TextView) view.findViewById(R.id.item_lv_yuwen_content);
            holder.ref =(TextView) view.findViewById(R.id.item_lv_yuwen_ref);
            holder.line =view.findViewById(R.id.item_lv_yuwen_line);
            view.setTag(holder);
        }
        StringBuilder builder = new StringBuilder();
        // A switch on a String throws NullPointerException when the value is null, so every bean
        // needs a prodDiv. In each case the title is derived the same way, for example "英汉词典"
        // becomes "英汉".
        switch (datas.get(position).prodDiv){
            case "汉语词典":
                holder.title.setText(datas.get(position).prodDiv.replace("词典", ""));
                // Content, ref and the line view are filled only when tongxingtiaos has entries. A
                // null or empty list clears content and ref and leaves the line view untouched.
                if(datas.get(position).tongxingtiaos != null && datas.get(position).tongxingtiaos.size() > 0){
                    // Each tongxingtiao starts on a fresh line. A non-null zhuyin gets its own
                    // line followed by a blank line; without one, only a single newline is
                    // written.
                    for (int i = 0; i < datas.get(position).tongxingtiaos.size(); i++) {
                        if (datas.get(position).tongxingtiaos.get(i).zhuyin != null) {
                            builder.append("\n");
                            builder.append(datas.get(position).tongxingtiaos.get(i).zhuyin);
                            builder.append("\n");
                            builder.append("\n");
                        } else {
                            builder.append("\n");
                        }
                        // Numbers are written only when there is more than one yixiang. j + 1 +
                        // "." is evaluated as integer addition before concatenation, so j = 1
                        // gives "2.". Entries with neither cilei nor shiyi are skipped without
                        // renumbering, so three entries with an empty middle one print "1." and
                        // "3.".
                        for (int j = 0; j < datas.get(position).tongxingtiaos.get(i).yixiangs.size(); j++) {
                            if (datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).cilei != null) {
                                builder.append((datas.get(position).tongxingtiaos.get(i).yixiangs.size() > 1) ? (j + 1 + ".") : (""));
                                builder.append("   ");
                                builder.append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).cilei);
                                builder.append("   ");
                                // When cilei is present but shiyi is null, no newline is written,
                                // so the next entry continues on the same line.
                                if (datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi != null) {
                                    builder.append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi);
                                    builder.append("\n");
                                }
                            } else if (datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi != null) {
                                builder.append((datas.get(position).tongxingtiaos.get(i).yixiangs.size() > 1) ? (j + 1 + ".") : (""));
                                builder.append(datas.get(position).tongxingtiaos.get(i).yixiangs.get(j).shiyi);
                                builder.append("\n");
                            }
                        }
                    }
                    holder.content.setText(builder.toString());
                    holder.ref.setText("详细");
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setText("");
                    holder.ref.setText("");
                }
                break;
            case "英汉词典":
                // This case walks every yixiangzu in turn. Unlike YinghanDictAdapter, it writes
                // cilei without brackets and puts a newline in front of it.
                StringBuilder builder2 = new StringBuilder();
                holder.title.setText(datas.get(position).prodDiv.replace("词典", ""));
                for (int i = 0; i < datas.get(position).yixiangzus.size(); i++){
                    if(datas.get(position).yixiangzus.get(i).cilei != null) {
                        builder2.append("\n");
                        builder2.append(datas.get(position).yixiangzus.get(i).cilei);
                        builder2.append("\n");
                        builder2.append("\n");
                    }else{
                        builder2.append("\n");
                    }
                    for (int j = 0; j < datas.get(position).yixiangzus.get(i).yixiangs.size(); j++){
                        // Each yixiang uses the same line layout as YinghanDictAdapter: fields
                        // separated by single spaces even when null, and lizi after the "例："
                        // marker.
                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).yixianghao != null)?(datas.get(position).yixiangzus.get(i).yixiangs.get(j).yixianghao):(""));
                        builder2.append(" ");

                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).zhuanye != null)?(datas.get(position).yixiangzus.get(i).yixiangs.get(j).zhuanye):(""));
                        builder2.append(" ");

                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).wanzheng != null)?("完整形式：" + datas.get(position).yixiangzus.get(i).yixiangs.get(j).wanzheng):(""));
                        builder2.append(" ");

                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).shiyi != null)?(datas.get(position).yixiangzus.get(i).yixiangs.get(j).shiyi):(""));

                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi != null)?("      例："):(""));
                        builder2.append((datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi != null)?(datas.get(position).yixiangzus.get(i).yixiangs.get(j).lizi):(""));
                        builder2.append("\n");
                    }
                }


                holder.content.setText(builder2.toString());
                // This case never sets the line view's visibility, so that view keeps whatever
                // state the inflated or recycled row had.
                holder.ref.setText("详细");

                break;
            case "汉英词典":
                holder.title.setText(datas.get(position).prodDiv.replace("词典", ""));

                // Only one yixiangzu is read here. A null cilei writes nothing, so the text then
                // starts directly with the first entry.
                if (datas.get(position).yixiangzu.cilei != null) {
                    builder.append("\n");
                    builder.append("[");
                    builder.append(datas.get(position).yixiangzu.cilei);
                    builder.append("]");
                    builder.append("\n");
                    builder.append("\n");
                }
                for (int i = 0; i < datas.get(position).yixiangzu.yixiangs.size(); i++) {
                    // Entries here carry only yixianghao, shiyi and lizi. For example, yixianghao
                    // "1" and shiyi "x" with no lizi give "1 x" and then a newline.
                    builder.append((datas.get(position).yixiangzu.yixiangs.get(i).yixianghao != null)?(datas.get(position).yixiangzu.yixiangs.get(i).yixianghao):(""));
                    builder.append(" ");
                    builder.append((datas.get(position).yixiangzu.yixiangs.get(i).shiyi != null) ? datas.get(position).yixiangzu.yixiangs.get(i).shiyi : "");
                    builder.append((datas.get(position).yixiangzu.yixiangs.get(i).lizi != null)?("      例："):(""));
                    builder.append((datas.get(position).yixiangzu.yixiangs.get(i).lizi != null) ? datas.get(position).yixiangzu.yixiangs.get(i).lizi : "");
                    builder.append("\n");
                }

                holder.content.setText(builder.toString());
                holder.ref.setText("详细");
                break;
        }
        return view;
    }
    class ViewHolder {
        TextView title;
        TextView content;
        TextView ref;
        View line;
    }
}
