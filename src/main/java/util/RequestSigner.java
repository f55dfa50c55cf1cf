/*
 * Hashes the Gson JSON of a request, encoded in UTF-8, with MD5, and writes the 16 digest bytes as
 * 32 lowercase hex characters.
 */
package util;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The sppid signature the server checks: lowercase hex MD5 of the request's JSON.
 */
public class RequestSigner {

    public static String sign(Object request) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero, so byte 5 prints "05" and the result is always 32
                // characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
