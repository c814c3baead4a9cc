package ps.exalt.toffyclock.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Enables Generated API's.
 *
 * <p>Without this class, Generated API's will not be generated.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    // Leave empty.
}
