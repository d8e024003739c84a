package com.drarorel.android.mobiledictionary.service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text recognition of a photo. Stand-in: the recognition runs in Baidu's OCR cloud service, which
 * is not rebuilt here. It reads back the words that the camera stand-in (baidu.ocr.ui.camera.
 * CameraActivity) wrote into the photo at filePath; a missing or empty photo yields no text (""),
 * which the callers show as "no characters found". The result arrives on the main thread.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneralBasic(final String filePath, final ServiceListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String words = "";
                try {
                    words = new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8).trim();
                } catch (IOException missing) {
                    // no photo: no text
                }
                listener.onResult(words);
            }
        });
    }
}
