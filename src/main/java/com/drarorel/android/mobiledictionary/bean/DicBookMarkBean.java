/*
 * Bookmark record with no constructor of its own, so callers assign the public fields directly.
 * The int id defaults to 0, and every string stays null until it is set. toString prints all seven
 * fields.
 */
package com.drarorel.android.mobiledictionary.bean;

public class DicBookMarkBean {

    public String head;
    public String time;
    public String itemid;
    public int id;
    public String language;
    public String prod_div;
    public String snapshotdigest;

    @Override
    public String toString() {
        return "DicBookMarkBean{" +
                "head='" + head + '\'' +
                ", time='" + time + '\'' +
                ", itemid='" + itemid + '\'' +
                ", id=" + id +
                ", language='" + language + '\'' +
                ", prod_div='" + prod_div + '\'' +
                ", snapshotdigest='" + snapshotdigest + '\'' +
                '}';
    }
}
