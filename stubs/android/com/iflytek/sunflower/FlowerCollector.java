package com.iflytek.sunflower;

import android.content.Context;

/** Stand-in for iFlytek's usage statistics: records nothing. */
public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
