package app.client.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class DisplayUtil {
    // Converts density-independent pixels to pixels using the screen density (160 dpi baseline).
    public static int dpToPx(@NonNull Context context, int dp) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float baselineDpi = 160.f;
        // The cast truncates toward zero. 10 dp at 240 dpi gives 15 px, and 3 dp at 200 dpi gives
        // 3 px, not 3.75.
        return (int) (dp * (((float) densityDpi) / baselineDpi));
    }
}
