/*
 * A linear search with equals; a null array counts as not containing the value.
 */
package com.galsavan.android.fusion.utils;

public class Arrays {

    /** True when the array holds the value. */
    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                // Returns at the first match and never scans the rest of the array.
                if (item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
