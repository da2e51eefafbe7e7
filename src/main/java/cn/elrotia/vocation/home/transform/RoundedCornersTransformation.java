package cn.elrotia.vocation.home.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import androidx.annotation.NonNull;

/**
 * 加载圆角图片的处理类.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.bumptech.glide.transformations.FitTopTransformation";

    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private int radius = 0;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;
        try {
            if (this.radius > 0) {
                Bitmap centerCroped = Bitmap.createBitmap(toTransform, 0, 0,
                        Math.min(outWidth, toTransform.getWidth()), Math.min(outHeight, toTransform.getHeight()));
                result = applyRoundedCorners(pool, centerCroped);
            } else {
                result = Bitmap.createBitmap(toTransform, 0, 0,
                        Math.min(outWidth, toTransform.getWidth()), Math.min(outHeight, toTransform.getHeight()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Bitmap.createBitmap(toTransform, 0, 0, outWidth, outHeight);
        }

        return result;
    }

    private Bitmap applyRoundedCorners(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }

        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, this.radius, this.radius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return -388074545 + radius * 31;
    }
}
