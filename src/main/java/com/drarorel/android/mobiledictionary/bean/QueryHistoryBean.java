/*
 * Carries one searched word with its key, owner name and time. The fields are public and also have
 * plain getters and setters over the same values.
 */
package com.drarorel.android.mobiledictionary.bean;

/**
 * A searched word: a guest's row in the QUERY_HISTORY_BEAN table, or a logged-in user's row from
 * user/noninsearchrecord/getlist.
 */
public class QueryHistoryBean {

    public Long id;
    public String username;
    public String word;
    public String time;

    /**
     * id may be null, since it is a boxed Long. The empty constructor leaves every field null, and
     * time is kept as text, not as a number.
     */
    public QueryHistoryBean(Long id, String username, String word, String time) {
        this.id = id;
        this.username = username;
        this.word = word;
        this.time = time;
    }

    public QueryHistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
