/*
 * Connects Glide's generated-module hook to the app's own module. Options, component registration
 * and the manifest-parsing flag are passed unchanged to one MyAppGlideModule instance, and no
 * module class is named for exclusion. The request-manager factory builds GlideRequests, which is
 * what lets GlideApp's cast hold.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import ps.exalt.toffyclock.utils.GlideRequests;
import ps.exalt.toffyclock.utils.MyAppGlideModule;

/**
 * What Glide's annotation processor writes for MyAppGlideModule: Glide loads this class by name,
 * applies the app's module and makes every request manager a {@link GlideRequests}.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance per generated module, so all three forwarded calls reach the same object and
     * share any state it keeps.
     */
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every lifecycle gets a GlideRequests rather than a plain RequestManager.
                // GlideApp.with casts the result of Glide.with, so returning another type here
                // would make that cast throw ClassCastException.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
