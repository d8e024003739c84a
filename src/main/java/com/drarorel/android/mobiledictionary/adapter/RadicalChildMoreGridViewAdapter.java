package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;

import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;

import java.util.ArrayList;

/**
 * The radical list's folded second grid. RadicalListAdapter only declares a field of it and puts
 * every radical in the first grid.
 */
public class RadicalChildMoreGridViewAdapter extends RadicalChildGridViewAdapter {
    public RadicalChildMoreGridViewAdapter(Context context, ArrayList<HzbsBean> radicals) {
        super(radicals, context);
    }
}
