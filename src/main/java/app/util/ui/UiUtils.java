/*
 * Static helpers that guard UI work: they skip toasts when no context is given, test whether the
 * caller runs on the main thread, and check that an activity is neither finishing nor destroyed
 * before it is used. They share no state beyond the log tag.
 */
package app.util.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import android.util.Log;
import com.dravaria.dmand.ImageItem;

import java.util.List;

public class UiUtils {
    public static final String TAG = "\u30e1\u0e21\u0e49\ub9c8\ub9c8\ub9ac\ub8e8\u0e21\u0e49\u0e21\u0e49\u30e9";


    static public void showToast(Context ctx, String text) {
        if (ctx == null) return;
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }


    public static ImageItem[] toItemArray(List<ImageItem> imageItem) {
        // A zero-length array lets toArray allocate one of exactly the list's size; a null list
        // throws.
        ImageItem[] out = imageItem.toArray(new ImageItem[0]);
        return out;
    }

    public static  boolean isMainThread() {
        // Compares the ID of the main looper's thread with the ID of the calling thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    static public boolean isActivityAlive(Activity activity) {
        if(activity==null) {
            return false;
        }
        if(activity.isFinishing()) {
            // activity is no longer valid, don't do anything!
            Log.d(TAG," activity is finishing :"+activity.getClass().getSimpleName());
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API 17
            if(activity.isDestroyed()) {
                // activity is no longer valid, don't do anything!
                Log.d(TAG," activity is destroyed :"+activity.getClass().getSimpleName());
                return false;
            } // else ok
        } // else ok
        return true;
    }
}
