/*
 * Registers the app's Glide configuration. Options stay at Glide's defaults, and manifest module
 * parsing is switched off, so modules declared in the manifest are ignored.
 */
package cn.elrotia.vocation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide's default options are kept
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
