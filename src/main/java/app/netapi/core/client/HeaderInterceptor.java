/*
 * Adds the configured headers to each outgoing request through HeaderRequests.withHeaders, logs
 * the original URL, then reads the whole response body as a string and tries a JSON parse that
 * only prints a stack trace on failure, returning a copy of the response that carries the same
 * text.
 */
package app.netapi.core.client;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeaderInterceptor implements Interceptor {
    public Map<String, Object> headers = null;

    public HeaderInterceptor(Map<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Response intercept(Chain interceptorChain) throws IOException {
        // pass the new header chain
        Request requestWithHeaders = HeaderRequests.withHeaders(interceptorChain.request(), headers).build();
        System.out.println("=== " + interceptorChain.request().url());
        Response response = interceptorChain.proceed(requestWithHeaders);

        String mRawJson = "";
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() consumes the body to its end, so the original body cannot be read again
                // downstream; that is why a fresh body is built below.
                mRawJson = responseBody.string();
                try {
                    new JSONObject(mRawJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Response.Builder builder = response.newBuilder();
        // A null media type leaves the new body with no content type; when the response had no
        // body, the empty string becomes an empty body.
        builder.body(ResponseBody.create(null, mRawJson));
        response = builder.build();

        return response;
    }
}
