/*
 * Converts text to UTF-8 bytes with toBytes, then either digests it to lower-case hex through
 * sha256Hex and toHex, or keys an HmacSHA256 Mac with raw key bytes in hmac, returning the raw MAC
 * bytes that toHex can render.
 */
package app.ui.dialog.base;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** SHA-256 and HMAC-SHA256 for signing image-effect requests. */
public final class SignUtil {
    private static final String HMAC = "HmacSHA256";

    private SignUtil() {}

    public static String signType() {
        return HMAC;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Lower-case hex of the SHA-256 of the UTF-8 text. */
    public static String sha256Hex(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(toBytes(text)));
        } catch (GeneralSecurityException e) {
            // Every Java platform must support SHA-256, so this wrap only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new Mac is made on each call, so no state is shared between calls; unlike sha256Hex, key
     * or algorithm failures reach the caller as checked exceptions.
     */
    public static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(key, HMAC));
        return mac.doFinal(toBytes(data));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // %02x pads to two digits and formats the byte as unsigned, so 10 gives 0a and -1 gives
        // ff.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
