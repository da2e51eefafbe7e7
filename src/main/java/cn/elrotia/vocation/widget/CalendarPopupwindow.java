/*
 * Popup that wraps the CalendarView library's month view. The constructor inflates the layout,
 * fills the title with the current month and wires the arrows, the month-change callback and the
 * day tap. The arrows only scroll the calendar, and the title is updated from the month-change
 * callback, so the title and the page stay in step however the month changes. A tap dismisses the
 * popup before reporting, so the popup is already closed when the listener runs.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrotia.vocation.R;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

/**
 * Drop-down with a month calendar to pick one day: arrows change the month, the title shows it,
 * and a tap on a day closes the drop-down and reports that day to the OnDateSelectListener.
 */
public class CalendarPopupwindow extends PopupWindow {

    /**
     * Kept to resolve the title string in showMonth.
     */
    private final Context context;
    private final CalendarView calendarView;
    private final TextView titleView;
    /**
     * Optional; while it is null, a tap only closes the popup.
     */
    private OnDateSelectListener onDateSelectListener;

    public interface OnDateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    public CalendarPopupwindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_calendar_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Being focusable and outside-touchable lets the back key and a tap outside the popup
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);

        titleView = view.findViewById(R.id.calendar_title);
        calendarView = view.findViewById(R.id.calendar_view);
        // The title is filled here for the starting month, before any month-change callback has
        // run.
        showMonth(calendarView.getCurYear(), calendarView.getCurMonth());

        view.findViewById(R.id.calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false scrolls without animation; the title then follows through
                // onMonthChange.
                calendarView.scrollToPre(false);
            }
        });
        view.findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext(false);
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                showMonth(year, month);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            // Days outside the calendar's allowed range are ignored.
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only a tap reports a day; selection changes with isClick false, which come from
                // the calendar itself, are skipped.
                if (!isClick) {
                    return;
                }
                dismiss();
                if (onDateSelectListener != null) {
                    onDateSelectListener.onDateSelected(calendar);
                }
            }
        });
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    private void showMonth(int year, int month) {
        // Year and month are passed in that order as the string's two format arguments, with the
        // month as the library gives it.
        titleView.setText(context.getString(R.string.widget_calendar_title, year, month));
    }
}
