package app.core.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.AnalyticsConfig;

public class ChannelUtils {

    /**
     * Same result as readChannel; never returns null.
     */
    public static String getChannel(Context context) {
        return readChannel(context);
    }

    /**
     * 获取友盟渠道号
     *
     * @param context 应用上下文
     * @return 渠道号，取不到时为空串
     */
    public static String readChannel(Context context) {
        if (context == null) {
            return "";
        }
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Only an exception switches to the SDK fallback. A missing key or missing
                // meta-data does not.
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // valueOf also turns a numeric meta-data value into text. A missing key gives
                    // null, which becomes the empty string below.
                    Object value = appInfo.metaData.get("UMENG_CHANNEL");
                    channel = value == null ? null : String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 读取 meta-data 失败时改用友盟 SDK 提供的渠道
            channel = AnalyticsConfig.getChannel(context);
        }

        // The SDK fallback may return null. This keeps the empty-string contract.
        channel = channel == null ? "" : channel;
        return channel;
    }

}
