package cn.elrotia.vocation.association.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrotia.vocation.R;

/**
 * Image view clipped so only the top-left and top-right corners are rounded.
 */
public class OvalImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Eight values form x/y radius pairs for top-left, top-right, bottom-right and bottom-left.
     * Every constructor replaces this default with R.dimen.dp_6 for the top two corners.
     */
    private float[] cornerRadii = {10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f};

    public OvalImageView(Context context) {
        super(context);

        float radii = context.getResources().getDimension(R.dimen.dp_6);
        this.cornerRadii = new float[]{radii, radii, radii, radii, 0, 0, 0, 0,};
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float radii = context.getResources().getDimension(R.dimen.dp_6);
        this.cornerRadii = new float[]{radii, radii, radii, radii, 0, 0, 0, 0,};
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float radii = context.getResources().getDimension(R.dimen.dp_6);
        this.cornerRadii = new float[]{radii, radii, radii, radii, 0, 0, 0, 0,};
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();

        int w = this.getWidth();
        int h = this.getHeight();

        // 只有上方两个角为圆角
        path.addRoundRect(new RectF(0, 0, w, h),
                cornerRadii, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is drawn inside the rounded path.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
