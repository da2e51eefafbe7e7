/*
 * Glide transformation that scales the image to fit inside the requested size with FitCenter,
 * keeping its aspect ratio, then rounds the corners of that fitted bitmap with a fixed radius. The
 * rounding follows the fitted image's own edges, which may fall short of the requested box in one
 * dimension. equals, hashCode and updateDiskCacheKey depend only on the class id and the radius,
 * so Glide caches each radius separately.
 */
package cn.elrotia.vocation.user.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FitCenterRoundedCorners extends FitCenter {

    private static final String ID = "cn.elrotia.vocation.user.image.FitCenterRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int radius = 0; // 圆角半径

    public FitCenterRoundedCorners(int radius) {
        super();
        this.radius = radius;
    }

    /**
     * Paints source through a clamped shader into a same-size ARGB_8888 bitmap from the pool, or a
     * new one if the pool gives none; only the rounded rectangle is drawn, so the corner areas get
     * no pixels from source.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // 从 BitmapPool 获取与原图同尺寸的位图
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // 绘制圆角矩形
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The same radius is used on both axes; 0 gives square corners.
        canvas.drawRoundRect(rect, radius, radius, paint);

        return bitmap;

    }


    // 执行变换操作的方法
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 在 toTransform 上执行圆角效果处理
        Bitmap transformed = super.transform(pool, toTransform, outWidth, outHeight);

        return roundCorners(pool, transformed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterRoundedCorners && radius == ((FitCenterRoundedCorners) o).radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius enters the key as 4 big-endian bytes, e.g. 16 becomes 00 00 00 10, after the
        // id bytes that set this class apart from others.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }


}
