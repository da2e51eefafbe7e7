/*
 * A LinearLayout whose width is forced to four fifths of the screen width while its height still
 * follows the parent's spec.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.elrotia.common.util.DensityUtils;

public class ShowChapterLinerView extends android.widget.LinearLayout {

    public ShowChapterLinerView(Context context) {
        super(context);
    }

    public ShowChapterLinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowChapterLinerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Overwritten by super.onMeasure below, which measures with the exact width spec.
        setMeasuredDimension(LinearLayout.getDefaultSize(0, widthMeasureSpec), LinearLayout.getDefaultSize(0, heightMeasureSpec));
        // Uses the full screen width, not the shorter side: 1080 px gives 1080 * 4 = 4320, and
        // 4320 / 5 = 864.
        int screenWidth = DensityUtils.getScreenWidth() * 4 / 5;
        int width = screenWidth;

        int width_measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Children are laid out against this width, and the height spec is passed through
        // unchanged.
        super.onMeasure(width_measureSpec, heightMeasureSpec);
    }
}
