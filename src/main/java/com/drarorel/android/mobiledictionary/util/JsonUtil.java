/*
 * Builds a flat JSON object string from alternating key/value arguments and reads one field back
 * as a string, turning failures into an empty result.
 */
package com.drarorel.android.mobiledictionary.util;

import org.json.JSONObject;

/**
 * json operate util
 */

public class JsonUtil {

    public static String toJson(String... keys) {
        JSONObject object = new JSONObject();

        // A null or odd-length argument list yields "{}"; e.g. toJson("a","1","b",null) gives
        // {"a":"1","b":""}, and a repeated key keeps its last value.
        if (null != keys && keys.length % 2 == 0) {
            for (int i = 0; i < keys.length / 2; i++) {
                String key = keys[i * 2];
                String value = keys[i * 2 + 1];
                if (null == value) {
                    value = "";
                }
                try {
                    object.put(key, value);
                } catch (Exception e) {
                    LogSuperUtil.i("mycrash", "e=" + e);
                }
            }
        }

        String result = object.toString();
        return result;
    }

    public static String getFieldValue(String json, String name) {
        String value = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key or unparsable JSON leaves value as "".
            value = jsonObject.getString(name);
        } catch (Exception e) {
        }
        return value;
    }

}
