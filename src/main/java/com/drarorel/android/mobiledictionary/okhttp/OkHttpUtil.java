/*
 * Sends HTTP requests asynchronously through one shared instance and hands each outcome to a
 * MyOkHttpCallBack on the main thread. get, post and getTime all go through send, which picks a
 * client, builds the request, adds the token header if asked, and enqueues it. The bad-URL path,
 * the network-failure path and the response path all end in deliver, which posts onSucc or onFail
 * to the main-looper handler, so callbacks may touch views directly.
 */
package com.drarorel.android.mobiledictionary.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarorel.android.mobiledictionary.base.DicApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Requests carry the usertoken header while a user is logged in; the
 * answer reaches the callback on the main thread: onSucc with the body of a 2xx reply, onFail
 * with a readable message otherwise.
 */
public class OkHttpUtil {

    /**
     * Media type for post bodies; its charset tells OkHttp to encode the string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static OkHttpUtil instance;

    /**
     * General client for get and post: 15 s to connect, 20 s to read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * newBuilder keeps the connection pool and dispatcher of client and overrides only the
     * timeouts, so getTime gives up after 5 s.
     */
    private final OkHttpClient timeClient = client.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on its own worker threads, so deliver posts through this
     * main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling first at the same time do not create two instances.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public void get(String url, MyOkHttpCallBack callBack) {
        send(client, url, null, true, callBack);
    }

    /** Posts json, a finished JSON text, as the request body. */
    public void post(String url, String json, MyOkHttpCallBack callBack) {
        // A null json still sends an empty JSON object.
        send(client, url, RequestBody.create(JSON, json == null ? "{}" : json), true, callBack);
    }

    /** Asks for the server time: no token and a short timeout. */
    public void getTime(String url, MyOkHttpCallBack callBack) {
        // withToken is false, so the time request never carries usertoken.
        send(timeClient, url, null, false, callBack);
    }

    private void send(OkHttpClient httpClient, String url, RequestBody body, boolean withToken,
                      final MyOkHttpCallBack callBack) {
        Request.Builder builder = new Request.Builder();
        // url() throws IllegalArgumentException for a malformed or non-http(s) URL; the caller
        // then gets onFail with that URL, and nothing is sent.
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            deliver(callBack, false, "请求地址错误: " + url);
            return;
        }
        // When logged out (token null or empty), the header is left out entirely rather than sent
        // empty.
        if (withToken && !TextUtils.isEmpty(DicApplication.token)) {
            builder.header("usertoken", DicApplication.token);
        }
        // The builder defaults to GET; a body switches it to POST.
        if (body != null) {
            builder.post(body);
        }
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers timeouts, refused connections and cancelled calls alike.
                deliver(callBack, false, "网络请求失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read before close; a reply without a body gives "".
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, true, text);
                    } else {
                        // A non-2xx body is dropped and only the status reaches onFail, e.g. a 404
                        // gives the message ending in 404.
                        deliver(callBack, false, "服务器错误: " + response.code());
                    }
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
            }
        });
    }

    private void deliver(final MyOkHttpCallBack callBack, final boolean success, final String text) {
        // With no callback, the request still runs and its result is dropped.
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSucc(text);
                } else {
                    callBack.onFail(text);
                }
            }
        });
    }

    /**
     * Exactly one of the two methods runs per request, always on the main thread.
     */
    public interface MyOkHttpCallBack {
        void onSucc(String result);

        void onFail(String msg);
    }
}
