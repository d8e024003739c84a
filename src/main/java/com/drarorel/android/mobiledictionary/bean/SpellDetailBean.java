package com.drarorel.android.mobiledictionary.bean;

import com.drarorel.android.mobiledictionary.odatabean.HzBean;

import java.util.ArrayList;

/**
 * The characters of one tone of a pinyin syllable, titled e.g. "mā [3]".
 */
public class SpellDetailBean extends RadicalDetailBean {
    public SpellDetailBean(String title, ArrayList<HzBean> content) {
        super(title, content);
    }
}
