/*
 * Wraps a Properties object and reads each setting as trimmed text, an int or a boolean. The
 * constructor keeps the same reference, so later changes to that Properties object show through.
 */
package com.galsavan.android.fusion.open.parameters;

import java.util.Properties;

/**
 * The Fusion SDK's settings (assets/fusion.properties): appId, appKey, channelId, debug and the
 * fusion server's address.
 */
public class FusionParameters {

    private final Properties mValues;

    public FusionParameters(Properties values) {
        mValues = values;
    }

    /** The setting as text, "" when it is not set. */
    public String getString(String key) {
        // Trims the value, so a setting of " 5 " parses as 5 in getInt.
        return mValues.getProperty(key, "").trim();
    }

    /** The setting as a number, or the default when it is not set or not a number. */
    public int getInt(String key, int defaultValue) {
        try {
            // An unset key gives an empty string, which fails to parse and so returns
            // defaultValue.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; an unset key or any other text gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
