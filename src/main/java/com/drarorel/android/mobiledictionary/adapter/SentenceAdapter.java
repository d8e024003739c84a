/*
 * Lists example sentence pairs, numbering each row from 1 and showing both sentences with the
 * first occurrence of a search keyword coloured. The lang value decides which sentence goes in
 * which view: for "zh" the Chinese sentence fills cnText and the English one fills enText, and for
 * "en" they swap.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.SentenceBean;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import java.util.ArrayList;

public class SentenceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SentenceBean> datas;
    private String keyWord, lang;

    public SentenceAdapter(Context context, ArrayList<SentenceBean> datas, String lang, String keyWord) {
        mContext = context;
        this.datas = datas;
        this.keyWord = keyWord;
        this.lang = lang;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.lv_item_sentence, null);
            holder = new ViewHolder();
            holder.num = (TextView) view.findViewById(R.id.num);
            holder.cnText = (TextView) view.findViewById(R.id.cnTv);
            holder.enText = (TextView) view.findViewById(R.id.enTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Row numbers are 1-based: position 0 shows "1".
        holder.num.setText("" + (i + 1));
        LogSuperUtil.i("sentence", keyWord);
        // 资源 id 需先解析为颜色值
        int highlightColor = mContext.getResources().getColor(R.color.color_tab_selected);
        // lang is compared with equals, so it must be non-null. Only "zh" and "en" write the two
        // sentence views.
        if (lang.equals("zh")) {
            holder.cnText.setText(matcherSearchText(highlightColor, datas.get(i).SENT_ZH, keyWord));
            holder.enText.setText(matcherSearchText(highlightColor, datas.get(i).SENT_EN, keyWord));
        } else if (lang.equals("en")) {
            holder.cnText.setText(matcherSearchText(highlightColor, datas.get(i).SENT_EN, keyWord));
            holder.enText.setText(matcherSearchText(highlightColor, datas.get(i).SENT_ZH, keyWord));
        }

        return view;
    }

    /**
     * 检索字体变色
     *
     * @param color
     * @param text
     * @param keyword
     * @return
     */
    public static CharSequence matcherSearchText(int color, String text, String keyword){
        // Returns the whole text with a colour span on the first case-sensitive match only; later
        // matches stay plain. Example: text "run and run" with keyword "run" gives indexOf 0 and a
        // span from 0 to 3. The span is exclusive at both ends, so text inserted at its edges is
        // not coloured. Both text and keyword must be non-null.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = text.indexOf(keyword);
        if(i!=-1)
            builder.setSpan(new ForegroundColorSpan(color), i, keyword.length()+i,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    class ViewHolder {
        TextView num, cnText, enText;
    }

}
