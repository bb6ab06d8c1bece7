/*
 * Produces a device identifier string and keeps it in a volatile field and in the "Utils"
 * preferences under KEY_UDID. With caching, the field is used first, then the stored value, and a
 * new one is built only when both are absent. Building always overwrites both. A built id is the
 * prefix, a marker digit and 32 hex characters: a name-based UUID of the Android ID when one is
 * available, or a random UUID otherwise.
 */
package app.core.task;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lordetec.adanmga.MainApplication;

import java.util.UUID;

/**
 * udid 处理
 */
public final class DeviceUtils {
    public static volatile String cachedUdid = null;

    /**
     * 获取udid
     *
     * @return udid
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUdid() {
        return getUdid("", true);
    }

    /**
     * getUdid
     *
     * @param prefix   前缀标识
     * @param useCache 存在使用缓存
     * @return udid
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUdid(String prefix, boolean useCache) {
        if (!useCache) {
            return buildUdid(prefix);
        }

        // Double-checked under the class lock so only one thread loads the stored value; once a
        // value is cached, the prefix argument is ignored.
        if (cachedUdid == null) {
            synchronized (DeviceUtils.class) {
                if (cachedUdid == null) {
                    String storedUdid = SpHelper.getInstance("Utils").getString("KEY_UDID", null);
                    if (null != storedUdid) {
                        cachedUdid = storedUdid;
                    } else {
                        return buildUdid(prefix);
                    }
                }
            }
        }
        return cachedUdid;
    }

    /**
     * 加载udid
     *
     * @param prefix 前缀标识
     * @return udid
     */
    public static String buildUdid(String prefix) {
        String udid;
        try {
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                // With an empty prefix this yields "2", and makeUdid then appends the hex UUID,
                // giving "2" followed by 32 characters.
                udid = prefix + 2;
                return storeUdid(udid, androidId);
            }
        } catch (Exception ignored) {
        }
        udid = prefix + 9;
        return storeUdid(udid, "");
    }


    /**
     * makeUdid
     * @param prefix 前缀
     * @param cuid   android_id，为空时使用随机 UUID
     * @return udid
     */
    public static String makeUdid(String prefix, String cuid) {
        if (cuid.equals("")) {
            return prefix + UUID.randomUUID().toString().replace("-", "");
        }
        // nameUUIDFromBytes gives the same UUID for the same bytes, so one Android ID always
        // yields the same udid, while the random branch differs on every build.
        return prefix + UUID.nameUUIDFromBytes(cuid.getBytes()).toString().replace("-", "");
    }

    /**
     * 生成并保存 Udid
     * @param prefix 前缀
     * @param cuid  android_id
     * @return udid
     */
    public static String storeUdid(String prefix, String cuid) {
        cachedUdid = makeUdid(prefix, cuid);
        // Written with apply, so the cached field is set at once while the disk write finishes in
        // the background.
        SpHelper.getInstance("Utils").putString("KEY_UDID", cachedUdid);
        return cachedUdid;
    }

    /**
     * 设备厂商
     *
     * @return 设备厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取android id
     * @return 返回android id
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // This known bad android id is treated as missing.
        String ANDROID_ID_1 = "9774d56d682e549c";
        String androidId = Settings.Secure.getString(MainApplication.Companion.getCONTEXT().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ANDROID_ID_1.equals(androidId)) {
            return "";
        }
        androidId = null == androidId ? "" : androidId;
        return androidId;
    }


}
