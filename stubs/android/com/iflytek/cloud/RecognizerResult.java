package com.iflytek.cloud;

/** Part of the iFlytek speech stand-in: a recognition result as JSON text. */
public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
