/*
 * Extends Glide's RequestBuilder so that placeholder can be chained while keeping the GlideRequest
 * type. Because the constructor is package-private, only code in this package creates instances.
 */
package ps.exalt.toffyclock.utils;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder created by {@link GlideRequests}; placeholder keeps the GlideRequest type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Wraps the drawable id in new RequestOptions and merges them into this request through
        // apply. The cast restores the GlideRequest type so that calls can keep chaining.
        return (GlideRequest<TranscodeType>) apply(new RequestOptions().placeholder(resourceId));
    }
}
