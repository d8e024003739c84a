package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;

import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;

import java.util.ArrayList;

/**
 * The place-name entries of the 专名 tab, shown like the person names.
 */
public class ZhuanmingDmAdapter extends ZhuanmingRmAdapter {

    public ZhuanmingDmAdapter(Context context, ArrayList<LanguageClassTwo.LanguageClassThree> entries) {
        super(context, entries);
    }
}
