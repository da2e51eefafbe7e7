/*
 * Contract for loading a URL into a plain image view or a long-image view, with an optional
 * progress callback.
 */
package cn.elrotia.vocation.picture;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface ImageLoader {
    void loadImage(@NonNull Context activity, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView subsamplingScaleImageView,ImageLoadCallback callback);
}
