/*
 * Binds MyCoursePartChapterActivity's title layout, list, swipe layout and title text by view id,
 * and sends clicks on the back image through a debouncing listener to onClickBack. unbind nulls
 * those fields and detaches the listener, and throws if it is called twice.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyCoursePartChapterActivity_ViewBinding implements Unbinder {
  private MyCoursePartChapterActivity target;

  private View backView;

  @UiThread
  public MyCoursePartChapterActivity_ViewBinding(MyCoursePartChapterActivity target) {
    // Uses the window's decor view as the search root, so the lookup covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCoursePartChapterActivity_ViewBinding(final MyCoursePartChapterActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has the wrong type, so a layout
    // change surfaces here and not as a later NullPointerException.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.my_classroom_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
    target.mCourseMyRecycle = Utils.findRequiredViewAsType(source, R.id.course_my_recycle, "field 'mCourseMyRecycle'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    // The debouncing listener collapses rapid repeat taps, so one burst of taps finishes the
    // activity once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCoursePartChapterActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleLayout = null;
    target.mCourseMyRecycle = null;
    target.mSwipeRefresh = null;
    target.titleTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
