package com.lzy.okgo.model;

/**
 * Replacement of okgo's answer: HTTP status, status text (or the failure) and the converted body.
 */
public class Response<T> {
    private final int code;
    private final String message;
    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }
}
