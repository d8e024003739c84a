package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Replacement of okgo's GET request: url, headers, tag and an in-memory cache (cacheKey,
 * cacheMode, cacheTime in milliseconds). execute() runs it asynchronously and reports on the main
 * thread; okserver's download tasks run it through newCall().
 */
public class GetRequest<T> {
    /** cacheKey -> {expiry time in ms, body} */
    private static final Map<String, Object[]> cache = new HashMap<>();

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    /** -1: never expires */
    private long cacheTime = -1;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public GetRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public GetRequest<T> cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public Call newCall() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return OkGo.getOkHttpClient().newCall(builder.build());
    }

    @SuppressWarnings("unchecked")
    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String key = cacheKey == null ? url : cacheKey;
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            final Object[] cached;
            synchronized (cache) {
                cached = cache.get(key);
            }
            if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                main.post(() -> callback.onCacheSuccess(new Response<>(200, "cache", (T) cached[1])));
            }
        }
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<T>(0, e.toString(), null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T body = callback.convertResponse(response);
                    if (cacheMode != CacheMode.DEFAULT) {
                        synchronized (cache) {
                            long expiry = cacheTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + cacheTime;
                            // The cache is only this static in-memory map, so cached bodies are
                            // gone when the process ends, unlike okgo, which keeps its cache in a
                            // database.
                            cache.put(key, new Object[]{expiry, body});
                        }
                    }
                    main.post(() -> callback.onSuccess(new Response<>(response.code(), response.message(), body)));
                } catch (Throwable e) {
                    main.post(() -> callback.onError(new Response<T>(response.code(), e.toString(), null)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
