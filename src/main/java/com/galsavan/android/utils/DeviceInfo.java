/*
 * Static helpers that read device properties from Build, Settings.Secure and ConnectivityManager.
 * encrypt wraps CipherDES with the shared key and IV from CipherKeys and turns empty input or
 * empty output into "", so it never returns null. TokenManager and LazyDevice use these helpers to
 * fill in identifiers and display values. Network type comes back as a short dash-separated
 * string, with "0-UNKNOWN" as the fallback.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.core.config.CipherKeys;

public class DeviceInfo {
    public DeviceInfo() {
    }

    public static String getEncryptedModel() {
        String model = Build.MODEL;
        // An empty or null model skips encryption entirely and yields "".
        return !TextUtils.isEmpty(model) ? encrypt(model) : "";
    }

    public static String getAndroidId(Context context) {
        String androidId;
        try {
            // Returns null if the lookup throws, or if the setting itself is null.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = null;
        }
        return androidId;
    }

    /**
     * Package-private so TokenManager can encrypt its tokens with the same key and IV. Both null
     * input and an empty cipher result map to "".
     */
    static String encrypt(String originText) {
        if (TextUtils.isEmpty(originText)) {
            return "";
        }
        String encrypt = CipherDES.encrypt(originText, CipherKeys.DES_KEY, CipherKeys.DES_IV);
        if (TextUtils.isEmpty(encrypt)) {
            encrypt = "";
        }
        return encrypt;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getNetworkType(Context c) {
        try {
            // Any exception from the lookup, for example a missing permission, is logged and
            // reported as "0-UNKNOWN".
            return queryNetworkType(c);
        } catch (Exception e) {
            e.printStackTrace();
            return "0-UNKNOWN";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Formats the result as type-subtype-subtypeName for mobile networks, for example "0-13-LTE",
     * and as "1-WIFI" for WiFi. A null context, no active network, or any other transport type
     * gives "0-UNKNOWN".
     */
    private static String queryNetworkType(Context context) {

        if(context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    int type = info.getType();
                    if(type == ConnectivityManager.TYPE_MOBILE){
                        return type + "-" + info.getSubtype() + "-" + info.getSubtypeName();
                    }else if(type == ConnectivityManager.TYPE_WIFI){
                        return type + "-WIFI";
                    }
                }
            }
        }
        return "0-UNKNOWN";
    }
}
