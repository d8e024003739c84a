/*
 * Reuses the check-word grid's cells and makes a tap post the tapped character as a sticky
 * GetHomeCheckWordEvent.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.mobiledictionary.event.GetHomeCheckWordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * "笔顺"结果的前50个字: a tap picks the character (GetHomeCheckWordEvent, as the other character
 * grids post it).
 */
public class StrokesOrderChildGridViewAdapter extends CheckWordChildGridViewAdapter {

    public StrokesOrderChildGridViewAdapter(ArrayList<String> lists, Context context) {
        super(lists, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is replaced on every bind, so a recycled cell posts its current item. Items
        // must be Strings. Sticky, so a later subscriber still gets the last pick.
        view.setOnClickListener(v -> EventBus.getDefault().postSticky(new GetHomeCheckWordEvent((String) getItem(position))));
        return view;
    }
}
