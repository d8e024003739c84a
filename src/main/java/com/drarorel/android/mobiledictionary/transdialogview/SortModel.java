package com.drarorel.android.mobiledictionary.transdialogview;

/**
 * One language in the translate pages' language dialog.
 */
public class SortModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
