/*
 * Draws a row of rounded bars whose heights pulse like an equalizer while a looping ValueAnimator
 * runs. onLayout rebuilds the bar list with random starting heights and computes the baseline and
 * the gap between bars. Each animator update sets every bar's height from a sine of a shared phase
 * and requests a redraw, and onDraw paints the bars left to right from the left padding.
 * startAnimation and stopAnimation control the loop, and detaching from the window cancels it.
 */
package cn.elrotia.vocation.course.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoPlayingIcon extends View {

    private int barCount;// 柱子的个数
    private int barColor = Color.RED;// 颜色值
    private Paint barPaint; // 画笔
    private float barWidth;// 柱子的宽度
    private float barGap; // 两条柱子的间隔
    private float barX; // 当前Bar的x
    private int duration;// 动画时长
    private float baseY; // 柱子的基准线Y
    private List<Bar> bars; // 装载Bar的数组
    private ValueAnimator animator;//动画执行者
    private Thread thread;
    /**
     * Grows by 0.1 on each distinct animator value, and each bar adds its index, so neighbouring
     * bars are one radian apart in the sine.
     */
    private float phase = 0;   // 当前相位
    /**
     * Starts at 0, so the animator's first value 0 is skipped as a repeat.
     */
    private int lastFrame = 0; // 用于记录最近帧

    /**
     * No attributes are read here, so barCount and barWidth stay 0 and onLayout builds no bars.
     */
    public VideoPlayingIcon(Context context) {
        super(context);
        init();
    }

    public VideoPlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayingIcon);
        barColor = ta.getColor(0, Color.RED);
        barCount = ta.getInt(1, 4);
        // Index 3 is a width in dp converted to pixels; index 1 defaults to 4 bars and index 2 to
        // a 500 ms cycle.
        barWidth = DensityUtils.dp2px(ta.getFloat(3, 5));
        duration = ta.getInt(2, 500);
        ta.recycle();
        init();
    }

    public VideoPlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayingIcon);
        barColor = ta.getColor(0, Color.RED);
        barCount = ta.getInt(1, 4);
        barWidth = DensityUtils.dp2px(ta.getFloat(3, 5));
        duration = ta.getInt(2, 500);
        ta.recycle();
        init();

    }

    private void init() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true); // 设置抗锯齿
        barPaint.setColor(barColor);
        bars = new ArrayList<>();
        initAnimator();


    }

    private void initAnimator() {

        // The values 0 to 10 split each cycle into a few steps, roughly 50 ms apart with the 500
        // ms default.
        animator = ValueAnimator.ofInt(0, 10);
        // -1 is ValueAnimator.INFINITE, so the loop runs until cancelled.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if ((int) animation.getAnimatedValue() == lastFrame)
                    return; // 我们把整个动画分为十个阶段，不需要重复刷新
                lastFrame = (int) animation.getAnimatedValue();

                for (int i = 0; i < bars.size(); i++) {
                    // Example: with phase 0, bar 1 gets |sin 1| ≈ 0.84 of the height between the
                    // top padding and baseY, while bar 0 gets 0.
                    float power = (float) Math.abs(Math.sin(phase + i)); // 当前相位下的功率
                    bars.get(i).setHeight((baseY - getPaddingTop()) * power);
                }


                // postInvalidate schedules onDraw with the new heights; the random heights from
                // onLayout last only until the first update.
                postInvalidate();
                phase += 0.1;
            }
        });

        //设置动画持续的时间
        animator.setDuration(duration);
    }

    public void startAnimation() {
        if (animator != null && animator.isRunning())
            return; //防止重复开启
        // Recreates the animator if it is missing, picking up the current duration field.
        if (animator == null)
            initAnimator();
        animator.start();
    }

    public void stopAnimation() {
        // Bars keep the heights of the last update, so the drawing freezes rather than clearing.
        invalidate();
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    float rectLeft;
    float rectTop;
    float rectRight;
    float rectBottom;
    /**
     * Built once from fields that are still 0 and then overwritten on every draw, so onDraw
     * allocates no rectangle per frame.
     */
    RectF barRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw restarts at the left padding; barX then advances one bar width plus one gap
        // per bar.
        barX = getPaddingLeft() + 0;
        for (int i = 0; i < bars.size(); i++) {
            barRect.left = barX;
            barRect.top = baseY - bars.get(i).getHeight();
            barRect.right = barX + barWidth;
            barRect.bottom = baseY;
            // A 50 px corner radius on both axes rounds the ends of each bar.
            canvas.drawRoundRect(barRect, 50, 50, barPaint);

            barX += barWidth + barGap;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // baseY is the bottom of the content area; bars grow upward from it.
        baseY = getHeight() - getPaddingBottom();
        Random r = new Random();
        // Every layout pass discards the old bars and creates barCount new ones, so a relayout
        // resets the heights.
        if (bars != null) {
            bars.clear();
        }
        for (int i = 0; i < barCount; i++) {

            // r.nextInt(10) + 1 is 1 to 10, giving a starting height of 10% to 100% of the content
            // height.
            bars.add(new Bar((float) (0.1 * (r.nextInt(10) + 1) * (getHeight() - getPaddingBottom() - getPaddingTop())))); // bar的初始高度从10个可能高度中随机生成

        }

        // The width left after all bars is split into barCount - 1 equal gaps; a 100 px content
        // width with four 10 px bars gives (100 - 40) / 3 = 20 px.
        barGap = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    /**
     * Holds one bar's current height in pixels, written by the animator and read by onDraw.
     */
    public static class Bar {
        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

}
