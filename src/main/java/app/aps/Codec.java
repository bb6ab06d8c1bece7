package app.aps;

import java.nio.charset.StandardCharsets;

/**
 * Text and bytes: UTF-8 both ways.
 */
public final class Codec {
    public static String encode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The format text a Response uses, as given. */
    public static String resolve(String format) {
        return format;
    }
}
