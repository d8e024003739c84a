/*
 * Backs a draggable, deletable grid of stroke-order category labels kept in a mutable list of
 * strings. Two flags shape each bind: hidePosition draws one cell invisible, and hideDelete
 * switches the delete icons on or off. Every mutator changes the list or a flag and ends with
 * notifyDataSetChanged, so the grid redraws from the new state.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;

import java.util.List;

/**
 * 用于"笔顺"首页分类条目GridView的适配器
 */
public class StrokesOrderGridViewAdapter extends BaseAdapter {

    private Context context;

    private List<String> strList;

    /**
     * INVALID_POSITION means no cell is hidden.
     */
    private int hidePosition = AdapterView.INVALID_POSITION;

    /**
     * 1 hides all delete icons and is the initial state; 0 shows them on every cell except the
     * hidden one.
     */
    private int hideDelete = 1;

    public StrokesOrderGridViewAdapter(Context context, List<String> strokes) {

        this.context = context;

        this.strList = strokes;
    }

    public List<String> GetListData() {
        return strList;
    }

    @Override
    public int getCount() {

        return strList.size();
    }

    @Override
    public String getItem(int position) {

        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_drag_grid_view, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_drag_grid_view);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete_item_drag_grid_view);
            convertView.setTag(viewHolder);
        }
        // The hidden cell keeps its slot but is INVISIBLE rather than GONE, so the other cells do
        // not shift.
        if (position != hidePosition) {
            viewHolder.textView.setText(strList.get(position));
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setVisibility(View.INVISIBLE);
            viewHolder.delete.setVisibility(View.INVISIBLE);
        }
        // the delete icon is hidden unless delete mode is on, and always on the hidden (dragged) item
        if (hideDelete == 1 || (hideDelete == 0 && position == hidePosition)) {
            viewHolder.delete.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }
        viewHolder.textView.setId(position);
        // Captures this bind's position. Removing an item shifts the later ones down, and
        // notifyDataSetChanged rebinds them so each listener gets its new index.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeView(position);

            }
        });
        return convertView;
    }

    public void hideDelete() {
        hideDelete = 1;
        notifyDataSetChanged();
    }

    public void showDelete() {
        hideDelete = 0;
        notifyDataSetChanged();
    }

    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    public void showHideView() {
        hidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void removeView(int position) {

        strList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Moves the dragged item to the drop index. For [A,B,C,D], dragging 0 to 2 inserts A at 3,
     * giving [A,B,C,A,D], then removes index 0, giving [B,C,A,D]. Dragging 3 to 1 inserts D at 1,
     * giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C]. Equal indices change nothing.
     */
    public void swapView(int dragPostion, int dropPosition) {
        if (dragPostion < dropPosition) {
            strList.add(dropPosition + 1, getItem(dragPostion));
            strList.remove(dragPostion);
        } else if (dragPostion > dropPosition) {
            strList.add(dropPosition, getItem(dragPostion));
            strList.remove(dragPostion + 1);
        }
        // The hidden slot follows the item, so the dragged label stays invisible at its new place.
        hidePosition = dropPosition;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView textView;
        ImageView delete;
    }

}
