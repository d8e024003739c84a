/*
 * Holds one row of the language table: a nullable key, the language text and an int position.
 */
package com.drarorel.android.mobiledictionary.bean;

/**
 * A language chosen in the result filter, kept in the LANGUAGE_BEAN table by LanguageBeanDao.
 */
public class LanguageBean {

    private Long id;
    private String language;
    private int position;

    /**
     * Fills every field at once, key included. The no-argument constructor leaves id and language
     * null and position 0.
     */
    public LanguageBean(Long id, String language, int position) {
        this.id = id;
        this.language = language;
        this.position = position;
    }

    public LanguageBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
