/*
 * Passes the context to AndroidX MultiDex.install, which is meant to run from the application's
 * attachBaseContext, before classes from secondary dex files are needed.
 */
package com.galsavan.android.base.multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Loads the secondary dex files on devices whose runtime does not do it by itself.
 */
public class MultiDexInstaller {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
