/*
 * Carries one pair of public strings, a type and its content, with a toString that prints both.
 */
package com.drarorel.android.mobiledictionary.bean;

public class LanguageDetailBean {

    public String type;
    public String content;

    @Override
    public String toString() {
        return "LanguageDetailBean{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
