package com.videogo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text, for the passwords the SDK keeps on the phone. The
 * key is the first 8 bytes of the given one (the phone's ANDROID_ID), zero-padded; a phone that
 * has no ANDROID_ID uses a fixed one.
 */
public class DESHelper {

    private static final String NO_KEY = "videogo!";

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf((key == null || key.length() == 0 ? NO_KEY : key)
                .getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
        return cipher;
    }

    /** The Base64 of the encrypted text; null for null text or when it can't be encrypted. */
    public static String encrytWithBase64(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The text again; null for null, or for data not encrypted with this key. */
    public static String decryptWithBase64(String base64, String key) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
