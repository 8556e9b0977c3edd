/*
 * Constants only; both must match what the fusion server uses to encrypt its replies.
 */
package com.galsavan.android.fusion.net.crypto;

/**
 * DES key and IV of the fusion server's encrypted replies.
 */
public class CipherKeys {
    public static final String KEY = "fN3t8kQz";
    public static final String IV = "r6Yw1pLc";
}
