/*
 * Holds one int size value, public and reassignable; the constructor applies no check.
 */
package com.drarorel.android.mobiledictionary.event;

public class ItemHeightEvent {
    public int size;

    public ItemHeightEvent(int size) {
        this.size = size;
    }
}
