/*
 * Reads installed packages' version names through the application's PackageManager, and checks
 * strings for blankness, which guards that lookup.
 */
package app.core.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lordetec.adanmga.MainApplication;

public final class PackageUtils {

    public static String getVersionName(String packageName) {
        // Returns "" for a blank name or an unknown package, but null when the manager gives no
        // PackageInfo.
        if (isBlank(packageName)) {
            return "";
        }

        try {
            final PackageInfo pInfo = MainApplication.Companion.getCONTEXT().getPackageManager().getPackageInfo(
                    packageName, 0);
            return pInfo == null ? null : pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentVersionName() {
        return getVersionName(MainApplication.Companion.getCONTEXT().getPackageName());
    }

    public static boolean isBlank(String s) {
        if (null == s) {
            return true;
        }

        // Example: " \t" holds only whitespace and returns true, while " a" returns false at index
        // 1.
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
