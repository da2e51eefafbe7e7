/*
 * Draws a three-dot loading animation: three filled circles sit side by side, centred in the view,
 * and each redraw grows or shrinks their diameters by a fixed step before drawing them. onDraw
 * calls the three draw methods in order and then invalidate, so the animation advances one step
 * per frame while the view is shown. The first circle moves freely between zero and its cap. The
 * second and third read its freshly updated state and snap back to their start sizes whenever it
 * is at full size, which keeps all three at a fixed phase offset.
 */
package cn.elrotia.liveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LiveLoadAnim extends View {
    /**
     * Fill colours of the first, second and third circle, in that order; setColors overwrites
     * entries in place.
     */
    private int[] colors = {0xFFFFC600,0xFF14C878,0xFF02D9FF};
    private Paint paint = new Paint();
    private List<CircleState> circles;
    private RectF arcRect = new RectF();
    /**
     * Half the width of one slot; each slot is 2 * circleRadius wide, which is also the largest
     * diameter a circle reaches.
     */
    private int circleRadius = 48;
    private int circleSpacing = 8;
    /**
     * Change in diameter per frame; the attribute constructor recomputes it from the cycle length,
     * while the single-argument constructor keeps 2.
     */
    private int stepSize = 2;

    public LiveLoadAnim(@NonNull Context context) {
        super(context);
        initCircles();
    }

    /**
     * Gives all three circles a cap of 2 * circleRadius and start diameters of 100%, 75% and 50%
     * of it, which is 96, 72 and 48 with the default of 48. Both constructors call it only after
     * circleRadius is final, because the sizes are copied from it here.
     */
    private void initCircles(){
        circles = new ArrayList<>();
        int maxRadius = circleRadius * 2;
        CircleState circle = new CircleState();
        circle.radius = maxRadius;
        circle.baseRadius = maxRadius;
        circle.currentRadius = circle.baseRadius;
        circle.direction = -1;
        circles.add(circle);

        circle = new CircleState();
        circle.radius = maxRadius;
        circle.baseRadius = (int)(0.75 * maxRadius);
        circle.currentRadius = circle.baseRadius;
        circle.direction = 1;
        circles.add(circle);

        circle = new CircleState();
        circle.radius = maxRadius;
        circle.baseRadius = (int)(0.5 * maxRadius);
        circle.currentRadius = circle.baseRadius;
        circle.direction = 1;
        circles.add(circle);
    }

    /**
     * Steps the first circle, reversing and clamping at the cap and at zero so the diameter stays
     * within 0..cap, then draws it in the leftmost slot. It must run before the other two draw
     * methods, which compare against the value it has just set.
     */
    private void drawFirstCircle(Canvas canvas){
        paint.setColor(colors[0]);
        CircleState circle = circles.get(0);
        circle.currentRadius += circle.direction * stepSize;
        if(circle.currentRadius >= circle.radius){
            circle.direction = -1;
            circle.currentRadius = circle.radius;
        }
        if(circle.currentRadius <= 0){
            circle.direction = 1;
            circle.currentRadius = 0;
        }

        // Width of the whole row, e.g. 96 * 3 + 8 * 2 = 304 with defaults; firstX is the centre of
        // the leftmost slot, so the row is centred.
        int totalWidth = circleRadius * 2 * circles.size() + circleSpacing * (circles.size() - 1);
        int firstX = getWidth() / 2 - totalWidth / 2 + circleRadius;
        int y = getHeight() / 2;
        // currentRadius acts as a diameter: the bounding square is currentRadius wide and centred
        // on (firstX, y).
        arcRect.left = firstX - circle.currentRadius / 2;
        arcRect.top = y - circle.currentRadius / 2;
        arcRect.right = arcRect.left + circle.currentRadius;
        arcRect.bottom = arcRect.top + circle.currentRadius;
        canvas.drawArc(arcRect,0,360,false,paint);
    }

    private void drawSecondCircle(Canvas canvas){
        paint.setColor(colors[1]);
        CircleState secondCircle = circles.get(1);
        CircleState firstCircle = circles.get(0);
        // The first circle's start size is its cap, so this holds each time it reaches full size;
        // the second circle is then reset instead of stepped, which re-aligns its phase.
        if(firstCircle.currentRadius == firstCircle.baseRadius){
            secondCircle.currentRadius = secondCircle.baseRadius;
        }else {
            secondCircle.currentRadius += secondCircle.direction * stepSize;
            if(secondCircle.currentRadius >= secondCircle.radius){
                secondCircle.direction = -1;
                secondCircle.currentRadius = secondCircle.radius;
            }
            if(secondCircle.currentRadius <= 0){
                secondCircle.direction = 1;
                secondCircle.currentRadius = 0;
            }
        }
        int index = 1;
        int totalWidth = circleRadius * 2 * circles.size() + circleSpacing * (circles.size() - 1);
        // Centre of slot 1: one slot width (radius, i.e. 2 * circleRadius) plus one gap right of
        // the first centre.
        int firstX = getWidth() / 2 - totalWidth / 2 + (secondCircle.radius + circleSpacing) * index + circleRadius;
        int y = getHeight() / 2;
        arcRect.left = firstX - secondCircle.currentRadius / 2;
        arcRect.top = y - secondCircle.currentRadius / 2;
        arcRect.right = arcRect.left + secondCircle.currentRadius;
        arcRect.bottom = arcRect.top + secondCircle.currentRadius;
        canvas.drawArc(arcRect,0,360,false,paint);
    }

    private void drawThirdCircle(Canvas canvas){
        paint.setColor(colors[2]);
        CircleState thirdCircle = circles.get(2);
        CircleState firstCircle = circles.get(0);
        // Same resync as the second circle, keyed to the first circle being at full size.
        if(firstCircle.currentRadius == firstCircle.baseRadius){
            thirdCircle.currentRadius = thirdCircle.baseRadius;
        }else {
            thirdCircle.currentRadius += thirdCircle.direction * stepSize;
            if(thirdCircle.currentRadius >= thirdCircle.radius){
                thirdCircle.direction = -1;
                thirdCircle.currentRadius = thirdCircle.radius;
            }
            if(thirdCircle.currentRadius <= 0){
                thirdCircle.direction = 1;
                thirdCircle.currentRadius = 0;
            }
        }
        int index = 2;
        int totalWidth = circleRadius * 2 * circles.size() + circleSpacing * (circles.size() - 1);
        // Centre of slot 2: two slot widths and two gaps right of the first centre.
        int firstX = getWidth() / 2 - totalWidth / 2 + (thirdCircle.radius + circleSpacing) * index + circleRadius;
        int y = getHeight() / 2;
        arcRect.left = firstX - thirdCircle.currentRadius / 2;
        arcRect.top = y - thirdCircle.currentRadius / 2;
        arcRect.right = arcRect.left + thirdCircle.currentRadius;
        arcRect.bottom = arcRect.top + thirdCircle.currentRadius;
        canvas.drawArc(arcRect,0,360,false,paint);
    }

    public LiveLoadAnim(@NonNull Context context, AttributeSet set) {
        super(context, set);
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.VideoLoadAnim);
        circleRadius = (int) typedArray.getDimension(R.styleable.VideoLoadAnim_circleRadius,circleRadius);
        circleSpacing = (int) typedArray.getDimension(R.styleable.VideoLoadAnim_circleSpacing,circleSpacing);
        // Cycle length in milliseconds, 2000 unless the layout sets it.
        int cycle = typedArray.getInt(R.styleable.VideoLoadAnim_cycle,2000);
        typedArray.recycle();
        int fps = 83;
        // Frames in half a cycle at an assumed 83 fps: with 2000 ms, 1000 / 1000 * 83 = 83, so one
        // full grow or shrink spans half a cycle.
        int totalFrames = (int)((cycle / 2) * 1.0 / 1000 * fps);
        // Step that covers the full diameter in those frames; with circleRadius 48, 96.0 / 83
        // truncates to 1. A result below 1 is raised to 1 so the circles still move.
        stepSize = (int)((circleRadius * 2.0) / totalFrames);
        stepSize = stepSize <= 0 ? 1 : stepSize;
        initCircles();
    }


    /**
     * EXACTLY takes the parent's size, AT_MOST takes the default capped by the limit, and
     * UNSPECIFIED takes the default unchanged.
     */
    private int measureWidth(int widthMeasureSpec){
        int result = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getDefaultWidth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, with one slot's height as the default.
     */
    private int measureHeight(int heightMeasureSpec){
        int result = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getDefaultHeight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int getDefaultHeight(){
        return circleRadius * 2;
    }

    private int getDefaultWidth(){
        // Three slots plus two gaps; it reads circles, so it works only after initCircles.
        return circleRadius * 2 * circles.size() + circleSpacing * (circles.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        drawFirstCircle(canvas);
        drawSecondCircle(canvas);
        drawThirdCircle(canvas);
        // Requests the next frame at once, so speed follows the display's frame rate rather than
        // elapsed time.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    /**
     * Copies colours by position: null or empty input is ignored, entries past the third are
     * dropped, and a shorter array leaves the remaining colours unchanged.
     */
    public void setColors(@ColorInt int[] colors){
        if(colors == null || colors.length == 0){
            return;
        }
        for(int i=0;i<colors.length;i++){
            if(i >= this.colors.length) break;
            this.colors[i] = colors[i];
        }
    }


    /**
     * 内部类
     */
    private class CircleState{
        /**
         * Upper bound of currentRadius; reaching it reverses direction.
         */
        private int radius;
        /**
         * Start diameter, and for the second and third circles the value they reset to while the
         * first circle is at full size.
         */
        private int baseRadius;
        /**
         * Diameter drawn on the current frame, kept within 0..radius.
         */
        private int currentRadius;
        /**
         * +1 while growing, -1 while shrinking.
         */
        private int direction;
    }
}
