/*
 * An abstract contract that each channel plugin implements. It holds no state, so every subclass
 * keeps its own.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.ExtraParameters;

/**
 * A channel platform's user plugin. FusionSDK creates it at init and hands it login, logout, exit
 * and role reports, each only when isSupportMethod names it.
 */
public abstract class FusionPluginUserHelper {

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void openCustomerService(Activity context);

    public abstract void openUserCenter(Activity context);

    public abstract void submitExtraData(ExtraParameters params);

    /**
     * Answers, for a feature name, whether this plugin implements that feature; optional calls
     * depend on it returning true.
     */
    public abstract boolean isSupportMethod(String featureName);
}
