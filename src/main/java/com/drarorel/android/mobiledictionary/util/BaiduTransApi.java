package com.drarorel.android.mobiledictionary.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baidu's general text translation API (trans/vip/translate): q from one language code to
 * another, signed with md5(appid + q + salt + key). getTransResult blocks, so call it off the
 * main thread; it gives the engine's JSON reply, or null when the request fails.
 */
public class BaiduTransApi {

    private static final String TRANS_API_HOST = "http://api.fanyi.baidu.com/api/trans/vip/translate";

    private final String appid;
    private final String securityKey;
    private final OkHttpClient client = new OkHttpClient();

    public BaiduTransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }

    public String getTransResult(String query, String from, String to) {
        String salt = String.valueOf(System.currentTimeMillis());
        HttpUrl url = HttpUrl.get(TRANS_API_HOST).newBuilder()
                .addQueryParameter("q", query)
                .addQueryParameter("from", from)
                .addQueryParameter("to", to)
                .addQueryParameter("appid", appid)
                .addQueryParameter("salt", salt)
                .addQueryParameter("sign", MD5.md5(appid + query + salt + securityKey))
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            LogSuperUtil.i("Tag", "baidu translate failed: " + e);
            return null;
        }
    }
}
