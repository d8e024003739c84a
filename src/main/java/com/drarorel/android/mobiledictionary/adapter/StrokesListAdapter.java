package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;

import com.drarorel.android.mobiledictionary.odatabean.HzBean;

import java.util.ArrayList;

/**
 * 笔画列表: one row per stroke count with how many characters have it, e.g. "3画 [12]".
 */
public class StrokesListAdapter extends AlphabetAdapter {

    public StrokesListAdapter(Context mContext, ArrayList<HzBean> list) {
        super(titles(list), mContext);
    }

    private static ArrayList<String> titles(ArrayList<HzBean> list) {
        ArrayList<String> titles = new ArrayList<>();
        for (HzBean bean : list) {
            titles.add(bean.BH + "画 [" + bean.NUM + "]");
        }
        return titles;
    }
}
