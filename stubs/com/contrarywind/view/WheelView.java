// Stand-in for Android-PickerView's WheelView (not served by any registry): shows its items on a wheel; drag or tap picks one.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Shows {@value #VISIBLE_ITEMS} rows; the middle one, between two lines, is the current item.
 * Dragging moves the wheel, letting go (or a fling) settles on the nearest item, and tapping a row
 * above or below the middle moves it to the middle.
 */
public class WheelView extends View {

    /**
     * The wheel always shows five rows here, while the library's setItemsVisibleCount can change
     * how many rows show.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private final Paint centerText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int currentItem;
    /** How far the wheel is dragged from currentItem, in pixels (positive: towards later items). */
    private float scrollOffset;
    private float lastY;
    private float downY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerText.setTextAlign(Paint.Align.CENTER);
        // These colours are fixed in this stub, whereas the library lets setTextColorCenter,
        // setTextColorOut and setDividerColor change them.
        centerText.setColor(0xFF2A2A2A);
        outerText.setTextAlign(Paint.Align.CENTER);
        outerText.setColor(0xFFA8A8A8);
        divider.setColor(0xFFD5D5D5);
        setTextSize(20);
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Text size in dp. */
    public final void setTextSize(float size) {
        if (size > 0) {
            float px = getContext().getResources().getDisplayMetrics().density * size;
            centerText.setTextSize(px);
            outerText.setTextSize(px);
            requestLayout();
        }
    }

    /** Row height as a multiple of the text height. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
        }
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    /** The item in the middle row now. */
    public final int getCurrentItem() {
        return normalize(currentItem + Math.round(scrollOffset / itemHeight()));
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        scrollOffset = 0;
        invalidate();
    }

    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        Paint.FontMetrics m = centerText.getFontMetrics();
        float textHeight = Math.max(m.bottom - m.top, centerText.getTextSize());
        return textHeight * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat at one size, unlike the library's wheel, which shrinks and bends the
     * outer rows as if they sat on a turning drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = itemHeight();
        float centerTop = (getHeight() - rowHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, divider);
        canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, divider);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int shift = Math.round(scrollOffset / rowHeight);
        float rest = scrollOffset - shift * rowHeight;
        int middle = currentItem + shift;
        Paint.FontMetrics m = centerText.getFontMetrics();
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = middle + row;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            Object item = adapter.getItem(normalize(index));
            float top = centerTop + row * rowHeight - rest;
            float baseline = top + rowHeight / 2f - (m.ascent + m.descent) / 2f;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, baseline, row == 0 ? centerText : outerText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                downY = lastY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float rowHeight = itemHeight();
                float target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    float centerTop = (getHeight() - rowHeight) / 2f;
                    int row = (int) Math.floor((event.getY() - centerTop) / rowHeight);
                    target = scrollOffset + row * rowHeight;
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    target = scrollOffset - velocityTracker.getYVelocity() * 0.15f;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settleTo(Math.round(target / rowHeight) * rowHeight);
                return true;
            default:
                return true;
        }
    }

    private void clampOffset() {
        if (cyclic) {
            return;
        }
        float rowHeight = itemHeight();
        float min = -currentItem * rowHeight;
        float max = (getItemsCount() - 1 - currentItem) * rowHeight;
        scrollOffset = Math.max(min, Math.min(max, scrollOffset));
    }

    private void settleTo(float target) {
        float from = scrollOffset;
        scrollOffset = target;
        clampOffset();
        float to = scrollOffset;
        scrollOffset = from;
        settle = ValueAnimator.ofFloat(from, to);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                if (animation.getAnimatedFraction() >= 1f) {
                    // Nothing is told when the wheel comes to rest, whereas the library reports
                    // the new index to its OnItemSelectedListener, which this stub has no way to
                    // set.
                    currentItem = normalize(currentItem + Math.round(scrollOffset / itemHeight()));
                    scrollOffset = 0;
                }
                invalidate();
            }
        });
        settle.start();
    }
}
