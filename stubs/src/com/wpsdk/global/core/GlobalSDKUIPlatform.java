/*
 * Stand-in for the publisher SDK's UI platform (stubs/): sign-in, billing, products, share, links,
 * user centre, customer service, push, language and the activity hooks. Sign-in is this device's
 * guest account; billing always answers unpaid. The user centre is a plain dialog with the
 * signed-in user id, whose "Log out" signs out as the SDK's own views do (the logout callback).
 * Each call logs one line (GlobalSdk.log).
 */
package com.wpsdk.global.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.global.core.application.GlobalSdk;
import com.wpsdk.global.share.factory.ShareObj;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GlobalSDKUIPlatform {

    private static final GlobalSDKUIPlatform INSTANCE = new GlobalSDKUIPlatform();
    /** The channel name of the guest sign-in. */
    private static final String CHANNEL = "guest";

    private IGlobalSdkAPICallback.ILoginCallback loginCallback;
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
    private String userId;

    public static GlobalSDKUIPlatform getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback,
            IGlobalSdkAPICallback.ILoginCallback loginCallback,
            IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        GlobalSdk.log("initSdk", activity.getLocalClassName());
        this.loginCallback = loginCallback;
        this.logoutCallback = logoutCallback;
        initCallback.finish();
    }

    /** Signs in as this device's guest: the user id comes from ANDROID_ID, the token is new. */
    public void loginBySdkView(Activity activity) {
        if (loginCallback == null) {
            GlobalSdk.log("loginBySdkView", "initSdk has not run");
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        userId = "guest-" + UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
        GlobalSdk.log("loginBySdkView", userId);
        loginCallback.onLoginSuccess(userId, UUID.randomUUID().toString(), CHANNEL);
    }

    /** Ends the guest session only; the logout callback is for a logout made in the SDK's own views. */
    public void logout(Activity activity) {
        GlobalSdk.log("logout", userId);
        userId = null;
    }

    /** Billing is not available here: every purchase answers unpaid. */
    public void gameAddCash(Activity activity, String productId, String cpOrderId, String roleId,
            String serverId, String notifyUrl, String productDesc,
            IGlobalSdkAPICallback.IPayCallback callback) {
        GlobalSdk.log("gameAddCash", productId, cpOrderId, roleId, serverId, notifyUrl, productDesc);
        callback.onPayFail(-1, "unpaid");
    }

    /** Prices each product in the currency of the device locale's country. */
    public void getProductList(Activity activity, ArrayList<String> productIds,
            IGlobalSdkAPICallback.IGetProductsCallback callback) {
        GlobalSdk.log("getProductList", productIds, Locale.getDefault());
        Currency currency;
        try {
            currency = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            callback.onQueryFail();
            return;
        }
        List<Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(new Product(productId, currency.getCurrencyCode()));
        }
        callback.onQuerySuccess(products);
    }

    /** Shares the image when it can be read through its content uri. */
    public void shareOtherPlatforms(Activity activity, ShareObj shareObj,
            IGlobalSdkAPICallback.IShareCallback callback) {
        GlobalSdk.log("shareOtherPlatforms", shareObj);
        try (InputStream in = activity.getContentResolver().openInputStream(shareObj.getImgUri())) {
            while (in.read() != -1) {
                // the image is read whole before it is shared
            }
        } catch (Exception e) {
            GlobalSdk.log("shareOtherPlatforms failed", e.toString());
            callback.onShareFail();
            return;
        }
        callback.onShareSuccess();
    }

    public void openUrlByGame(Activity activity, String url, boolean inGame) {
        GlobalSdk.log("openUrlByGame", url, inGame);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens for a signed-in user only: "Log out" there signs out through the logout callback. */
    public void openUserCenterBySdkView(Activity activity,
            IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        GlobalSdk.log("openUserCenterBySdkView", userId);
        if (userId == null) {
            callback.onOpenFail();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("User centre")
                .setMessage(userId)
                .setPositiveButton("Log out", (dialog, which) -> logoutCallback.onLogoutSuccess(CHANNEL))
                .setNegativeButton("Close", null)
                .show();
        callback.onOpenSuccess();
    }

    public void openAIHelpElva(Activity activity, String roleId, String roleName, String serverId,
            IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        GlobalSdk.log("openAIHelpElva", roleId, roleName, serverId);
        callback.onOpenSuccess();
    }

    public void registerSdkPush(Activity activity, String roleId, String serverId) {
        GlobalSdk.log("registerSdkPush", roleId, serverId);
    }

    public void setLanguage(Activity activity, Locale locale) {
        GlobalSdk.log("setLanguage", locale.toLanguageTag());
    }

    public void onCreate(Activity activity, Intent intent) {
        GlobalSdk.log("onCreate", intent);
    }

    public void onResume(Activity activity) {
        GlobalSdk.log("onResume");
    }

    public void onPause(Activity activity) {
        GlobalSdk.log("onPause");
    }

    public void onRestart(Activity activity) {
        GlobalSdk.log("onRestart");
    }

    public void onDestroy(Activity activity) {
        GlobalSdk.log("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        GlobalSdk.log("onNewIntent", intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GlobalSdk.log("onActivityResult", requestCode, resultCode, data);
    }
}
