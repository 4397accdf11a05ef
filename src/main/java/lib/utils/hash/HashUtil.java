/*
 * Returns the MD5 digest of the text's UTF-8 bytes as lower-case hex.
 */
package lib.utils.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import lib.util.log.Logger;

/**
 * Signs request parameters. ApiClient cuts a 12-character token at offset 0-9 out of the result,
 * so it must be at least 21 characters long: a lower-case hex MD5 digest (32) is.
 */
public class HashUtil {

    private static final String TAG = "HashUtil";

    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so byte 0x0a becomes "0a" and the 16 digest bytes
                // always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error(TAG, "hash", e);
        }
        // Reached only after an exception, which is logged, so callers receive null instead of an
        // exception.
        return null;
    }
}
