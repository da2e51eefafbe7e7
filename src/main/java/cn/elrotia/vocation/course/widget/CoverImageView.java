/*
 * Sizes an image view to the shorter screen side minus two margins, with its height set by an
 * aspect ratio. The constructors read XML attributes once into fields, and onMeasure turns them
 * into exact width and height specs that override what the parent offers.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class CoverImageView extends AppCompatImageView {

    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private float cornerRadius;
    private float aspectRatio;

    /**
     * No attributes are read here; aspectRatio takes the default 0.5625.
     */
    public CoverImageView(Context context) {
        super(context);
        aspectRatio = 0.5625F;
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 3 to 7 are positions in the R.styleable.CoverImageView array, so reordering the
        // attribute declarations would change which value each field gets.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoverImageView);
        marginLeft = ta.getDimension(4, 0);
        marginTop = ta.getDimension(6, 0);
        marginRight = ta.getDimension(5, 0);
        cornerRadius = ta.getDimension(3, 0);
        aspectRatio = ta.getFloat(7, 0.5625F);
        ta.recycle();
    }

    /**
     * Same attribute reading as the two-argument constructor; a change to one must be copied to
     * the other.
     */
    public CoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoverImageView);
        marginLeft = ta.getDimension(4, 0);
        marginTop = ta.getDimension(6, 0);
        marginRight = ta.getDimension(5, 0);
        cornerRadius = ta.getDimension(3, 0);
        aspectRatio = ta.getFloat(7, 0.5625F);
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(ImageView.getDefaultSize(0, widthMeasureSpec), ImageView.getDefaultSize(0, heightMeasureSpec));

        int screenWidth = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        // The margins are subtracted here rather than applied as layout margins; a 1080 px side
        // with 32 px on each side leaves 1016 px.
        int width = (int) (screenWidth - marginLeft - marginRight);
        // Truncating cast: 1016 * 0.5625 = 571.5 becomes 571.
        int height = (int) (width * aspectRatio);
        int width_measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height_measureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(width_measureSpec, height_measureSpec);
    }
}
