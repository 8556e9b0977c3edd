/*
 * Declares pairs of hooks that FusionSDK runs around its own handling of each callback, passing
 * the Application to the attach hooks and the Activity to the rest. Where FusionSDK reads a pre
 * hook's boolean (Back, activity result, save state), true stops the call there and the post hook
 * is skipped; the void pre hooks cannot stop anything, so both hooks of those pairs run.
 */
package com.galsavan.android.common.connector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A channel platform's hooks around the host's application and activity callbacks: FusionSDK
 * calls each pre hook before its own work and each post hook after it. A pre hook that returns
 * true has consumed the event.
 */
public interface IActivityBridgeConnector {

    /**
     * context is the application and base the context it is being attached to; FusionSDK stores
     * the application between this hook and the post hook.
     */
    void preAttachBaseContext(Context context, Context base);

    void postAttachBaseContext(Context context, Context base);

    /**
     * bundle is the saved state, which is null when the activity is created for the first time.
     */
    void onPreCreate(Context context, Bundle bundle);

    void onPostCreate(Context context, Bundle bundle);

    void onPreStart(Context context);

    void onPostStart(Context context);

    void onPreRestart(Context context);

    void onPostRestart(Context context);

    void onPreResume(Context context);

    void onPostResume(Context context);

    void onPrePause(Context context);

    void onPostPause(Context context);

    void onPreStop(Context context);

    void onPostStop(Context context);

    void onPreDestroy(Context context);

    void onPostDestroy(Context context);

    boolean onPreKeyDown(Context context, int keyCode, KeyEvent event);

    boolean onPostKeyDown(Context context, int keyCode, KeyEvent event);

    /**
     * Returning true makes FusionSDK return without calling onPostSaveInstanceState.
     */
    boolean onPreSaveInstanceState(Context context, Bundle outState);

    void onPreRestoreInstanceState(Context context, Bundle savedInstanceState);

    void onPostRestoreInstanceState(Context context, Bundle savedInstanceState);

    void onPostSaveInstanceState(Context context, Bundle outState);

    /**
     * Returning true makes FusionSDK return before onPostActivityResult.
     */
    boolean onPreActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onPostActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onPreRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onPostRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onPreNewIntent(Context context, Intent intent);

    void onPostNewIntent(Context context, Intent intent);

    void onPreWindowFocusChanged(Context context, boolean hasFocus);

    void onPostWindowFocusChanged(Context context, boolean hasFocus);

    void onPreConfigurationChanged(Context context, Configuration newConfig);

    void onPostConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Returning true keeps FusionSDK from finishing the activity and from calling
     * onPostBackPressed.
     */
    boolean onPreBackPressed(Context context);

    void onPostBackPressed(Context context);
}
