/*
 * Holds one field's name, value, description and number as strings, and is Serializable so it can
 * be passed whole.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

// o 查询字段 bean
public class ODataFieldBean implements Serializable {
    public String fieldName;
    public String fieldValue;
    public String fieldDesc;
    public String number;
}
