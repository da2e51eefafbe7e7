// Stand-in for CalendarView (haibin, not served by any registry): shows a month under a week bar, pages months, and reports the picked day.
package com.haibin.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The month grid is a {@link MonthView}: the class named by the layout attribute
 * {@code app:month_view} (declared in res/values/attrs_stubs.xml), or {@link DefaultMonthView}.
 * Weeks start on Sunday. Today is selected at first.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthView monthView;
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private Map<String, Calendar> schemeDates = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        selected = day(curYear, curMonth, curDay);

        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEK) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF666666);
            label.setPadding(0, 8, 0, 8);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthView = createMonthView(context,
                attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view"));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth(curYear, curMonth);
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null && className.length() > 0) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w("CalendarView", "cannot create month view " + className, e);
            }
        }
        return new DefaultMonthView(context);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    /**
     * Months change only through the scroll methods, a tap on another month's day or the year
     * dialog; the library also pages months by swiping, which this stub does not handle.
     */
    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        monthView.setup(this, year, month);
    }

    private void changeMonth(int year, int month) {
        showMonth(year, month);
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    Map<String, Calendar> getSchemeDates() {
        return schemeDates;
    }

    /** A tap on a day: it becomes the selection; a day of another month pages to that month. */
    void onDayClicked(Calendar day) {
        Calendar picked = day(day.getYear(), day.getMonth(), day.getDay());
        picked.setCurrentMonth(true);
        picked.setCurrentDay(day.isCurrentDay());
        picked.setScheme(day.getScheme());
        selected = picked;
        if (day.getYear() != shownYear || day.getMonth() != shownMonth) {
            changeMonth(day.getYear(), day.getMonth());
        } else {
            monthView.invalidate();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(picked, true);
        }
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Marks days: keys are Calendar.toString() (yyyyMMdd), values carry the scheme. */
    public void setSchemeDate(Map<String, Calendar> dates) {
        schemeDates = dates == null ? new HashMap<String, Calendar>() : dates;
        showMonth(shownYear, shownMonth);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Shows the month before. */
    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored and the month changes at once, while the library animates the
        // paging when it is true.
        if (shownMonth == 1) {
            changeMonth(shownYear - 1, 12);
        } else {
            changeMonth(shownYear, shownMonth - 1);
        }
    }

    /** Shows the month after. */
    public void scrollToNext(boolean smoothScroll) {
        if (shownMonth == 12) {
            changeMonth(shownYear + 1, 1);
        } else {
            changeMonth(shownYear, shownMonth + 1);
        }
    }

    /** Lets the user pick a month of {@code year}, then shows it. */
    public void showYearSelectLayout(final int year) {
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = year + "年" + (i + 1) + "月";
        }
        // A plain dialog lists the twelve months, whereas the library shows its own year view
        // inside the widget.
        new AlertDialog.Builder(getContext())
                .setItems(months, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeMonth(year, which + 1);
                    }
                })
                .show();
    }

    public interface OnCalendarSelectListener {

        /** A day outside the allowed range was picked (this stand-in has no range). */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {

        /** {@code month} is 1 to 12. */
        void onMonthChange(int year, int month);
    }
}
