package com.baoyz.swipemenulistview;

/**
 * Builds the menu of one row (SwipeMenuListView calls it once for every row view it makes).
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
