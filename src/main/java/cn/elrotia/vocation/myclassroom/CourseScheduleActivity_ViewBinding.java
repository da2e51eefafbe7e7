/*
 * Butter Knife view binding for CourseScheduleActivity. The constructor looks up each required
 * view in the given root, assigns it to the activity's fields, and attaches debounced click
 * handlers to the date header and the two month arrows. unbind clears those fields and detaches
 * the listeners, and it may run only once. The clickable views are also kept in fields of their
 * own, so unbind can still remove their listeners after the activity's references are cleared.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.haibin.calendarview.CalendarView;

public class CourseScheduleActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null on unbind, and that null makes a second unbind fail.
     */
    private CourseScheduleActivity target;
    private View dateView;
    private View lastMonthView;
    private View nextMonthView;


    @UiThread
    public CourseScheduleActivity_ViewBinding(CourseScheduleActivity target) {
        // Binds against the window's decor view, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseScheduleActivity_ViewBinding(final CourseScheduleActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing, naming both the
        // field and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.date, "field 'mDate' and method 'showYearLayout'");
        target.mDate = Utils.castView(view, R.id.date, "field 'mDate'", TextView.class);
        dateView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap calls showYearLayout only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showYearLayout();
            }
        });
        // Views with no click handler are looked up and cast in one step.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mCourseCount = Utils.findRequiredViewAsType(source, R.id.course_count, "field 'mCourseCount'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ic_left, "method 'lastMonth'");
        lastMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lastMonth(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_right, "method 'nextMonth'");
        nextMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextMonth(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseScheduleActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDate = null;
        target.mCalendarView = null;
        target.mRecyclerView = null;
        target.mCourseCount = null;

        dateView.setOnClickListener(null);
        dateView = null;
        lastMonthView.setOnClickListener(null);
        lastMonthView = null;
        nextMonthView.setOnClickListener(null);
        nextMonthView = null;
    }
}
