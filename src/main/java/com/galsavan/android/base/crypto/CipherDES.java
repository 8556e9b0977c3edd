/*
 * Encrypts and decrypts strings with DES-CBC, building a new Cipher from the key and IV text on
 * every call, so no cipher state is kept between calls.
 */
package com.galsavan.android.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with PKCS5 padding: the format of the stored device tokens and of the fusion
 * server's encrypted replies. Text is UTF-8; cipher text is Base64 without line breaks. Both
 * methods return null when the key, IV or input is unusable.
 */
public class CipherDES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String text, String key, String iv) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure ends here as null, such as a null text, a short key or an IV of the
            // wrong length, so callers must test for null and not expect an exception.
            return null;
        }
    }

    public static String decrypt(String text, String key, String iv) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv)
                    .doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Text that is not valid Base64, padding that does not check out after decryption, or
            // a null text all come back as null here.
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws when there are
        // fewer, so a 7-character ASCII key fails and a 12-character one uses only its first 8.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // CBC with DES needs an IV of exactly 8 bytes, so the IV text must encode to 8 UTF-8 bytes
        // or init throws and the caller returns null.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
