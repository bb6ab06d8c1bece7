package app.core.task;

import android.widget.Toast;

import com.lordetec.adanmga.MainApplication;

/**
 * Toast 工具
 */
public final class ToastUtils {
    /**
     * 展示一个短时 Toast
     *
     * @param message 文本信息
     */
    public static void showShort(String message) {
        // Uses the shared app context, so no Activity is needed. Call it from the main thread.
        Toast.makeText(MainApplication.Companion.getCONTEXT(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示一个长时 Toast
     *
     * @param message 文本信息
     */
    public static void showLong(String message) {
        Toast.makeText(MainApplication.Companion.getCONTEXT(), message, Toast.LENGTH_LONG).show();
    }
}
