/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 为搜索框添加搜索数据
 */
public class GetKeyWord {
    public final String message;

    public GetKeyWord(String message) {
        this.message = message;
    }
}
