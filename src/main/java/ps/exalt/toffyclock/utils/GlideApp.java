package ps.exalt.toffyclock.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of Glide's generated API: hands back the app's {@link GlideRequests}.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Glide builds its request managers through GeneratedAppGlideModuleImpl's factory, so
        // this is always a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
