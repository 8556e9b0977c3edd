/*
 * Parses trimmed text with the standard Integer and Float parsers and turns every failure into the
 * caller's default.
 */
package com.galsavan.android.common;

/**
 * Reads numbers stored as text, with a default for text that is absent or not a number.
 */
public class Numeric {

    public static int convertToNumber(String text, int defaultValue) {
        try {
            // Trimming lets " 7 " parse as 7; null text throws and gives the default, as does
            // "7.5", which is not an int.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float convertToNumber(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
