/*
 * A ConstraintLayout whose width is forced to four fifths of the screen width while its height
 * follows the spec from the parent.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.DensityUtils;

public class ShowChapterView extends androidx.constraintlayout.widget.ConstraintLayout {

    public ShowChapterView(Context context) {
        super(context);
    }

    public ShowChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowChapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only a placeholder until super.onMeasure runs with the exact width spec built below.
        setMeasuredDimension(ConstraintLayout.getDefaultSize(0, widthMeasureSpec), ConstraintLayout.getDefaultSize(0, heightMeasureSpec));
        // Uses the full screen width, so the result changes with rotation; 1080 px gives 4320 / 5
        // = 864 px.
        int screenWidth = DensityUtils.getScreenWidth() * 4 / 5;
        int width = screenWidth;

        int width_measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Constraints are resolved against that exact width, while the parent's height spec passes
        // through untouched.
        super.onMeasure(width_measureSpec, heightMeasureSpec);
    }
}
