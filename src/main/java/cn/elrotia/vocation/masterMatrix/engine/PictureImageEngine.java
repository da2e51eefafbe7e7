/*
 * Implements the PictureSelector ImageEngine with Glide, as one shared instance created lazily
 * through the Holder class. Every entry point returns without loading when
 * ActivityUtil.isDestroyed reports the context as destroyed, so no Glide request is started for
 * it. Grid thumbnails and folder covers load at fixed small sizes and show a placeholder
 * meanwhile. The preview path loads a full Bitmap and reports its loading state through the
 * callback. It then picks the plain ImageView or the tiling long-image view from the bitmap's
 * width and height.
 */
package cn.elrotia.vocation.masterMatrix.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import cn.elrotia.vocation.util.ActivityUtil;

/**
 * PictureSelector 的图片加载引擎，用 Glide 加载相册、预览和文件夹封面
 */
public class PictureImageEngine implements ImageEngine {

    /**
     * Grid thumbnails are requested at 200 x 200 px and center-cropped, so every cell shows a
     * square image.
     */
    private static final int GRID_SIZE = 200;
    /**
     * Folder covers are requested at 180 x 180 px and then scaled by sizeMultiplier(0.5), so Glide
     * decodes about 90 x 90 px.
     */
    private static final int FOLDER_SIZE = 180;
    /**
     * RoundedBitmapDrawable takes this radius in pixels, not dp, so it looks smaller on dense
     * screens.
     */
    private static final float FOLDER_CORNER_RADIUS = 8f;

    private PictureImageEngine() {
    }

    public static PictureImageEngine getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final PictureImageEngine INSTANCE = new PictureImageEngine();
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // No size or placeholder is set, so Glide sizes the load to the target view.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图。长图交给 longImageView 分块显示，其余放在 imageView 中；加载期间 callback 显示加载状态。
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // Loads into a custom target instead of straight into a view, because which of the two
        // views gets the image is known only once the bitmap's width and height are available.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // callback may be null. The start of a load shows the indicator, and both
                        // failure and success hide it, so either outcome clears it.
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // With a null longImageView the long-image test is skipped, and every
                        // bitmap goes to imageView.
                        boolean longImage = longImageView != null
                                && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        if (longImage) {
                            // Each branch makes exactly one of the two views visible and hides the
                            // other.
                            longImageView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            // A center-crop minimum scale keeps the long image from being zoomed
                            // out smaller than the view. A double tap zooms in 100 ms and centers
                            // the tapped point.
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                            // cachedBitmap hands the already decoded bitmap to the view. The fixed
                            // ImageViewState with center (0, 0) gives the starting view instead of
                            // leaving the view to choose one.
                            longImageView.setImage(ImageSource.cachedBitmap(resource),
                                    new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            if (longImageView != null) {
                                longImageView.setVisibility(View.GONE);
                            }
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }
                    }

                    // Required by CustomTarget. Nothing is removed from the views here, so they
                    // keep the last bitmap that was set.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * 相册文件夹封面：圆角小图
     */
    @Override
    public void loadFolderImage(@NonNull final Context context, @NonNull String url, @NonNull final ImageView imageView) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(FOLDER_SIZE, FOLDER_SIZE)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(cn.elrotia.vocation.R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable rounded =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        rounded.setCornerRadius(FOLDER_CORNER_RADIUS);
                        imageView.setImageDrawable(rounded);
                    }
                });
    }

    /**
     * 相册列表缩略图
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(GRID_SIZE, GRID_SIZE)
                .centerCrop()
                .placeholder(cn.elrotia.vocation.R.drawable.picture_image_placeholder)
                .into(imageView);
    }
}
