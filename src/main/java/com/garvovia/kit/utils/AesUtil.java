/*
 * Encrypts text with AES in ECB mode with PKCS5 padding under a fixed key and returns the result
 * as one line of Base64.
 */
package com.garvovia.kit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * The UTF-8 bytes of a 16-character string, which gives a 16-byte AES-128 key.
     */
    private static final byte[] KEY = "garvovia_pwd_key".getBytes(StandardCharsets.UTF_8);

    /**
     * AES of the UTF-8 text, in Base64.
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure, and a null content, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
