/*
 * Pairs a transWord string with a from string, both public and reassignable after construction.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 通过语音获取词语
 */
public class GetTransWordEvent {
    public String transWord;
    public String from;

    public GetTransWordEvent(String transWord, String from) {
        this.transWord = transWord;
        this.from = from;
    }
}
