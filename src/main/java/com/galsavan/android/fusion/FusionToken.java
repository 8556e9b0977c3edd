/*
 * An immutable value that carries a sign-in result from AuthCallback to FusionSDK and on to the
 * game's onAuthResponse; FusionSDK builds a failed one with an empty uKey and token.
 */
package com.galsavan.android.fusion;

/**
 * The fusion server's sign-in answer: the user's key on the fusion server (uKey) and a session
 * token. A refused or failed sign-in is a token whose isSuccess is false.
 */
public class FusionToken {
    private final boolean success;
    private final String uKey;
    private final String token;

    public FusionToken(boolean success, String uKey, String token) {
        this.success = success;
        this.uKey = uKey;
        this.token = token;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUKey() {
        return uKey;
    }

    public String getToken() {
        return token;
    }
}
