/*
 * Builds OData GET queries and sends them asynchronously with one shared OkHttpClient, adding the
 * headers held in commonMap. Callers refill commonMap with initCommonMapData, then call
 * commonHandle or commonHandleTest with an ODataHandler. OkHttp's worker thread turns the reply
 * into a SUCCESS or FAIL message, and the handler passes it to its ODataCallback on the main
 * thread.
 */
package com.drarorel.android.mobiledictionary.odataResuest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.serverurl.ServerUrl;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends OData queries: GET ODATAROOT_URL + table with $select, $filter, $orderby, $skip and $top.
 * The reply body goes to the ODataHandler, which hands it to its callback on the main thread.
 */
public class BaseODataUtil {

    /**
     * One client serves every query, so the calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** Headers sent with every query; refilled by initCommonMapData. */
    protected static Map<String, String> commonMap = new HashMap<>();

    /**
     * Must run before commonHandle for the query to carry the current token. clear drops the
     * usertoken after logout, and the timestamp is taken here, not when a later query is sent.
     */
    protected static void initCommonMapData() {
        commonMap.clear();
        if (!TextUtils.isEmpty(DicApplication.token)) {
            commonMap.put("usertoken", DicApplication.token);
        }
        commonMap.put("clientid", MacUtil.getCliendid(DicApplication.getContext()));
        commonMap.put("version", PackageInfoUtil.getVersionName());
        commonMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * @param skip the row offset
     * @param top  the largest number of rows
     */
    protected static void commonHandle(String table, String select, String where, String extra, String orderBy,
                                       int skip, int top, final ODataHandler handler)
            throws UnsupportedEncodingException {
        // $select is always added, and each part is form-encoded. For example, select "ID,NAME",
        // where "BH eq 3", skip 0 and top 20 give
        // ?$select=ID%2CNAME&$filter=BH+eq+3&$skip=0&$top=20.
        StringBuilder url = new StringBuilder(ServerUrl.ODATAROOT_URL).append(table)
                .append("?$select=").append(URLEncoder.encode(select, "UTF-8"));
        // An empty or null filter or order is left out of the URL entirely.
        if (!TextUtils.isEmpty(where)) {
            url.append("&$filter=").append(URLEncoder.encode(where, "UTF-8"));
        }
        if (!TextUtils.isEmpty(orderBy)) {
            url.append("&$orderby=").append(URLEncoder.encode(orderBy, "UTF-8"));
        }
        url.append("&$skip=").append(skip).append("&$top=").append(top);
        Request.Builder builder = new Request.Builder().url(url.toString());
        for (Map.Entry<String, String> header : commonMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // enqueue returns at once. Both callbacks run on an OkHttp thread, so results go through
        // the handler rather than touching views.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures pass e.getMessage(), which can be null.
                handler.obtainMessage(ODataHandler.FAIL, e.getMessage()).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked, so it is consumed on both
                    // paths. finally closes the response even if reading throws.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        handler.obtainMessage(ODataHandler.SUCCESS, body).sendToTarget();
                    } else {
                        // A non-2xx reply drops its body and reports only the code, e.g. "服务器错误:
                        // 500".
                        handler.obtainMessage(ODataHandler.FAIL, "服务器错误: " + response.code()).sendToTarget();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** commonHandle that also logs the query. */
    protected static void commonHandleTest(String table, String select, String where, String extra, String orderBy,
                                           int skip, int top, ODataHandler handler)
            throws UnsupportedEncodingException {
        LogSuperUtil.i("odata", table + " where " + where + " order " + orderBy + " skip " + skip + " top " + top);
        commonHandle(table, select, where, extra, orderBy, skip, top, handler);
    }

    public interface ODataCallback {
        void onSucc(String result);

        void onFail(String msg);
    }

    /** Calls its callback on the main thread; a null callback hears nothing. */
    public static class ODataHandler extends Handler {
        static final int SUCCESS = 0;
        static final int FAIL = 1;
        private final ODataCallback callback;

        public ODataHandler(ODataCallback callback) {
            // Bound to the main looper, so callbacks reach the UI thread whatever thread built the
            // handler.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback == null) {
                return;
            }
            if (msg.what == SUCCESS) {
                callback.onSucc((String) msg.obj);
            } else {
                callback.onFail((String) msg.obj);
            }
        }
    }
}
