/*
 * Loads an image URL with Glide as a bitmap and shows it either in a plain ImageView or, when its
 * proportions count as a long image, in a zoomable subsampling view, telling an optional callback
 * when the load starts or fails. A single shared instance is handed out by getInstance. As a
 * result, the placeholder choice made through setPlaceholderType applies to every later load from
 * any caller until it is set again. The anonymous bitmap target decides which of the two views to
 * show only when the bitmap arrives.
 */
package cn.elrotia.vocation.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.MediaUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageLoader implements ImageLoader {

    private static GlideImageLoader instance = null;
    /**
     * 0, the default, selects the default_big placeholder and any other value selects ic_mine_new;
     * it is read on each loadImage call.
     */
    private int placeholderType;

    private GlideImageLoader() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static GlideImageLoader getInstance() {
        if (null == instance) {
            synchronized (GlideImageLoader.class) {
                if (null == instance) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context activity, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView subsamplingScaleImageView, ImageLoadCallback callback) {
        if (!MediaUtils2.isContextDestroyed(activity)) {
            return;
        }
        RequestOptions options = placeholderType != 0 ? new RequestOptions().placeholder(R.mipmap.ic_mine_new) : new RequestOptions().placeholder(R.drawable.default_big);
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable drawable) {
                        // The superclass puts the placeholder on the image view before the
                        // callback is told that the load has begun.
                        super.onLoadStarted(drawable);
                        if (null != callback) {
                            callback.onLoadStart(url);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The superclass puts the error drawable, if any, on the image view.
                        super.onLoadFailed(errorDrawable);
                        if (null != callback) {
                            callback.onLoadFail(url);
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // Overrides the default handling, which would set the bitmap on imageView,
                        // so that the long-image check can route it; a null resource shows
                        // nothing.
                        if (resource != null) {
                            if (null != callback) {
                                callback.onLoadStart(url);
                            }
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // Both views must be non-null; otherwise the bitmap is not shown in
                            // either one.
                            if (subsamplingScaleImageView != null && imageView != null) {
                                // Exactly one of the two views is left visible, chosen by the
                                // long-image check.
                                subsamplingScaleImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                                imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                                if (isLongImg) {
                                    // 加载长图
                                    subsamplingScaleImageView.setQuickScaleEnabled(true);
                                    subsamplingScaleImageView.setZoomEnabled(true);
                                    subsamplingScaleImageView.setPanEnabled(true);
                                    // The duration is in milliseconds, so a double tap zooms over
                                    // 100 ms.
                                    subsamplingScaleImageView.setDoubleTapZoomDuration(100);
                                    subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                    subsamplingScaleImageView.setDoubleTapZoomDpi(2);
                                    // Starts from scale 0, centre point (0,0) and no rotation.
                                    subsamplingScaleImageView.setImage(ImageSource.cachedBitmap(resource),
                                            new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                                } else {
                                    // 普通图片
                                    imageView.setImageBitmap(resource);
                                }
                            }
                        }
                    }
                });
    }

    public void setPlaceholderType(int placeholderType) {
        this.placeholderType = placeholderType;
    }

}
