/*
 * Encrypts text with the key string stored in AppConfig, reading it again on each call so a newly
 * saved key applies at once. The key's UTF-8 bytes become the AES key, so they must be 16, 24 or
 * 32 bytes long, or init throws.
 */
package helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import manager.AppConfig;

/**
 * Encrypts text for the server with the AES key it handed out (AppConfig aes).
 */
public class CryptoUtil {

    /** AES/ECB/PKCS5Padding, Base64 without line breaks. */
    public static String encrypt(String text) throws Exception {
        byte[] key = AppConfig.getInstance().getAes().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
