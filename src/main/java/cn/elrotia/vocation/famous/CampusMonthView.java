/*
 * Draws each day cell of the calendar month grid. The selected day gets a filled rectangle inset
 * 4dp from the cell edges. The day number is drawn, or "今" for today. A 2.5dp dot sits at the
 * upper right of the number, blue when the day's scheme string is "true" and red for any other
 * scheme.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.elrotia.vocation.R;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 自定义校招注册日
 **/
public class CampusMonthView extends MonthView {

  private Paint defaultPaint = new Paint();
  private int inset; //item边距
  private Paint markPaint;
  private Paint schemePaint;
  private Paint labelPaint;

  public CampusMonthView(Context context) {
    super(context);

    // Inset on each side of the selection rectangle, so it leaves an 8dp gap between neighbouring
    // cells.
    inset = dp2px(context, 4);

    markPaint = new Paint();
    markPaint.setColor(getResources().getColor(R.color.red_200));
    schemePaint = new Paint();
    schemePaint.setColor(getResources().getColor(R.color.blue_50));
    labelPaint = new Paint();
    labelPaint.setTextSize(dp2px(context, 14));
    labelPaint.setColor(0xff999999);

    markPaint.setAntiAlias(true);
    schemePaint.setAntiAlias(true);
    labelPaint.setAntiAlias(true);
  }

  /**
   * Rounds to the nearest pixel: 2.5dp at density 3.0 gives 7.5 + 0.5 = 8.0, so 8px.
   */
  private static int dp2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }


  @Override
  protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    // The dot's x lies half the text width plus 4dp right of the cell centre, and its y lies the
    // half font height minus 4dp above the centre.
    int cx = x + mItemWidth / 2;
    int cy = y + mItemHeight / 2;
    final String text = String.valueOf(calendar.getDay());

    //下标起始点
    Paint.FontMetrics fontMetrics = mCurMonthTextPaint.getFontMetrics();
    float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2;
    float textWidth = mCurMonthTextPaint.measureText(text);

    //判断是否有标记
    if ("true".equals(calendar.getScheme())) {
      canvas.drawCircle(cx + textWidth / 2 + dp2px(getContext(), 4), cy - baseLine + dp2px(getContext(), 4), dp2px(getContext(), 2.5f), schemePaint);
    } else {  //普通日绘制下标
      canvas.drawCircle(cx + textWidth / 2 + dp2px(getContext(), 4), cy - baseLine + dp2px(getContext(), 4), dp2px(getContext(), 2.5f), markPaint);
    }
  }

  @Override
  protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
    mSelectedPaint.setStyle(Paint.Style.FILL);
    // mSelectedPaint is forced to FILL before drawing, so the rectangle is solid whatever style it
    // had.
    canvas.drawRect(x + inset, y + inset, x + mItemWidth - inset, y + mItemHeight - inset, mSelectedPaint);
    return false;
  }

  @Override
  protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
    int cx = x + mItemWidth / 2;
    int cy = mItemHeight / 2;
    final String text = String.valueOf(calendar.getDay());
    // Today's label is replaced by "今" in both the selected and unselected branches.
    final boolean isToday = calendar.isCurrentDay();
    final boolean isInMonth = calendar.isCurrentMonth();
    if (isSelected) {  //选中
      canvas.drawText(isToday ? "今" : text, cx, mTextBaseLine + y, mSelectTextPaint);
    } else {
      // Days outside the month take mOtherMonthTextPaint; otherwise today takes mCurDayTextPaint and
      // other days take mCurMonthTextPaint.
      final Paint paint = !isInMonth ? mOtherMonthTextPaint : (isToday ? mCurDayTextPaint : mCurMonthTextPaint);
      canvas.drawText(isToday ? "今" : text, cx, mTextBaseLine + y, paint);
    }
  }
}
