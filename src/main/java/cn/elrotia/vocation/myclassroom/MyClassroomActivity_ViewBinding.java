/*
 * Connects MyClassroomActivity's fields to views found under a root view, and wires the
 * activity_go and back_img clicks to onClickActivityGo and onClickBack through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the root, so it must run
 * after the content view is set. unbind reverses every assignment and may be called only once.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.widget.LinearLayout;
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

public class MyClassroomActivity_ViewBinding implements Unbinder {
  private MyClassroomActivity target;

  private View view2131296342;

  private View view2131296441;

  @UiThread
  public MyClassroomActivity_ViewBinding(MyClassroomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClassroomActivity_ViewBinding(final MyClassroomActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is absent or the view has another type, so
    // the layout must contain all six bound ids plus back_img.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.my_classroom_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
    target.mMyClassroomRv = Utils.findRequiredViewAsType(source, R.id.my_classroom_rv, "field 'mMyClassroomRv'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityName'", TextView.class);
    // activity_go is both stored on a field and given a click handler. The view is also kept in
    // view2131296342 so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.activity_go, "field 'activityGo' and method 'onClickActivityGo'");
    target.activityGo = Utils.castView(view, R.id.activity_go, "field 'activityGo'", TextView.class);
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivityGo();
      }
    });
    target.activityBody = Utils.findRequiredViewAsType(source, R.id.activity_body, "field 'activityBody'", LinearLayout.class);
    // back_img only gets a click handler and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassroomActivity target = this.target;
    // A second unbind throws IllegalStateException, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mMyClassroomRv = null;
    target.mSwipeRefresh = null;
    target.activityName = null;
    target.activityGo = null;
    target.activityBody = null;

    // Clearing the listeners drops the views' references to the activity.
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
