/*
 * Connects MyClassroomFragment's fields to views under the given root and routes three clickable
 * views to the fragment: recent_layout and study both call study(), and close calls close(). The
 * only constructor takes an explicit root, so the caller must pass the fragment's inflated view.
 * unbind nulls the seven view fields, removes all three listeners and may be called only once.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.widget.RelativeLayout;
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

public class MyClassroomFragment_ViewBinding implements Unbinder {
  private MyClassroomFragment target;

  /**
   * The three view fields are kept only so unbind can clear their click listeners.
   */
  private View recentLayoutView;

  private View closeView;

  private View studyView;

  @UiThread
  public MyClassroomFragment_ViewBinding(final MyClassroomFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.my_classroom_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
    target.mMyClassroomRv = Utils.findRequiredViewAsType(source, R.id.my_classroom_rv, "field 'mMyClassroomRv'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // recent_layout is stored in mRelativeLayout and also triggers study(), so a tap on it does
    // the same as a tap on the study view.
    view = Utils.findRequiredView(source, R.id.recent_layout, "field 'mRelativeLayout' and method 'study'");
    target.mRelativeLayout = Utils.castView(view, R.id.recent_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    recentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.study();
      }
    });
    // These three text fields have no handlers. A missing id or a wrong view type fails the bind.
    target.mGoodsNameView = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'mGoodsNameView'", TextView.class);
    target.mChapterNameView = Utils.findRequiredViewAsType(source, R.id.chapter_name, "field 'mChapterNameView'", TextView.class);
    target.mTaskNameView = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'mTaskNameView'", TextView.class);
    // close is not stored on the fragment; only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.study, "method 'study'");
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.study();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassroomFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mMyClassroomRv = null;
    target.mSwipeRefresh = null;
    target.mRelativeLayout = null;
    target.mGoodsNameView = null;
    target.mChapterNameView = null;
    target.mTaskNameView = null;

    // Removing the listeners drops the views' references to the fragment.
    recentLayoutView.setOnClickListener(null);
    recentLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    studyView.setOnClickListener(null);
    studyView = null;
  }
}
