/*
 * Wraps SharedPreferences. Static helpers read and write plain values through an Editor or by
 * preference file name, catch every Throwable and mostly report it through ErrorReporter, then
 * fall back to a default. putEncrypted and getString form a pair that stores a string after
 * Codec.decode, encrypt and Codec.encode. The key comes from DeviceUtils.getUdid, the IV is
 * derived from it, and both are cached in static fields. An instance only holds the normalized
 * preference name that putValue and getValue hand to that pair.
 */
package app.aps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

import app.core.task.DeviceUtils;

public final class PrefsHelper {
    public static byte[] keyBytes;
    public static byte[] ivBytes;
    public String name;

    public PrefsHelper(String n) {
        // A name made only of digits is replaced by "SPUtil" before NameUtil.normalize sees it.
        if (TextUtils.isDigitsOnly(n)) {
            n = "SPUtil";
        }
        this.name = NameUtil.normalize(n);
    }

    /**
     * Only stages the removal; nothing is written until the editor is applied.
     */
    public static void remove(Editor editor, String key) {
        try {
            if ((editor != null) && (!TextUtils.isEmpty(key))) {
                editor.remove(key);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "sp", "rk");
        }
    }

    /**
     * A null context, empty key or empty value stores nothing and raises no error.
     */
    public final void putValue(Context context, String key, String val) {
        if (context == null) {
            return;
        }
        if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(val))) {
            putEncrypted(context, this.name, key, val);
        }
    }

    /**
     * A null context gives "", and so does a missing key or any decoding or decryption failure
     * inside getString.
     */
    public final String getValue(Context context, String key) {
        if (context == null) {
            return "";
        }
        return getString(context, this.name, key);
    }

    /**
     * No null check: a null editor throws inside the try and is reported, so nothing is staged.
     */
    public static void putInt(Editor editor, String field, int actionType) {
        try {
            editor.putInt(field, actionType);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "putPrefsInt");
        }
    }

    public static void putBoolean(Editor editor, String key, boolean value) {
        try {
            editor.putBoolean(key, value);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "setPrefsStr");
        }
    }

    /**
     * An empty value is skipped, so an empty string can't be stored through this method.
     */
    public static void putString(Editor editor, String field, String sensorType) {
        try {
            if ((editor != null) && (!TextUtils.isEmpty(field)) && (!TextUtils.isEmpty(sensorType))) {
                editor.putString(field, sensorType);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "sp", "ps");
        }
    }

    /**
     * Catches Exception only, unlike decrypt, so an Error still propagates; any failure gives an
     * empty array the caller can't tell from empty output.
     */
    public static byte[] encrypt(Context context, byte[] input) {
        try {
            return CipherUtil.encrypt(getKey(context), input, getIv(context));
        } catch (Exception encryptedException) {
        }
        return new byte[0];
    }

    public static byte[] decrypt(Context context, byte[] sensorRawData) {
        try {
            return CipherUtil.decrypt(getKey(context), sensorRawData, getIv(context));
        } catch (Throwable decryptedException) {
            return new byte[0];
        }
    }

    /**
     * Read side of putEncrypted: the stored bytes pass through decrypt here, as putEncrypted
     * passes them through encrypt on write. Any failure returns "".
     */
    public static String getString(Context context, String preferenceName, String key) {
        if (context == null) {
            return "";
        }
        String s = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(preferenceName, 0);
            // A missing key reads as "" and goes through the same decode and decrypt chain; any
            // exception there leaves s at "".
            byte[] bytes = decrypt(context, Codec.decode(sp.getString(key, "")));
            s = Codec.encode(bytes);
        } catch (Throwable e) {
        }
        return s;
    }

    public static void putLong(Editor editor, String actionType, long sensorType) {
        if ((editor == null) || (TextUtils.isEmpty(actionType))) {
            return;
        }
        try {
            editor.putLong(actionType, sensorType);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "plv");
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * disk write failure is not seen here.
     */
    public static void apply(Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            editor.apply();
        } catch (Throwable e) {
            ErrorReporter.report(e, "sp", "cm");
        }
    }

    /**
     * Exceptions in this block are dropped without a report; a failure before putString leaves the
     * stored value unchanged.
     */
    public static void putEncrypted(Context context, String preferenceName,
                                    String key, String val) {
        if ((context != null) && (!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(val))) {
            try {
                SharedPreferences sp = context.getSharedPreferences(preferenceName, 0);
                Editor editor = sp.edit();
                // If encrypt fails it returns an empty array, and that empty result is still
                // encoded and stored.
                byte[] bytes = encrypt(context, Codec.decode(val));
                String str = Codec.encode(bytes);
                editor.putString(key, str);
                apply(editor);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * On any failure, including a null context, the error is reported and the caller's default
     * comes back.
     */
    public static int getInt(Context context, String field, String tag, int actionType) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(field, 0);
            return prefs.getInt(tag, actionType);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "giv");
        }
        return actionType;
    }

    public static long getLong2(Context context, String field, String tag) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(field, 0);
            return prefs.getLong(tag, 0L);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "glv");
        }
        return 0L;
    }

    public static boolean getBoolean(Context context, String field, String tag,
                                     boolean sensorType) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(field, 0);
            return prefs.getBoolean(tag, sensorType);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "gbv");
        }
        return sensorType;
    }

    /**
     * A null context gives null, unlike getString which gives ""; a later failure returns the
     * caller's default.
     */
    public static String getString2(Context context, String field, String tag, String actionType) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(field, 0);
            return prefs.getString(tag, actionType);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "gsv");
        }
        return actionType;
    }

    /**
     * The first key built from a non-null context stays in keyBytes and is returned as the same
     * array on later calls, whatever context is passed; a null context gets a fresh empty array
     * and caches nothing.
     */
    public static byte[] getKey(Context context) {
        if (context == null) {
            return new byte[0];
        }
        if ((keyBytes != null) && (keyBytes.length > 0)) {
            return keyBytes;
        }
        keyBytes = DeviceUtils.getUdid().getBytes();
        return keyBytes;
    }

    // The IV is the first half of the key bytes.
    public static byte[] getIv(Context context) {
        // Once set, ivBytes is reused even if keyBytes changes. A 16-byte key gives an 8-byte IV,
        // a 15-byte key gives 7 bytes; an empty key gives an empty IV that fails this check and is
        // rebuilt next call.
        if ((ivBytes != null) && (ivBytes.length > 0)) {
            return ivBytes;
        }
        // Arrays.copyOfRange arrived in API level 9, so older systems copy the same first half
        // with a loop.
        if (Build.VERSION.SDK_INT < 9) {
            ivBytes = new byte[getKey(context).length / 2];
            for (int i = 0; i < ivBytes.length; i++) {
                ivBytes[i] = getKey(context)[i];
            }
        } else {
            ivBytes = Arrays.copyOfRange(getKey(context), 0, getKey(context).length / 2);
        }
        return ivBytes;
    }

    /**
     * Returns null for a null context, empty name or any failure; putString, putLong, remove and
     * apply skip a null editor, while putInt and putBoolean report it.
     */
    public static Editor getEditor(Context context, String preferenceName) {
        try {
            if ((context == null) || (TextUtils.isEmpty(preferenceName))) {
                return null;
            }
            SharedPreferences sp = context.getSharedPreferences(preferenceName, 0);
            Editor editor = sp.edit();
            return editor;
        } catch (Throwable e) {
            ErrorReporter.report(e, "sp", "ge");
        }
        return null;
    }
}
