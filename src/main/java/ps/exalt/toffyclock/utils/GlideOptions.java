package ps.exalt.toffyclock.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that {@link GlideRequests} keeps its default options in.
 */
public final class GlideOptions extends RequestOptions {
}
