/*
 * Serializable holder of an item's id and type as public strings.
 */
package com.drarorel.android.mobiledictionary.odatabean;

import java.io.Serializable;

public class BaseODataBean implements Serializable {
    public String itemId;
    public String itemType;
}
