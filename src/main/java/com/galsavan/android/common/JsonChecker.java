/*
 * Parses the text with a JSONTokener and accepts it only when a single object or array makes up
 * all of it.
 */
package com.galsavan.android.common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells a JSON reply from an encrypted one.
 */
public class JsonChecker {

    /** True when the text is one JSON object or array. */
    public static boolean isJsonString(String text) {
        if (text == null) {
            return false;
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            // A lone value such as 42 gives false, as does any text left after the first value;
            // malformed text throws and ends as false.
            return (value instanceof JSONObject || value instanceof JSONArray) && !tokener.more();
        } catch (Exception e) {
            return false;
        }
    }
}
