package com.drarorel.android.mobiledictionary.bean;

/**
 * What LinkMovementMethodExt hands to its handler when a span of the watched kind is tapped: the
 * spans found at the tapped place, as an Object[].
 */
public class MessageSpan {
    private Object obj;

    public MessageSpan(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
