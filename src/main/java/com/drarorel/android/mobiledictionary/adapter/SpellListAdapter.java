/*
 * Shows each SpellListBean as a title above a grid of its syllables. It builds a parallel list of
 * YJ strings for a CheckWordChildGridViewAdapter. The grid's item click maps the tapped position
 * back to the matching HzpyBean and posts two EventBus events: first the syllable, then the switch
 * to the detail page.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.SpellListBean;
import com.drarorel.android.mobiledictionary.event.SpellDetailEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.odatabean.HzpyBean;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 拼音列表: one row per first letter, its title over a grid of its syllables (YJ). A tap on a
 * syllable loads its characters (SpellDetailEvent) and shows them (SpellEvent "detail").
 */
public class SpellListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SpellListBean> list;

    public SpellListAdapter(Context mContext, ArrayList<SpellListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_character_group, null);
        }
        // Declared final so the click lambda can capture it.
        final ArrayList<HzpyBean> syllables = list.get(position).getContent();
        // The names keep the syllables' order, so grid position pos maps to syllables.get(pos).
        ArrayList<String> names = new ArrayList<>();
        for (HzpyBean syllable : syllables) {
            names.add(syllable.YJ);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_character_group)).setText(list.get(position).getTitle());
        NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.gv_item_character_group);
        // A new child adapter is set on every bind, which replaces the grid contents of a recycled
        // row.
        grid.setAdapter(new CheckWordChildGridViewAdapter(names, mContext));
        // Clicks go through the grid's item listener rather than one listener per cell. The lambda
        // parameter is named parent1 because getView already has a parameter named parent.
        grid.setOnItemClickListener((parent1, view, pos, id) -> {
            // The syllable's data event is posted before the page switch event.
            EventBus.getDefault().post(new SpellDetailEvent(syllables.get(pos)));
            EventBus.getDefault().post(new SpellEvent("detail"));
        });
        return convertView;
    }
}
