/*
 * Writes any throwable to the Android warning log, tag aps.
 */
package app.aps;

import android.util.Log;

public final class Logger {
    public static void log(Throwable t) {
        Log.w("aps", t);
    }
}
