package cn.elrotia.vocation.picture;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.j0;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The scale view and callback carry no annotation. GlideImageLoader null-checks both.
 */
public interface ImageLoader {
    void loadImage(@j0 Context activity, @j0 String url, @j0 ImageView imageView, SubsamplingScaleImageView subsamplingScaleImageView,ImageLoadCallback callback);
}
