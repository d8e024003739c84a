/*
 * Entity for one browsing-history row, read and written by BrowsingHistoryBeanDao in table
 * BROWSING_HISTORY_BEAN. The boxed ID is the table's _id primary key. The primitive id is an
 * ordinary NOT NULL column named ID. The constructor, the setters and the DAO's readEntity methods
 * all fill the same nine fields in column order 0 to 8.
 */
package com.drarorel.android.mobiledictionary.bean;

public class BrowsingHistoryBean {
    /**
     * Boxed so that null can mean "not stored yet": the DAO leaves _id unbound while it is null,
     * and after an insert it writes the new row id back here.
     */
    public Long ID;
    public String head;
    public String language;
    public String snapshotdigest;
    public String itemid;
    public String interprelang;
    public String time;
    public String username;
    /**
     * Separate from ID despite the similar name. As a primitive int it defaults to 0 and is always
     * bound, which matches the NOT NULL ID column.
     */
    public int id;

    /**
     * The parameter order matches the column order that BrowsingHistoryBeanDao.readEntity uses:
     * _id, HEAD, LANGUAGE, SNAPSHOTDIGEST, ITEMID, INTERPRELANG, TIME, USERNAME, ID.
     */
    public BrowsingHistoryBean(Long ID, String head, String language, String snapshotdigest, String itemid,
            String interprelang, String time, String username, int id) {
        this.ID = ID;
        this.head = head;
        this.language = language;
        this.snapshotdigest = snapshotdigest;
        this.itemid = itemid;
        this.interprelang = interprelang;
        this.time = time;
        this.username = username;
        this.id = id;
    }

    /**
     * Leaves ID and every string null and id at 0.
     */
    public BrowsingHistoryBean() {
    }

    @Override
    public String toString() {
        // Prints every field except the primary key ID.
        return "BrowsingHistoryBean{" +
                "head='" + head + '\'' +
                ", language='" + language + '\'' +
                ", snapshotdigest='" + snapshotdigest + '\'' +
                ", itemid='" + itemid + '\'' +
                ", interprelang='" + interprelang + '\'' +
                ", time='" + time + '\'' +
                ", username='" + username + '\'' +
                ", id=" + id +
                '}';
    }

    /**
     * Accessors for the Long primary key. getId/setId further down belong to the separate int id
     * column.
     */
    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSnapshotdigest() {
        return this.snapshotdigest;
    }

    public void setSnapshotdigest(String snapshotdigest) {
        this.snapshotdigest = snapshotdigest;
    }

    public String getItemid() {
        return this.itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getInterprelang() {
        return this.interprelang;
    }

    public void setInterprelang(String interprelang) {
        this.interprelang = interprelang;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
