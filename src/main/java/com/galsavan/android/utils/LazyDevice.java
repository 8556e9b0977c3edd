/*
 * Process-wide singleton that caches device facts as strings in a SparseArray keyed by the int
 * constants below. initialize(activity) fills the cache: it first runs TokenManager.init, then
 * copies its tokens, the DeviceInfo values and the display metrics, then starts a background
 * thread that loads channel ids. Every read and write goes through get and put, which lock on the
 * instance. Some getters refill a missing entry from DeviceInfo and cache it. Numeric getters
 * parse the stored string back into a number.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.galsavan.android.common.Numeric;
import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.proguard.annotations.DoNotStrip;

import java.util.concurrent.atomic.AtomicBoolean;

public class LazyDevice {
    /**
     * Shares key 2 with IMEI, so a put under either constant replaces the other's value.
     */
    public static final int DEVICE_ID = 2;
    private static final String TAG = "LazyDevice";
    public static final int INSTALLATION_ID = 5;
    /**
     * Shares key 3 with SUBSCRIBER_ID, so both names read and write the same slot.
     */
    public static final int IMSI = 3;
    public static final int IMEI = 2;
    /**
     * AAID, OAID and VAID are only ever read in this class. Their getters return whatever another
     * caller has put, or null.
     */
    public static final int AAID = 17;
    public static final int OAID = 15;
    public static final int VAID = 16;
    public static final int DEVICE_BLUE_TOOTH_MAC_ADDRESS = 11;
    public static final int DEVICE_WIFI_MAC_ADDRESS = 10;
    public static final int DEVICE_PHONE_NUMBER = 9;
    public static final int DEVICE_MODEL = 8;
    public static final int DEVICE_UUID = 4;
    public static final int HEIGHT_PIXELS = 91;
    public static final int WIDTH_PIXELS = 90;
    public static final int DENSITY_DPI = 93;
    public static final int SCALED_DENSITY = 94;
    public static final int DENSITY = 92;
    public static final int ANDROID_OS_VERSION = 13;
    public static final int ANDROID_SDK_VERSION = 12;
    public static final int CHANNEL_FILE_ID = 7;
    public static final int CHANNEL_PACKAGE_ID = 6;
    public static final int SUBSCRIBER_ID = 3;
    public static final int ANDROID_ID = 1;
    /**
     * Not thread-safe on its own. Access is guarded by synchronized(this) in get and put because
     * the channel thread writes to it at the same time as callers read it.
     */
    private SparseArray<String> values;
    /**
     * Set to true by the channel thread only after both channel ids are stored.
     */
    private AtomicBoolean channelLoaded;
    private AtomicBoolean initialized;

    @DoNotStrip
    private LazyDevice() {
        values = new SparseArray<>();
        channelLoaded = new AtomicBoolean(false);
        initialized = new AtomicBoolean(false);
    }

    private void collectDeviceInfo(Activity activity) {
        // Must run first, because the TokenManager getters below copy static fields that only init
        // assigns.
        TokenManager.init(activity);
        getInstance().put(DEVICE_UUID, TokenManager.getUniqueToken());
        getInstance().put(INSTALLATION_ID, TokenManager.getInstallToken());
        getInstance().put(ANDROID_ID, TokenManager.getAndroidIdToken());
        getInstance().put(DEVICE_ID, TokenManager.getDeviceIdToken());
        getInstance().put(SUBSCRIBER_ID, TokenManager.getSimIdToken());
        getInstance().put(DEVICE_MODEL, DeviceInfo.getEncryptedModel());
        // Phone number and WiFi MAC are stored as empty strings, not read from the device.
        getInstance().put(DEVICE_PHONE_NUMBER, "");
        getInstance().put(DEVICE_WIFI_MAC_ADDRESS, "");
        getInstance().put(ANDROID_SDK_VERSION, DeviceInfo.getSdkVersion() + "");
        getInstance().put(ANDROID_OS_VERSION, DeviceInfo.getOsVersion());
        if (activity instanceof Activity) {
            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Reads metrics of the window manager's default display into the freshly created
            // DisplayMetrics.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
            getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
            getInstance().put(DENSITY, displayMetrics.density + "");
            getInstance().put(DENSITY_DPI, displayMetrics.densityDpi + "");
            getInstance().put(SCALED_DENSITY, displayMetrics.scaledDensity + "");
        } else {
            Resources resources = activity.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
            getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
            getInstance().put(DENSITY, displayMetrics.density + "");
            getInstance().put(DENSITY_DPI, displayMetrics.densityDpi + "");
            getInstance().put(SCALED_DENSITY, displayMetrics.scaledDensity + "");
        }
        // Runs last and does not block, so getADFileId and getADPackageId may still return "0"
        // right after initialize returns.
        this.loadChannelAsync(activity);
    }

    /**
     * Each call starts a new unpooled thread. The flag is set after storeChannel, so anyone who
     * sees it true can read both ids, and event 65281 is then published with an empty payload.
     */
    private void loadChannelAsync(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String channelIdFormFile = ADHelper.getChannelIdFormFile(context);
                String channelFromAsset = ADHelper.getChannelFromAsset(context);
                LazyDevice.getInstance().storeChannel(channelIdFormFile, channelFromAsset);
                LazyDevice.this.channelLoaded.set(true);
                EventPublisher.getInstance().publish(65281, "");
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void storeChannel(String fileId, String packageId) {
        getInstance().put(CHANNEL_FILE_ID, fileId);
        getInstance().put(CHANNEL_PACKAGE_ID, packageId);
    }

    @DoNotStrip
    public static LazyDevice getInstance() {
        return Holder.INSTANCE;
    }

    @DoNotStrip
    public String get(int key) {
        synchronized (this) {
            // Returns null for a key that was never put.
            return values.get(key);
        }
    }

    @DoNotStrip
    public String getAAID() {
        return get(AAID);
    }

    @DoNotStrip
    public String getADFileId() {
        String adFileId = get(CHANNEL_FILE_ID);

        // A null or empty id, including the case where the channel thread has not finished yet, is
        // reported as "0". getADPackageId does the same.
        if (TextUtils.isEmpty(adFileId)) {
            adFileId = "0";
        }

        return adFileId;
    }

    @DoNotStrip
    public String getADPackageId() {
        String adPackageId = get(CHANNEL_PACKAGE_ID);

        if (TextUtils.isEmpty(adPackageId)) {
            adPackageId = "0";
        }

        return adPackageId;
    }

    @DoNotStrip
    public String getAndroidId() {
        return get(ANDROID_ID);
    }

    @DoNotStrip
    public String getAndroidOSVersion() {
        String osVersion = get(ANDROID_OS_VERSION);

        if (TextUtils.isEmpty(osVersion)) {
            // On a miss, the value is refetched from Build and cached, so later calls skip
            // DeviceInfo.
            osVersion = DeviceInfo.getOsVersion();
            LazyDevice.getInstance().put(ANDROID_OS_VERSION, osVersion);
        }

        return osVersion;
    }

    @DoNotStrip
    public int getAndroidSDKVersion() {
        String sdkVersion = get(ANDROID_SDK_VERSION);

        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = DeviceInfo.getSdkVersion() + "";
            LazyDevice.getInstance().put(ANDROID_SDK_VERSION, sdkVersion);
        }

        if (!TextUtils.isEmpty(sdkVersion)) {
            // The version is cached as a string and parsed back here, so a stored "33" is returned
            // as 33.
            return Integer.valueOf(sdkVersion);
        } else {
            return 0;
        }
    }

    @DoNotStrip
    public float getDensity() {
        // A null or unparsable entry goes to Numeric.convertToNumber with 0F passed as the
        // default. The other numeric getters pass 0 the same way.
        return Numeric.convertToNumber(get(DENSITY), 0F);
    }

    @DoNotStrip
    public int getDensityDpi() {
        return Numeric.convertToNumber(get(DENSITY_DPI), 0);
    }

    @DoNotStrip
    public String getDeviceModel() {
        String model = get(DEVICE_MODEL);

        if (TextUtils.isEmpty(model)) {
            // Caches the encrypted model, not the raw Build.MODEL value.
            model = DeviceInfo.getEncryptedModel();
            LazyDevice.getInstance().put(DEVICE_MODEL, model);
        }

        return model;
    }

    @DoNotStrip
    public String getDevicePhoneNumber(Context context) {
        String deviceNumber = get(DEVICE_PHONE_NUMBER);

        // With a non-null context, a miss caches "" and returns it. With a null context, the
        // stored value is returned as-is and may be null. The context is not otherwise used.
        if (TextUtils.isEmpty(deviceNumber) && context != null) {
            deviceNumber = "";
            LazyDevice.getInstance().put(DEVICE_PHONE_NUMBER, deviceNumber);
        }

        return deviceNumber;
    }

    @DoNotStrip
    public String getDeviceUUID() {
        return get(DEVICE_UUID);
    }

    @DoNotStrip
    public int getHeightPixels() {
        return Numeric.convertToNumber(get(HEIGHT_PIXELS), 0);
    }

    @DoNotStrip
    public String getIMEI(Context context) {
        // Reads slot 2, which collectDeviceInfo fills with the device-id token, so after
        // initialize this returns that token. The context argument is ignored.
        String imei = get(IMEI);

        if (TextUtils.isEmpty(imei)) {
            LazyDevice.getInstance().put(IMEI, "");
        }

        // A miss caches "" and still returns "" rather than null.
        return imei == null ? "" : imei;
    }

    @DoNotStrip
    public String getIMSI(Context context) {
        // Reads slot 3, which collectDeviceInfo fills with the SIM token under SUBSCRIBER_ID.
        String imsi = get(IMSI);

        if (TextUtils.isEmpty(imsi)) {
            LazyDevice.getInstance().put(IMSI, "");
        }

        return imsi == null ? "" : imsi;
    }

    @DoNotStrip
    public String getInstallationId() {
        return get(INSTALLATION_ID);
    }

    @DoNotStrip
    public String getNetworkType(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    @Deprecated
    @DoNotStrip
    public String getNetworkTypeName(Context context) {
        // Identical to getNetworkType and kept only as a deprecated alias.
        return getNetworkType(context);
    }

    @DoNotStrip
    public String getOAID() {
        return get(OAID);
    }

    @DoNotStrip
    public float getScaledDensity() {
        return Numeric.convertToNumber(get(SCALED_DENSITY), 0F);
    }

    @DoNotStrip
    public String getVAID() {
        return get(VAID);
    }

    @DoNotStrip
    public int getWidthPixels() {
        return Numeric.convertToNumber(get(WIDTH_PIXELS), 0);
    }

    @DoNotStrip
    public String getWifiMacAddress(Context context) {
        String wifiMacAddress = get(DEVICE_WIFI_MAC_ADDRESS);

        // Same pattern as getDevicePhoneNumber: "" is cached only when the context is non-null.
        if (TextUtils.isEmpty(wifiMacAddress) && context != null) {
            wifiMacAddress = "";
            LazyDevice.getInstance().put(DEVICE_WIFI_MAC_ADDRESS, wifiMacAddress);
        }

        return wifiMacAddress;
    }

    @DoNotStrip
    public void initialize(Activity activity) {
        collectDeviceInfo(activity);
    }

    @DoNotStrip
    public void put(int key, String value) {
        synchronized (this) {
            values.put(key, value);
        }
    }

    @DoNotStrip
    public void updateDisplayMetrics(final Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
        getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
    }

    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final LazyDevice INSTANCE = new LazyDevice();
    }
}
