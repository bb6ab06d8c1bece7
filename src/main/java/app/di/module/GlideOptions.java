package app.di.module;

import com.bumptech.glide.request.RequestOptions;

/** The app's request options type, as AppGlideRequestManager names it. */
public class GlideOptions extends RequestOptions {
}
