/*
 * Static facade over Glide that groups singleton access, cache-directory lookup, test-only setup
 * and teardown, and request-manager creation for each host type. Every requestManagerFor method
 * passes its host to Glide.with, which scopes image requests to that host's lifecycle. The result
 * is cast to GlideRequests, so a different request-manager type would cause a ClassCastException.
 */
package cn.elrotia.vocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    /**
     * A private constructor keeps the class static-only.
     */
    private GlideHelper() {
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Glide.get creates the process-wide singleton on its first call.
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May return null when no cache directory is available.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDirByName(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Test hook that builds the singleton from a custom GlideBuilder instead of the default
        // setup.
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlideWith(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        // Test hook that drops the singleton so the next get or init starts fresh.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests requestManagerForActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequests requestManagerForFragment(@NonNull android.app.Fragment fragment) {
        // Takes the platform android.app.Fragment, as opposed to the androidx Fragment taken by
        // requestManagerForSupportFragment.
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests requestManagerForContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests requestManagerForView(@NonNull View view) {
        // Glide resolves the activity or fragment that holds the view and ties requests to its
        // lifecycle.
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests requestManagerForSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests requestManagerForFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
