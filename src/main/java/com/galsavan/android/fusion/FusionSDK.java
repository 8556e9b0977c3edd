/*
 * Keeps the SDK's state in one lazily created instance that expects a fixed order of calls.
 * onAppCreate reads the settings and clears the activity, listener, user plugin, init flag and
 * uKey, so setSDKListener and init must come after it. init builds the user plugin and fetches the
 * server clock; a successful login then signs in on the server, and the uKey from that sign-in
 * goes into every later pay order. Server replies reach the inner listeners on the main thread,
 * which update this object's fields there, and the activity hooks run the connector's pre and post
 * calls around the SDK's own steps.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.listener.DisposeDataListener;
import com.galsavan.android.fusion.callback.AuthCallback;
import com.galsavan.android.fusion.callback.PayOrderCallback;
import com.galsavan.android.fusion.callback.ServerTimeCallback;
import com.galsavan.android.fusion.net.model.PayOrderData;
import com.galsavan.android.fusion.net.model.ServerTimeData;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.platform.GamaSDK;
import com.galsavan.android.fusion.platform.GamaUser;
import com.galsavan.android.jni.HybridData;
import com.galsavan.android.universal.connector.ActivityBridgeConnector;
import com.galsavan.android.utils.LazyDevice;

import java.io.InputStream;
import java.util.Properties;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The Fusion SDK: the one door between the game and its channel. It holds the application, the
 * current activity, the game's listener and the settings (assets/fusion.properties); it hands
 * login, logout, exit and role reports to the channel's user plugin (GamaUser), runs the activity
 * connector's hooks around every activity callback, and talks to the fusion server: the sign-in
 * that follows a login, the order that comes before a payment, and the server's clock.
 */
public class FusionSDK {

    private static final String TAG = "Fusion_FusionSDK";
    private static final String SETTINGS_FILE = "fusion.properties";

    /**
     * Given to each callback and returned as requestCode in its failures, these tell the three
     * server requests apart.
     */
    private static final int REQUEST_AUTH = 1;
    private static final int REQUEST_PAY_ORDER = 2;
    private static final int REQUEST_SERVER_TIME = 3;

    /** Status codes of IFusionSDKListener: login success, pay failure, init success and exit. */
    public static final int LOGIN_SUCCESS = 4;
    public static final int PAY_FAIL = 11;
    public static final int INIT_SUCCESS = 1;
    public static final int EXIT_CONFIRMED = 601;
    public static final int EXIT_CANCELLED = 602;

    /**
     * Holder is initialised on the first getInstance call, so the instance is built once and
     * lazily, under the JVM's class-initialisation locking.
     */
    private static class Holder {
        private static final FusionSDK INSTANCE = new FusionSDK();
    }

    /**
     * Bound to the main looper: postDelayed, runOnMainThread and onExitResult all do their work on
     * the main thread through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves every request, so all calls share its connection pool and dispatcher.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient();
    private final IActivityBridgeConnector mConnector = new ActivityBridgeConnector(new HybridData());

    private Application mApplication;
    private Activity mActivity;
    /**
     * Starts from empty settings so the getters work before onAppCreate; until then getAppId and
     * getChannelId return their default 0.
     */
    private FusionParameters mParams = new FusionParameters(new Properties());
    private IFusionSDKListener mListener;
    private FusionPluginUserHelper mUserPlugin;
    private boolean mInitialized;
    private boolean mOnCreateCompatible;
    /**
     * Empty until a sign-in succeeds; pay sends it as ukey, and onAppCreate empties it again.
     */
    private String mUKey = "";
    /** Server clock minus device clock, in milliseconds. */
    private long mServerTimeOffset;

    private FusionSDK() {
    }

    public static FusionSDK getInstance() {
        return Holder.INSTANCE;
    }

    /* ---------------- settings and state ---------------- */

    public FusionParameters getSDKParams() {
        return mParams;
    }

    public int getAppId() {
        return mParams.getInt("appId", 0);
    }

    public String getAppKey() {
        return mParams.getString("appKey");
    }

    public int getChannelId() {
        return mParams.getInt("channelId", 0);
    }

    public boolean isDebugMode() {
        return mParams.getBoolean("debug");
    }

    /** The current activity. */
    public Activity getContext() {
        // Set by init, onCreate and onResume, so the last of these calls decides it; it is null
        // after onAppCreate until one of them runs.
        return mActivity;
    }

    /** The application. */
    public Context getMainContext() {
        return mApplication;
    }

    public boolean initialized() {
        return mInitialized;
    }

    public void setSDKListener(IFusionSDKListener listener) {
        // onAppCreate clears the listener, so it must be set afterwards; every result method
        // checks for null, and results that arrive with no listener set are dropped.
        mListener = listener;
    }

    /** Set by an application whose onCreate may run the SDK's application hooks late. */
    public void setOnCreateCompatible(boolean onCreateCompatible) {
        mOnCreateCompatible = onCreateCompatible;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued on the main thread and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /* ---------------- the game's calls ---------------- */

    /** Creates the channel's user plugin; its init reports through onInitResponse. */
    public void init(Activity activity) {
        // The activity is stored before the plugin is built; the clock request is sent whatever
        // init's result is, and its offset applies only to requests sent after its reply.
        mActivity = activity;
        // Calling init again replaces the plugin with a new one.
        mUserPlugin = new GamaUser(activity);
        mUserPlugin.init();
        requestServerTime();
    }

    public void login(Activity activity) {
        // Before init, or when the plugin does not support the method, the call does nothing and
        // no listener hears of it.
        if (supports("login")) {
            mUserPlugin.login();
        }
    }

    public void logout(Activity activity) {
        if (supports("logout")) {
            mUserPlugin.logout();
        }
    }

    public void exit(Activity activity) {
        if (supports("exit")) {
            mUserPlugin.exit();
        }
    }

    public void submitExtraData(Activity activity, ExtraParameters params) {
        if (supports("submitExtraData")) {
            mUserPlugin.submitExtraData(params);
        }
    }

    /**
     * Asks the fusion server for an order, then hands it to the channel's billing. A refused order
     * reports onPayResult(11, the server's message).
     */
    public void pay(final Activity activity, final PaymentParameters params) {
        Log.i(TAG, "# >>> pay: " + params);
        // The order form is the shared device fields, plus the sign-in key and the game's payment
        // fields.
        RequestBody body = deviceForm()
                .add("ukey", mUKey)
                .add("cporderid", params.getCpOrderId())
                .add("productid", params.getProductId())
                .add("productname", params.getProductName())
                .add("productdesc", params.getProductDesc())
                .add("price", String.valueOf(params.getPrice()))
                .add("serverid", params.getServerId())
                .add("servername", params.getServerName())
                .add("roleid", params.getRoleId())
                .add("rolename", params.getRoleName())
                .add("rolelevel", params.getRoleLevel())
                .add("extension", params.getExtension())
                .build();
        // PayOrderCallback parses the reply, and the listener below handles the result on the main
        // thread.
        send("order", body, new PayOrderCallback(REQUEST_PAY_ORDER, null,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        PayOrderData order = (PayOrderData) responseObj;
                        // Uses the activity passed to pay, not the current one, and this call's
                        // payment parameters, together with the order fields from the server.
                        GamaSDK.getInstance().pay(activity, order.getOrderId(), order.getSpecialPara(),
                                order.getSignPara(), order.getExt(), order.getSign(), params);
                    }

                    @Override
                    public void onFailure(int requestCode, int code, String message) {
                        Log.e(TAG, "# >>> pay order refused: " + code + " " + message);
                        // A refused or failed order ends here, so the channel's billing is never
                        // called for it.
                        onPayResult(PAY_FAIL, message);
                    }
                })));
    }

    /* ---------------- results from the channel ---------------- */

    public void onInitResponse(int code, InitResponse response) {
        Log.i(TAG, "# >>> init: " + code + " " + response);
        // Any code other than 1 leaves initialized() false, even after an earlier success, while
        // the listener gets every code.
        mInitialized = code == INIT_SUCCESS;
        if (mListener != null) {
            mListener.onInitResponse(code, response);
        }
    }

    /** A successful login (code 4) is then signed in on the fusion server with its extension. */
    public void onLoginResult(int code, String message, String extension) {
        if (mListener != null) {
            mListener.onLoginResponse(code, message);
        }
        // The listener hears of the login first; the server sign-in then runs in the background
        // and reports later through onAuthResponse.
        if (code == LOGIN_SUCCESS) {
            auth(extension);
        }
    }

    public void onLogout(int code, String message) {
        if (mListener != null) {
            mListener.onLogoutResponse(code, message);
        }
    }

    public void onPayResult(int code, String message) {
        if (mListener != null) {
            mListener.onPayResponse(code, message);
        }
    }

    /** The user's answer to exit: confirmed is 601, cancelled 602. */
    public void onExitResult(final boolean confirmed) {
        // Posted even when already on the main thread, so a main-thread caller returns before the
        // listener runs, unlike with runOnMainThread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onExitResponse(confirmed ? EXIT_CONFIRMED : EXIT_CANCELLED,
                            confirmed ? "exit" : "cancel");
                }
            }
        });
    }

    /* ---------------- the fusion server ---------------- */

    private void auth(String extension) {
        // The sign-in form is the device fields plus the extension that the channel's login passed
        // in, posted to the server path auth.
        send("auth", deviceForm().add("extension", extension).build(), new AuthCallback(REQUEST_AUTH, null,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        FusionToken token = (FusionToken) responseObj;
                        // Stored before the listener runs, so a pay started from onAuthResponse
                        // already carries the new uKey.
                        mUKey = token.getUKey();
                        if (mListener != null) {
                            mListener.onAuthResponse(token);
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, int code, String message) {
                        Log.e(TAG, "# >>> auth failed: " + code + " " + message);
                        if (mListener != null) {
                            // A failure still reaches the listener, as a token with success false
                            // and empty strings, and the stored uKey keeps its earlier value.
                            mListener.onAuthResponse(new FusionToken(false, "", ""));
                        }
                    }
                })));
    }

    private void requestServerTime() {
        // With no form this is a GET to the server path time; a failure is only logged, and the
        // offset keeps its old value, which is 0 at first.
        send("time", null, new ServerTimeCallback(REQUEST_SERVER_TIME, null,
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // For example, a server time of 1,000,500 ms against a device time of
                        // 1,000,000 ms gives +500, which getServerTime adds to the device clock
                        // from then on.
                        mServerTimeOffset = ((ServerTimeData) responseObj).getTime() - System.currentTimeMillis();
                        Log.i(TAG, "# >>> server time offset: " + mServerTimeOffset);
                    }

                    @Override
                    public void onFailure(int requestCode, int code, String message) {
                        Log.e(TAG, "# >>> server time failed: " + code + " " + message);
                    }
                })));
    }

    /** The device clock corrected by the fusion server's. */
    private long getServerTime() {
        // Until the time reply arrives the offset is 0, so this is just the device clock.
        return System.currentTimeMillis() + mServerTimeOffset;
    }

    /** The fields every request carries: the app, the channel, the time and the device. */
    private FormBody.Builder deviceForm() {
        // The device fields come from LazyDevice, which onCreate initialises with the activity;
        // the time field is the server-corrected clock, not the device's own.
        LazyDevice device = LazyDevice.getInstance();
        return new FormBody.Builder()
                .add("appid", String.valueOf(getAppId()))
                .add("channelid", String.valueOf(getChannelId()))
                .add("time", String.valueOf(getServerTime()))
                .add("uuid", String.valueOf(device.getDeviceUUID()))
                .add("installid", String.valueOf(device.getInstallationId()))
                .add("androidid", String.valueOf(device.getAndroidId()))
                .add("model", device.getDeviceModel())
                .add("os", device.getAndroidOSVersion())
                .add("sdk", String.valueOf(device.getAndroidSDKVersion()))
                .add("adfileid", device.getADFileId())
                .add("adpackageid", device.getADPackageId());
    }

    /** Sends a request to the fusion server: a form is posted, no body is a GET. */
    private void send(String path, RequestBody body, Callback callback) {
        // The path is appended straight to the server setting, so that setting must end with its
        // own path separator.
        Request.Builder request = new Request.Builder().url(mParams.getString("server") + path);
        if (body != null) {
            request.post(body);
        }
        // enqueue returns at once, and the callback runs later on an OkHttp thread.
        mHttpClient.newCall(request.build()).enqueue(callback);
    }

    private boolean supports(String method) {
        return mUserPlugin != null && mUserPlugin.isSupportMethod(method);
    }

    /* ---------------- application hooks ---------------- */

    public void onAppAttachBaseContext(Application application, Context base) {
        mConnector.preAttachBaseContext(application, base);
        // The application is stored between the hooks, so only the post hook sees it through
        // getMainContext.
        mApplication = application;
        mConnector.postAttachBaseContext(application, base);
    }

    /** Reads the settings and starts the SDK afresh for this application. */
    public void onAppCreate(Application application) {
        // The application is set first; a missing or unreadable settings file is only logged and
        // leaves the settings empty.
        mApplication = application;
        Properties settings = new Properties();
        try (InputStream in = application.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (Exception e) {
            Log.e(TAG, "# >>> " + SETTINGS_FILE + " not readable", e);
        }
        // Everything from here on is reset, so any earlier state, including a sign-in, is dropped;
        // the server clock offset is kept.
        mParams = new FusionParameters(settings);
        mActivity = null;
        mListener = null;
        mUserPlugin = null;
        mInitialized = false;
        mUKey = "";
        Log.i(TAG, "# >>> onAppCreate, compatible: " + mOnCreateCompatible);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "# >>> onAppConfigurationChanged: " + newConfig);
    }

    public void onTerminate(Application application) {
        Log.i(TAG, "# >>> onTerminate");
    }

    public void onLowMemory(Application application) {
        Log.i(TAG, "# >>> onLowMemory");
    }

    public void onTrimMemory(Application application, int level) {
        Log.i(TAG, "# >>> onTrimMemory: " + level);
    }

    /* ---------------- activity hooks: the connector's pre hook, own work, post hook ---------------- */

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mConnector.onPreCreate(activity, savedInstanceState);
        // The activity is stored and LazyDevice is set up between the hooks, so the post hook sees
        // both.
        mActivity = activity;
        LazyDevice.getInstance().initialize(activity);
        mConnector.onPostCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        mConnector.onPreStart(activity);
        mConnector.onPostStart(activity);
    }

    public void onRestart(Activity activity) {
        mConnector.onPreRestart(activity);
        mConnector.onPostRestart(activity);
    }

    public void onResume(Activity activity) {
        mConnector.onPreResume(activity);
        // Each resume makes this activity the one that getContext returns.
        mActivity = activity;
        mConnector.onPostResume(activity);
    }

    public void onPause(Activity activity) {
        mConnector.onPrePause(activity);
        mConnector.onPostPause(activity);
    }

    public void onStop(Activity activity) {
        mConnector.onPreStop(activity);
        mConnector.onPostStop(activity);
    }

    public void onDestroy(Activity activity) {
        mConnector.onPreDestroy(activity);
        mConnector.onPostDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mConnector.onPreNewIntent(activity, intent);
        mConnector.onPostNewIntent(activity, intent);
    }

    /** Unless the connector consumes it, Back finishes the activity. */
    public void onBackPressed(Activity activity) {
        // When the pre hook consumes Back, neither finish nor the post hook runs; otherwise the
        // post hook runs after finish has been called.
        if (mConnector.onPreBackPressed(activity)) {
            return;
        }
        activity.finish();
        mConnector.onPostBackPressed(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        mConnector.onPreWindowFocusChanged(activity, hasFocus);
        mConnector.onPostWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // True from the pre hook consumes the result and skips the post hook; onSaveInstanceState
        // follows the same rule.
        if (mConnector.onPreActivityResult(activity, requestCode, resultCode, data)) {
            return;
        }
        mConnector.onPostActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mConnector.onPreConfigurationChanged(activity, newConfig);
        // LazyDevice.updateDisplayMetrics runs after the pre hook, so only the post hook comes
        // after the refresh.
        LazyDevice.getInstance().updateDisplayMetrics(activity);
        mConnector.onPostConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        mConnector.onPreRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        mConnector.onPostRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mConnector.onPreSaveInstanceState(activity, outState)) {
            return;
        }
        mConnector.onPostSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mConnector.onPreRestoreInstanceState(activity, savedInstanceState);
        mConnector.onPostRestoreInstanceState(activity, savedInstanceState);
    }
}
