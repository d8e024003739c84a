/*
 * Carries one final message string, set once by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

/**
 * 为搜索框添加搜索数据
 */
public class GetS1Word {
    public final String message;

    public GetS1Word(String message) {
        this.message = message;
    }
}
