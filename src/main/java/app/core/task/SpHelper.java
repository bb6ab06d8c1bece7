/*
 * Wraps named SharedPreferences files, handing out one SpHelper per file name from a shared
 * concurrent map. getInstance replaces a blank name with a default name, then returns the cached
 * helper or creates and registers one under the class lock. The put methods write either with
 * commit, which saves before returning, or with apply, which saves in the background; the
 * two-argument forms always use apply.
 */
package app.core.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lordetec.adanmga.MainApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences 助手
 */
@SuppressLint("ApplySharedPref")
public final class SpHelper {
    /**
     * Keyed by file name only, so the mode passed on the first request for a name is the one used,
     * and later modes are ignored.
     */
    public static final Map<String, SpHelper> instances = new ConcurrentHashMap<>();
    public SharedPreferences sp;

    /**
     * @param name SharedPreferences name
     * @param mode mode
     */
    public SpHelper(String name, int mode) {
        this.sp = MainApplication.Companion.getCONTEXT().getSharedPreferences(name, mode);
    }

    /**
     * isBlank
     */
    public static boolean isBlank(String str) {
        // Null, "" and "  " are blank; " a" is not, since only whitespace characters are skipped.
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * get instance, if name isBlank, name will be "DMANMAKJKGU"
     *
     * @param name SharedPreferences name
     * @param mode mode
     * @return SpHelper instance
     */
    public static SpHelper getInstance(String name, int mode) {
        if (isBlank(name)) {
            name = "DMANMAKJKGU";
        }
        SpHelper sp = instances.get(name);
        // The map is read again inside the lock so two threads racing on a new name create only
        // one helper.
        if (sp == null) {
            synchronized (SpHelper.class) {
                sp = instances.get(name);
                if (sp == null) {
                    sp = new SpHelper(name, mode);
                    instances.put(name, sp);
                }
            }
        }
        return sp;
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static SpHelper getInstance() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    /**
     * get instance
     *
     * @param name SharedPreferences name
     * @return SpHelper instance
     */
    public static SpHelper getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * putString
     *
     * @param key   key
     * @param value value
     */
    public void putString(@NonNull final String key, final String value) {
        putString(key, value, false);
    }

    /**
     * putBoolean
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(@NonNull final String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull final String key, boolean value, boolean sync) {
        if (sync) {
            sp.edit().putBoolean(key, value).commit();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull final String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Returns the given value when the key is absent.
     */
    public String getString(@NonNull final String key, final String value) {
        return sp.getString(key, value);
    }

    public void putString(@NonNull final String key, final String value, boolean sync) {
        if (sync) {
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }
}
