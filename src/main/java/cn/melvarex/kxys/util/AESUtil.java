/*
 * Encrypts a string with AES under a fixed built-in key and returns the ciphertext as single-line
 * Base64.
 */
package cn.melvarex.kxys.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（支付密码）
 * AES/ECB/PKCS5Padding with a 16-byte key shared with the server; the result is Base64 (NO_WRAP).
 */
public class AESUtil {

    private static final String KEY = "KxysPayPswAesKey";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding rounds up to whole 16-byte blocks: a 6-byte input becomes 16 bytes,
            // which Base64 turns into 24 characters.
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null content, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
