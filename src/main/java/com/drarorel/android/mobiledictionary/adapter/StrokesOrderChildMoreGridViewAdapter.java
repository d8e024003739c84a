/*
 * Takes the cells of the check-word "more" grid and adds a tap that posts the tapped character as
 * a sticky GetHomeCheckWordEvent.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.mobiledictionary.event.GetHomeCheckWordEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * "笔顺"结果第50个以后的字, shown when the row is opened: a tap picks the character.
 */
public class StrokesOrderChildMoreGridViewAdapter extends CheckWordChildMoreGridViewAdapter {

    public StrokesOrderChildMoreGridViewAdapter(Context context, ArrayList<String> lists) {
        super(context, lists);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is set anew on each bind, so a reused cell posts the item at its current
        // position. That item must be a String for the cast.
        view.setOnClickListener(v -> EventBus.getDefault().postSticky(new GetHomeCheckWordEvent((String) getItem(position))));
        return view;
    }
}
