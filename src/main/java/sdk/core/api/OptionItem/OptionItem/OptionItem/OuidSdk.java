/*
 * Static entry point over the shared Sdk.Holder.instance, keeping in SdkState whether init has run
 * and whether start succeeded; isReady and getOuid throw until init has been called.
 */
package sdk.core.api.OptionItem.OptionItem.OptionItem;

import android.content.Context;

import sdk.core.OptionItem.OptionItem.OptionItem.OptionItem.SdkState;
import sdk.core.OptionItem.OptionItem.OptionItem.OptionItem.Sdk;

public class OuidSdk {

    /**
     * SDK 是否已准备好
     * @return true-已准备好，false-尚未准备好/不可用
     */
    public static boolean isReady() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Returns the start result that init recorded; it is not checked again here.
        return SdkState.enabled;
    }

    /**
     * 启动初始化 SDK
     * @param context   上下文
     */
    public static void init(Context context) {
        SdkState.enabled = Sdk.Holder.instance.start(context.getApplicationContext());
        // Set only after start returns, so if start throws, later calls still throw.
        SdkState.initialized = true;
    }

    /** 获取 OUID */
    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return Sdk.Holder.instance.getOuid(context.getApplicationContext(),"OUID");
    }

}
