/*
 * Binds SuperCourseListActivity's annotated fields and click handlers to views found under a root
 * view, and undoes that in unbind. The one-argument constructor uses the window's decor view as
 * the root. The two-argument constructor looks up each id, assigns the typed view to the activity
 * field, and attaches debounced listeners that call onLocateClick and onBackClick. unbind clears
 * the fields and listeners and throws if called a second time.
 */
package cn.elrotia.vocation.supercourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SuperCourseListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private SuperCourseListActivity target;

  /**
   * Views that carry click listeners, kept so unbind can remove the listeners.
   */
  private View courseLocateView;

  private View backView;

  @UiThread
  public SuperCourseListActivity_ViewBinding(SuperCourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperCourseListActivity_ViewBinding(final SuperCourseListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.user_title_tv, "field 'mTitleTv'", TextView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    // course_locate is both a bound field and the locate button's click target.
    view = Utils.findRequiredView(source, R.id.course_locate, "field 'course_locate' and method 'onLocateClick'");
    target.course_locate = Utils.castView(view, R.id.course_locate, "field 'course_locate'", LinearLayout.class);
    courseLocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocateClick();
      }
    });
    // The back image has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.club_back_img, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCourseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mTitleTv = null;
    target.swipe_refresh = null;
    target.course_locate = null;

    courseLocateView.setOnClickListener(null);
    courseLocateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
