// Stand-in for CalendarView (haibin, not served by any registry): draws one month as a 6 x 7 grid and reports the tapped day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses draw each cell: {@link #onDrawSelected} for the selected day, {@link #onDrawScheme}
 * for a marked day, then {@link #onDrawText}. Cells are {@link #mItemWidth} by
 * {@link #mItemHeight}; text is drawn at y + {@link #mTextBaseLine}.
 */
public abstract class MonthView extends View {

    /** Day numbers of the month shown. */
    protected Paint mCurMonthTextPaint = new Paint();
    /** Day numbers of the days before and after it. */
    protected Paint mOtherMonthTextPaint = new Paint();
    /** Background of a marked day. */
    protected Paint mSchemePaint = new Paint();
    /** Background of the selected day. */
    protected Paint mSelectedPaint = new Paint();
    /** Day number of the selected day. */
    protected Paint mSelectTextPaint = new Paint();
    /** Day number of today. */
    protected Paint mCurDayTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    private CalendarView owner;
    private final List<Calendar> items = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (56 * density);
        float textSize = 16 * density;
        setUpText(mCurMonthTextPaint, 0xFF111111, textSize);
        setUpText(mOtherMonthTextPaint, 0xFFBBBBBB, textSize);
        setUpText(mSelectTextPaint, Color.WHITE, textSize);
        setUpText(mCurDayTextPaint, 0xFFE53935, textSize);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(0xFFFFCDD2);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF1E88E5);
        // The day cells are always 56 dp tall here and the paints use fixed colours, because this
        // stub reads no XML attributes; CalendarView takes the height and the text and mark
        // colours from its layout attributes.
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private static void setUpText(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    /** Called by CalendarView: show {@code month} (1 to 12) of {@code year}. */
    void setup(CalendarView owner, int year, int month) {
        this.owner = owner;
        items.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // The week always starts on Sunday and the grid always has six rows here; CalendarView can
        // be set to start the week on Monday or Saturday and to show only the rows the month
        // needs.
        int leading = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        c.add(java.util.Calendar.DAY_OF_MONTH, -leading);
        java.util.Calendar today = java.util.Calendar.getInstance();
        Map<String, Calendar> schemes = owner.getSchemeDates();
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.getYear() == today.get(java.util.Calendar.YEAR)
                    && day.getMonth() == today.get(java.util.Calendar.MONTH) + 1
                    && day.getDay() == today.get(java.util.Calendar.DAY_OF_MONTH));
            Calendar marked = schemes == null ? null : schemes.get(day.toString());
            if (marked != null) {
                day.setScheme(marked.getScheme());
            }
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItemHeight * 6);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemWidth == 0) {
            mItemWidth = getWidth() / 7;
        }
        Calendar selected = owner == null ? null : owner.getSelectedCalendar();
        for (int i = 0; i < items.size(); i++) {
            Calendar day = items.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = day.equals(selected);
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, day, x, y, true);
                if (drawScheme) {
                    onDrawScheme(canvas, day, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, day, x, y, false);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = (int) (event.getY() / mItemHeight);
            int index = row * 7 + col;
            if (index >= 0 && index < items.size() && owner != null) {
                owner.onDayClicked(items.get(index));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Draws the selected day's background; return true to draw its mark too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws a marked day's mark. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day number. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
