/*
 * Asks the system media scanner to scan the given paths or files, passing no MIME types and no
 * completion callback.
 */
package app.core.task;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaUtils {

    /** 通知系统扫描文件 */
    public static void scanFile(Context context, String... filePaths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), filePaths, null, null);
    }

    /** 通知系统扫描文件 */
    public static void scanFile(Context context, File... files) {
        // Each file becomes its own scan request.
        for (File file : files) {
            scanFile(context, file.getAbsolutePath());
        }
    }
}
