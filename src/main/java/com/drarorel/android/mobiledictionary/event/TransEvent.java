/*
 * Holds one tran_type string in a public, non-final field set by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

public class TransEvent {

    public String tran_type;

    public TransEvent(String tran_type) {
        this.tran_type = tran_type;
    }
}
