package com.iflytek.cloud;

/** Part of the iFlytek speech stand-in. */
public interface InitListener {
    void onInit(int code);
}
