/*
 * Application subclass that forwards each process lifecycle callback to FusionSDK after
 * ApplicationInterceptor has had the chance to consume it. When an interceptor handler returns
 * true, the FusionSDK call is skipped, and for attachBaseContext and onCreate so is the extra
 * setup. attachBaseContext runs before onCreate, so multidex installation, SoLoader setup and the
 * onCreate-compatible flag are done before FusionSDK.onAppCreate and GlobalSdk.init. Every
 * override calls super first.
 */
package com.galsavan.android.fusion.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.options.AssistActivity;
import com.wpsdk.global.core.application.GlobalSdk;

@KeepIt
public class BridgeApplication extends Application {

    private static final String TAG = BridgeApplication.class.getSimpleName();

    @KeepIt
    public BridgeApplication() {}

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the interceptor check, so permission checking is turned off even when the
        // interceptor consumes onCreate.
        AssistActivity.setCheckPermissions(false);
        if (ApplicationInterceptor.getInstance().handleOnCreate(this)) return;
        FusionSDK.getInstance().onAppCreate(this);
        // Runs after FusionSDK.onAppCreate and is skipped together with it when the interceptor
        // handles onCreate.
        GlobalSdk.init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "# >>> [P] attachBaseContext");
        if (ApplicationInterceptor.getInstance().handleAttachBaseContext(this, base))
            return;
        // Secondary dex files are installed first, so the steps after it can load classes that
        // live in them.
        MultiDexInstaller.install(this);
        SoLoader.init(this, false);
        // The flag is set before onAppAttachBaseContext, so that call already sees it.
        FusionSDK.getInstance().setOnCreateCompatible(true);
        FusionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ApplicationInterceptor.getInstance()
                .handleOnConfigurationChanged(this, newConfig)) return;
        FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (ApplicationInterceptor.getInstance().handleOnTerminate(this)) return;
        FusionSDK.getInstance().onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (ApplicationInterceptor.getInstance().handleOnLowMemory(this)) return;
        FusionSDK.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (ApplicationInterceptor.getInstance().handleOnTrimMemory(this)) return;
        FusionSDK.getInstance().onTrimMemory(this, level);
    }

}
