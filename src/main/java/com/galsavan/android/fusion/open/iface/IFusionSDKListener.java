/*
 * Callbacks from the SDK to the game, one per flow. Status codes arrive as plain ints rather than
 * constants, so implementers compare them against the numbers documented on the interface.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * The game's side of the Fusion SDK: every result reaches it on the main thread. Status codes:
 * init 1 (success) or 2, login 4 or 5, logout 8, pay 10 (submitted) or 11, exit 601 (confirmed)
 * or 602.
 */
public interface IFusionSDKListener {

    void onInitResponse(int statusCode, InitResponse initResponse);

    void onLoginResponse(int statusCode, String message);

    /** The fusion server's answer to the sign-in that followed a successful login. */
    void onAuthResponse(FusionToken fusionToken);

    void onLogoutResponse(int statusCode, String message);

    /**
     * Carries no status or message; it only signals that the account changed.
     */
    void onSwitchAccount();

    void onPayResponse(int statusCode, String message);

    void onExitResponse(int state, String result);
}
