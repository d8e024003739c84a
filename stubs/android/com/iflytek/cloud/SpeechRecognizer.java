package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's speech recogniser (a device-and-cloud speech service, not rebuilt).
 * The setting {@code standin.speech} (a JVM system property) holds what the user says. Without
 * it no recogniser is available: listening starts, then the listener hears, on the main thread,
 * the error NO_RECOGNIZER. With it, listening reports on the main thread the beginning of speech
 * and the words as dictation results {"sn":n,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}, one result
 * for each phrase up to a punctuation mark; stopListening, or the silence of VAD_EOS ms after the
 * words (2000 when unset), reports the end of speech and the last, empty result with isLast;
 * cancel drops all that is still to come. ASR_PTT "0" drops the
 * punctuation. Creating one reports nothing.
 */
public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listening;
    private int results;
    private final Runnable silence = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        String speech = System.getProperty("standin.speech", "");
        if (speech.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_RECOGNIZER, "本机没有可用的语音识别服务"));
                }
            });
            return ErrorCode.SUCCESS;
        }
        if ("0".equals(parameters.get(SpeechConstant.ASR_PTT))) {
            speech = speech.replaceAll("[，。？！,.?!]", "");
        }
        listening = listener;
        results = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        for (String phrase : speech.split("(?<=[，。？！,.?!])")) {
            report(phrase.split("(?<=\\s)"), false);
        }
        String eos = parameters.get(SpeechConstant.VAD_EOS);
        handler.postDelayed(silence, eos == null ? 2000 : Long.parseLong(eos));
        return ErrorCode.SUCCESS;
    }

    /** Posts the next dictation result, made of the given words. */
    private void report(String[] words, final boolean isLast) {
        final RecognizerListener listener = listening;
        JSONObject result = new JSONObject();
        try {
            JSONArray ws = new JSONArray();
            for (String word : words) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word).put("sc", 0))));
            }
            result.put("sn", ++results).put("ls", isLast).put("ws", ws);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final RecognizerResult recognized = new RecognizerResult(result.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(recognized, isLast);
            }
        });
    }

    public void stopListening() {
        final RecognizerListener listener = listening;
        if (listener == null) {
            return;
        }
        handler.removeCallbacks(silence);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
            }
        });
        report(new String[0], true);
        listening = null;
    }

    public void cancel() {
        listening = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
