package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * Small replacement of okgo 3.0.4 (not served by any registry): requests built here go through one
 * OkHttp client, so they follow the JVM's proxy settings like the app's other requests.
 */
public class OkGo {
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }
}
