package cn.elrotia.vocation.association.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that draws the image with rounded corners of the configured radius, in
 * pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Prefix of the cache key; changing it makes earlier cached transformed images unreachable.
     */
    private static final String ID = "com.star.wall.glide.GlideRoundTransform";

    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        // The default radius is 4.
        this(context, 4);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bmp) {
        //原图不存在则返回空
        if (bmp == null) {
            return null;
        }

        // 复用池中没有可用的位图时新建一个
        Bitmap result = pool.get(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bmp.getWidth(),
                    bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP with a rect of exactly the bitmap's size maps the shader 1:1, so no edge pixels
        // are stretched.
        paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bmp.getWidth(), bmp.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is part of the key, so different radii get separate cache entries. For
        // example, radius 4 becomes ID + "_4.0".
        messageDigest.update((ID + "_" + radius).getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * equals and hashCode depend only on radius, matching the disk cache key, so Glide treats
     * equal radii as the same transform.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform other = (GlideRoundTransform) o;
            return this.radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + radius).hashCode();
    }

    /**
     * @param radius 圆角半径
     */
    public GlideRoundTransform(Context context, int radius) {
        this.radius = radius;
    }

}
