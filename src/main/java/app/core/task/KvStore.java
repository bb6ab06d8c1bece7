/*
 * Reads and writes values in MMKV's default instance; put chooses the typed encode call from the
 * value's runtime class.
 */
package app.core.task;

import com.tencent.mmkv.MMKV;

/**
 * 读写MMKV
 */
public class KvStore {
    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    //写入
    public static void put(String key, Object value) {
        MMKV kv = MMKV.defaultMMKV();
        // Checked in order by instanceof; null or any other type matches no branch and writes
        // nothing.
        if (value instanceof Integer) {
            kv.encode(key, (int) value);
        } else if (value instanceof Long) {
            kv.encode(key, (long) value);
        } else if (value instanceof Float) {
            kv.encode(key, (float) value);
        } else if (value instanceof Double) {
            kv.encode(key, (double) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (boolean) value);
        } else if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof byte[]) {
            kv.encode(key, (byte[]) value);
        }
    }

}
