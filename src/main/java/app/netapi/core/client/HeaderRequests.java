/*
 * Copies a request into a builder and appends each map entry as a header, turning each value into
 * text with toString(); a null request yields null instead of a builder.
 */
package app.netapi.core.client;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class HeaderRequests {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder withHeaders(Request originalRequest, Map<String, Object> headers) {
        if (originalRequest == null) {
            return null;
        }
        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                // addHeader keeps any existing header of the same name, and a null map value
                // throws NullPointerException through requireNonNull.
                requestBuilder.addHeader(key, Objects.requireNonNull(headers.get(key)).toString());
            }
        }
        requestBuilder.method(originalRequest.method(), originalRequest.body());
        return requestBuilder;
    }
}
