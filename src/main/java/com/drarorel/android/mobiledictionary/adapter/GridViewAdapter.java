/*
 * Backs a grid of MajorCustomBean items, each a name label with a delete icon. Two fields steer
 * getView: hidePosition blanks one cell, and hideDelete switches the delete icons off (1) or on
 * (0). swapView moves an item in place and moves hidePosition to the destination, so the blank
 * cell follows the moved item. showHideView clears it. Each mutator calls notifyDataSetChanged so
 * the grid redraws. The list belongs to the caller: removeView and swapView change it in place,
 * and GetListData hands it back.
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
import com.drarorel.android.mobiledictionary.bean.MajorCustomBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<MajorCustomBean> majors;
    /**
     * INVALID_POSITION means no cell is hidden.
     */
    private int hidePosition = AdapterView.INVALID_POSITION;
    /**
     * 1 hides every delete icon. 0 shows them on every cell except the hidden one.
     */
    private int hideDelete = 1;

    public GridViewAdapter(Context context, List<MajorCustomBean> list) {
        this.context = context;
        this.majors = list;
    }

    public List<MajorCustomBean> GetListData () {
        return majors;
    }

    @Override
    public int getCount() {
        return majors.size();
    }

    @Override
    public MajorCustomBean getItem(int i) {
        return majors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {

            holder = (ViewHolder) view.getTag();

        } else {

            view = View.inflate(context, R.layout.item_drag_grid_view, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv_item_drag_grid_view);
            holder.delete = (ImageView) view.findViewById(R.id.delete_item_drag_grid_view);
            view.setTag(holder);
        }

        if (position != hidePosition) {

            holder.textView.setText(majors.get(position).name );
            holder.textView.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);

        } else {

            holder.textView.setVisibility(View.INVISIBLE);
            holder.delete.setVisibility(View.INVISIBLE);
        }


        // This check overrides the delete visibility set above. With hideDelete 0 and hidePosition
        // 2, every cell except 2 shows its icon.
        if(hideDelete == 1 || (hideDelete == 0 && position==hidePosition)){

            holder.delete.setVisibility(View.INVISIBLE);

        }else {

            holder.delete.setVisibility(View.VISIBLE);

        }
        // The label's view id is set to the current position on each bind, so it changes when the
        // cell is reused for another position.
        holder.textView.setId(position);
        // The listener captures this bind's position. Because removeView notifies a change, rows
        // rebind and pick up fresh positions after each removal.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeView(position);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView textView;
        ImageView delete;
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

    //显示放下的item
    public void showHideView() {

        hidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    //删除Item
    public void removeView(int pos) {
        majors.remove(pos);
        notifyDataSetChanged();
    }

    public void swapView(int draggedPos, int destPos) {

        // 从前向后拖动，其他item依次前移

        if (draggedPos < destPos) {

            // Inserting after destPos before removing keeps the indexes valid. With [A,B,C,D] and
            // a drag from 0 to 2, adding at 3 gives [A,B,C,A,D], and removing 0 gives [B,C,A,D],
            // so A lands on index 2.
            majors.add(destPos + 1, getItem(draggedPos));
            majors.remove(draggedPos);
        }

        // 从后向前拖动，其他item依次后移

        else if (draggedPos > destPos) {

            // Here the copy goes in first at destPos, which pushes the original one place right,
            // hence the removal at draggedPos + 1. Dragging 3 to 1 in [A,B,C,D] gives [A,D,B,C].
            majors.add(destPos, getItem(draggedPos));
            majors.remove(draggedPos + 1);
        }

        // Equal positions leave the list untouched, but the hidden cell still moves to destPos.
        hidePosition = destPos;

        //更新item视图

        notifyDataSetChanged();
    }
}
