/*
 * Holds one int size value, public and reassignable; the constructor applies no check.
 */
package com.drarorel.android.mobiledictionary.event;

public class TotalHeightEvent {

    public int size;

    public TotalHeightEvent(int size) {
        this.size = size;
    }
}
