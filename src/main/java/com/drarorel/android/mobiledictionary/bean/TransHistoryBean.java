/*
 * Describes one translation-history item: source and target language and text, plus time, type,
 * modified and delid, all kept as Strings. Implementing Serializable lets instances go through
 * Java serialization, and toString lists every field.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

public class TransHistoryBean implements Serializable{

    public String fromLanguage;
    public String fromTrans;
    public String toLanguage;
    public String toTrans;
    public String time;
    public String type;
    public String modified;
    public String delid;

    @Override
    public String toString() {
        // Unset fields print as 'null', e.g. delid never assigned shows delid='null'.
        return "TransHistoryBean{" +
                "fromLanguage='" + fromLanguage + '\'' +
                ", fromTrans='" + fromTrans + '\'' +
                ", toLanguage='" + toLanguage + '\'' +
                ", toTrans='" + toTrans + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", modified='" + modified + '\'' +
                ", delid='" + delid + '\'' +
                '}';
    }
}
