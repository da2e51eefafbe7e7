/*
 * Binds the views of MasterMatrixDetailsNewActivity for ButterKnife: a toolbar, a back image, a
 * title TextView, a RecyclerView and a SwipeRefreshLayout, all found by id under the window's
 * decor view. The back image is both stored in a field and made a click target for backClick. The
 * add image is only a click target and calls addClick. unbind nulls every field, removes both
 * listeners and may be called only once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MasterMatrixDetailsNewActivity_ViewBinding implements Unbinder {
  private MasterMatrixDetailsNewActivity target;

  /**
   * Holds the back image view so unbind can detach its listener. This is separate from the typed
   * field the activity also receives.
   */
  private View titleBackView;

  /**
   * add_img is not stored on the activity, so this reference is the only way unbind can reach it.
   */
  private View addImgView;

  @UiThread
  public MasterMatrixDetailsNewActivity_ViewBinding(MasterMatrixDetailsNewActivity target) {
    // The decor view is the search root, so ids anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixDetailsNewActivity_ViewBinding(final MasterMatrixDetailsNewActivity target,
      View source) {
    this.target = target;

    View view;
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    // The description names both the field and the method so that a missing view gives a message
    // mentioning both uses.
    view = Utils.findRequiredView(source, R.id.classroom_pay_title_back, "field 'classroom_pay_title_back' and method 'backClick'");
    // castView checks that the already-found view is an ImageView before it is assigned to the
    // activity's field.
    target.classroom_pay_title_back = Utils.castView(view, R.id.classroom_pay_title_back, "field 'classroom_pay_title_back'", ImageView.class);
    titleBackView = view;
    // The debouncing listener collapses rapid repeated taps into one backClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'contentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.add_img, "method 'addClick'");
    addImgView = view;
    // Same debouncing as the back button, so one burst of taps triggers addClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixDetailsNewActivity target = this.target;
    // target is nulled before cleanup, so a repeated call throws instead of running against
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomToolbar = null;
    target.classroom_pay_title_back = null;
    target.titleTv = null;
    target.contentRecyclerView = null;
    target.mRefreshLayout = null;

    // Listeners are removed so the views no longer hold the anonymous classes, which capture the
    // activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
  }
}
