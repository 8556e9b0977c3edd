/*
 * User plugin that routes FusionSDK's user-feature calls to the GamaSDK singleton, passing the
 * Activity it holds. init refreshes that Activity from FusionSDK and marks the listener ready,
 * which can complete GamaSDK initialization. isSupportMethod answers from a fixed list of feature
 * names.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.utils.Arrays;

public class GamaUser extends FusionPluginUserHelper {

    private static final String TAG = "Fusion_" + GamaUser.class.getSimpleName();

    /**
     * Set at construction and replaced in init when FusionSDK's context differs; every GamaSDK
     * call uses it.
     */
    private Activity mActivity;

    // 指定该插件支持的接口
    private String [] mSupportedMethods = {
            "login",
            "submitExtraData",
            "logout",
            "exit",
    };

    @KeepIt
    public GamaUser(Activity context) {
        mActivity = context;
    }


    /**
     * 更新当前 Activity，并通知 SDK 监听已就绪
     */
    @Override
    public void init() {
        Activity context = FusionSDK.getInstance().getContext();
        // Compares references, so only a different Activity instance replaces the stored one.
        if (context != mActivity) {
            mActivity = context;
            Log.i(TAG, "# >>> [P] WW: reset Activity");
        }
        // Runs on every init call, even when the Activity is unchanged; once sdkInit has run, each
        // call posts another init result.
        GamaSDK.getInstance().listenerReady();
    }

    @Override
    public void login() {
        GamaSDK.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        GamaSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        GamaSDK.getInstance().exit(mActivity);
    }

    @Override
    public void openCustomerService(Activity context) {
    }

    @Override
    public void openUserCenter(Activity context) {
    }

    @Override
    public void submitExtraData(ExtraParameters params) {
        GamaSDK.getInstance().submitExtraData(mActivity, params);
    }

    @Override
    public boolean isSupportMethod(String featureName) {
        return Arrays.contain(mSupportedMethods, featureName);
    }

}
