package com.drarorel.android.mobiledictionary.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Text recognition of a photo. Stand-in: the recognition runs in Baidu's OCR cloud service, which
 * is not rebuilt here, so every picture yields no text ("" on the main thread), which the callers
 * show as "no characters found".
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneralBasic(String filePath, final ServiceListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("");
            }
        });
    }
}
