/*
 * Subclasses Glide's RequestBuilder without adding anything; the constructor hands the Glide
 * instance, request manager, transcode class and context unchanged to RequestBuilder, so requests
 * behave exactly as Glide's own builder.
 */
package app.di.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** The app's typed request builder, as AppGlideRequestManager names it. */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                       @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
