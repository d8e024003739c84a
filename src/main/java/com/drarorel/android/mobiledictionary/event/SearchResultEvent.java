/*
 * Bundles a final message with keyword, lang, headWord and an optional wxdm string. The
 * four-argument constructor leaves wxdm null, while the five-argument one sets it.
 */
package com.drarorel.android.mobiledictionary.event;

public class SearchResultEvent {
    public final String message;
    public String keyword;
    public String lang;
    public String headWord;
    public String wxdm;

    public SearchResultEvent(String message, String keyword, String lang, String headWord) {
        this.message = message;
        this.keyword = keyword;
        this.lang = lang;
        this.headWord = headWord;
    }

    /**
     * Lists all five fields; any field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "SearchResultEvent{" +
                "message='" + message + '\'' +
                ", keyword='" + keyword + '\'' +
                ", lang='" + lang + '\'' +
                ", headWord='" + headWord + '\'' +
                ", wxdm='" + wxdm + '\'' +
                '}';
    }

    /**
     * This is the only path that fills wxdm; the other four fields are set as in the shorter
     * constructor.
     */
    public SearchResultEvent(String message, String keyword, String lang, String headWord, String wxdm) {
        this.message = message;
        this.keyword = keyword;
        this.lang = lang;
        this.headWord = headWord;
        this.wxdm = wxdm;
    }
}
