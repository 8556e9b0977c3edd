/*
 * Forwards activity lifecycle callbacks to the SDK as hooks paired before (Pre) and after (Post)
 * each callback. The only hook with side effects is onPostCreate, which starts GamaSDK
 * initialization using parameters taken from the FusionSDK singleton. The other Post hooks either
 * log or are empty, and every Pre hook does nothing. Each boolean hook returns false except
 * onPreBackPressed, which returns true. Each instance owns a HybridData handle, either created
 * natively or passed in by the caller.
 */
package com.galsavan.android.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.platform.GamaSDK;
import com.galsavan.android.jni.HybridData;

@KeepIt
public class ActivityBridgeConnector implements IActivityBridgeConnector {
    private static final String TAG = "ActivityBridgeConnector";

    @KeepIt
    public ActivityBridgeConnector() {
        // initHybrid is a native method, so its JNI implementation must be resolvable when this
        // constructor runs, or the JVM throws UnsatisfiedLinkError.
        mHybridData = initHybrid();
    }

    @KeepIt
    public ActivityBridgeConnector(HybridData hybridData) {
        // Adopts a handle that already exists instead of creating a new native peer.
        mHybridData = hybridData;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void preAttachBaseContext(Context context, Context base) {
    }

    @Override
    public void postAttachBaseContext(Context context, Context base) {
    }

    @Override
    public void onPreCreate(Context context, Bundle bundle) {
    }

    @Override
    public void onPostCreate(Context context, Bundle bundle) {
        Log.i(TAG, "# >>> [P] onCreate");
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. The SDK parameters come from FusionSDK, so that singleton must already hold them
        // when the activity is created.
        GamaSDK.getInstance().initialize((Activity) context, FusionSDK.getInstance().getSDKParams());
    }

    @Override
    public void onPreStart(Context context) {
    }

    @Override
    public void onPostStart(Context context) {
        Log.i(TAG, "# >>> [P] onStart");
    }

    @Override
    public void onPreRestart(Context context) {
    }

    @Override
    public void onPostRestart(Context context) {
    }

    @Override
    public void onPreResume(Context context) {
    }

    @Override
    public void onPostResume(Context context) {
        Log.i(TAG, "# >>> [P] onResume");
    }

    @Override
    public void onPrePause(Context context) {
    }

    @Override
    public void onPostPause(Context context) {
        Log.i(TAG, "# >>> [P] onPause");
    }

    @Override
    public void onPreStop(Context context) {
    }

    @Override
    public void onPostStop(Context context) {
        Log.i(TAG, "# >>> [P] onStop");
    }

    @Override
    public void onPreDestroy(Context context) {

    }

    @Override
    public void onPostDestroy(Context context) {
        Log.i(TAG, "# >>> [P] onDestroy");
    }

    @Override
    public boolean onPreKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onPostKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onPreSaveInstanceState(Context context, Bundle outState) {
        return false;
    }

    @Override
    public void onPreRestoreInstanceState(Context context, Bundle savedInstanceState) {
    }

    @Override
    public void onPostRestoreInstanceState(Context context, Bundle savedInstanceState) {
    }

    @Override
    public void onPostSaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public boolean onPreActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPostActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPreRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPostRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPreNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onPostNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onPreWindowFocusChanged(Context context, boolean hasFocus) {
    }

    @Override
    public void onPostWindowFocusChanged(Context context, boolean hasFocus) {
    }

    @Override
    public void onPreConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onPostConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public boolean onPreBackPressed(Context context) {
        Log.i(TAG, "# >>> [P] onPreBackPressed");
        // Returns true, unlike the other boolean Pre hooks, which all return false.
        return true;
    }

    @Override
    public void onPostBackPressed(Context context) {
    }

    @KeepIt
    private static native HybridData initHybrid();

    /**
     * Final, assigned exactly once by whichever constructor ran, and held for this object's whole
     * lifetime.
     */
    @KeepIt
    private final HybridData mHybridData;

}
