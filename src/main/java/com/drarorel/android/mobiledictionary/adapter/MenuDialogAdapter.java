/*
 * Lists one level of a nested menu. getView draws each area's name, a highlight for the selected
 * row, an optional divider, and an arrow when the MenuDataManager has children for the item and
 * the level is below 4. Each arrow carries its row position and level as tags, and its clicks are
 * forwarded to the shared Callback, which uses those tags to open the next level. Selection is
 * driven from outside through setSelectedPos, which redraws the list.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.MenuData;
import com.drarorel.android.mobiledictionary.util.MenuDataManager;

import java.util.List;

/**
 * One level of the quick-choose menu. A row shows the area's name; an area with areas under it
 * also shows an arrow, whose tap goes to the Callback with the level under the tag
 * R.id.search_selected_page and the row position as the view's tag. A tap on the row itself is
 * the list's item click (choosing the area).
 */
public class MenuDialogAdapter extends BaseAdapter {

    public interface Callback {
        void click(View v);
    }

    private Context mContext;
    private List<MenuData> list;
    private Callback callback;
    private int level;
    private MenuDataManager menuDataManager;
    /**
     * -1 means no row is highlighted. Only setSelectedPos changes it, and that call also redraws
     * the list.
     */
    private int selectedPos = -1;
    /**
     * A background of 0 skips setBackgroundResource, so the row keeps whatever background it
     * already had.
     */
    private int selectedBackground;
    private int normalBackground;
    private boolean hasDivider = true;

    public MenuDialogAdapter(Context context, List<MenuData> list, Callback callback, int level,
                             MenuDataManager menuDataManager) {
        this.mContext = context;
        this.list = list;
        this.callback = callback;
        this.level = level;
        this.menuDataManager = menuDataManager;
    }

    /**
     * Only the reference is swapped here. The caller must call notifyDataSetChanged for the rows
     * to change.
     */
    public void setData(List<MenuData> list) {
        this.list = list;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public void setSelectedBackgroundResource(int resId) {
        this.selectedBackground = resId;
    }

    public void setNormalBackgroundResource(int resId) {
        this.normalBackground = resId;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items.
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(mContext, R.layout.item_menu_dialog, null);
        }
        MenuData item = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.name_menu_dialog);
        TextView next = (TextView) convertView.findViewById(R.id.next_menu_dialog);
        name.setText(item.name);
        int background = position == selectedPos ? selectedBackground : normalBackground;
        if (background != 0) {
            convertView.setBackgroundResource(background);
        }
        convertView.findViewById(R.id.divider_menu_dialog).setVisibility(hasDivider ? View.VISIBLE : View.GONE);
        // The arrow needs both conditions. At level 4 it never shows; at level 2 it shows only
        // when getTripleColumnData returns non-null for the item's id.
        boolean hasChildren = level < 4 && menuDataManager.getTripleColumnData(item.id) != null;
        next.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
        // Both tags are rewritten on every bind, because a recycled view still carries the tags of
        // the row it showed before.
        next.setTag(position);
        next.setTag(R.id.search_selected_page, level);
        // A new listener that forwards to the Callback is set on each bind. The click reaches
        // click(View) with the arrow view, whose tags hold the row and the level.
        next.setOnClickListener(callback::click);
        return convertView;
    }
}
