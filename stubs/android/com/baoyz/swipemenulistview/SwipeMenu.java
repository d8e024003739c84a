package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of SwipeMenuListView 1.3.0's row menu: its items, in the order added (index 0, 1, ...).
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
