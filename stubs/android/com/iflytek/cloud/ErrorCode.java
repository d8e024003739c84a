package com.iflytek.cloud;

/** Part of the iFlytek speech stand-in: result codes. */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech recogniser is available on this machine. */
    public static final int ERROR_NO_RECOGNIZER = 21001;
}
