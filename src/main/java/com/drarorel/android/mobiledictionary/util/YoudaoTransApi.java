package com.drarorel.android.mobiledictionary.util;

import com.drarorel.android.mobiledictionary.fragment.Youdao_transFragment;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Youdao's text translation API (openapi /api): q from one language code to another, signed with
 * the upper-case md5(appKey + q + salt + key). getTransResult blocks, so call it off the main
 * thread; it gives the engine's JSON reply, or null when the request fails.
 */
public class YoudaoTransApi {

    private static final String TRANS_API_HOST = "http://openapi.youdao.com/api";

    private final String appKey;
    private final String securityKey;
    private final OkHttpClient client = new OkHttpClient();

    public YoudaoTransApi(String appKey, String securityKey) {
        this.appKey = appKey;
        this.securityKey = securityKey;
    }

    public String getTransResult(String query, String from, String to) {
        String salt = String.valueOf(System.currentTimeMillis());
        String sign = Youdao_transFragment.md5(appKey + query + salt + securityKey);
        String url = TRANS_API_HOST + "?appKey=" + Youdao_transFragment.encode(appKey)
                + "&q=" + Youdao_transFragment.encode(query) + "&from=" + Youdao_transFragment.encode(from)
                + "&to=" + Youdao_transFragment.encode(to) + "&salt=" + salt + "&sign=" + sign;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            LogSuperUtil.i("Tag", "youdao translate failed: " + e);
            return null;
        }
    }
}
