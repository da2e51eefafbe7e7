/*
 * Center-crops each image Glide loads to the requested size, then hands the cropped bitmap to
 * BlurUtils.blur together with the stored context and a target of half the requested width and
 * height.
 */
package cn.elrotia.vocation.association.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.elrotia.vocation.association.utils.BlurUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    private Context context;

    public GlideBlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 401×300 target, CenterCrop yields 401×300 and the blur target becomes 200×150,
        // since the int cast truncates.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        // blur with radius 25 into a half-size bitmap
        return BlurUtils.blur(context, bitmap, 25f, (int) (0.5 * outWidth), (int) (0.5 * outHeight));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
