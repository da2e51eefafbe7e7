/*
 * Draws the span's image vertically centred on the text line: draw shifts the canvas so the
 * image's midpoint lands halfway between the font's ascent and descent around the baseline y.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Bitmap b) {
        super(b);
    }

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 图片中心与文字中心对齐
        int transY = ((fm.descent+y+y+fm.ascent)/2) - drawable.getBounds().bottom/2;
        canvas.save();//平移操作
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
