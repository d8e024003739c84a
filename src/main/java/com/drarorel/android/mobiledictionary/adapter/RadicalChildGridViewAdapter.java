/*
 * Turns the radicals into their HT_BS strings for the parent grid adapter, which draws the cells.
 * It then adds a click to each cell that posts two EventBus events: first the chosen radical, then
 * the switch to the detail page.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.mobiledictionary.event.GetRadicalDetailEvent;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.odatabean.HzbsBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 部首列表，子类: the radicals of one stroke count (HT_BS as RadicalListFragment formatted it). A
 * tap loads the characters under the radical (GetRadicalDetailEvent) and shows them (RadicalEvent
 * "detail").
 */
public class RadicalChildGridViewAdapter extends CheckWordChildGridViewAdapter {

    private final ArrayList<HzbsBean> radicals;

    public RadicalChildGridViewAdapter(ArrayList<HzbsBean> radicals, Context context) {
        // The names come from a static helper because super must be the first statement. The
        // radicals list must not be null.
        super(names(radicals), context);
        this.radicals = radicals;
    }

    private static ArrayList<String> names(ArrayList<HzbsBean> radicals) {
        ArrayList<String> names = new ArrayList<>();
        for (HzbsBean radical : radicals) {
            names.add(radical.HT_BS);
        }
        return names;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is replaced on every bind so that it captures this position. The data event
        // is posted before the page switch event, so the detail request goes out before the page
        // changes.
        view.setOnClickListener(v -> {
            EventBus.getDefault().post(new GetRadicalDetailEvent(radicals.get(position)));
            EventBus.getDefault().post(new RadicalEvent("detail"));
        });
        return view;
    }
}
