/*
 * Holds one bookmarked entry for the sorted list: its display name, numeric id, string itemId,
 * language, snapshot digest, time and the first-letter key that the list is sorted and grouped by.
 * It is a plain holder filled through setters.
 */
package com.drarorel.android.mobiledictionary.translanguageview;

/**
 * One bookmarked entry in the list sorted by its first letter (sortLetters, "#" for others).
 */
public class SortModel {

    private String name;
    private int id;
    private String itemId;
    private String language;
    private String snapshotdigest;
    private String time;
    /**
     * Grouping key for the list: an upper-case letter, or "#" for names that do not start with a
     * letter.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSnapshotdigest(String snapshotdigest) {
        this.snapshotdigest = snapshotdigest;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
