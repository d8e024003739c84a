package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Replacement of okgo's callback base: convertResponse turns the HTTP answer into T on the
 * network thread; the other methods are called on the main thread.
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }
}
