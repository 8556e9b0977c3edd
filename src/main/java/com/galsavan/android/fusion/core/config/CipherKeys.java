/*
 * Constants only; changing either one makes data written under the old pair unreadable.
 */
package com.galsavan.android.fusion.core.config;

/**
 * DES key and IV of the device tokens and facts that the SDK stores and sends.
 */
public class CipherKeys {
    public static final String DES_KEY = "dV5c2xHm";
    public static final String DES_IV = "j9Ta4sWe";
}
