/*
 * Connects IndustryTimeSpaceActivity to its layout in the ButterKnife way. The constructor looks
 * up three views by id, writes them into the activity's fields, and routes clicks on back_img to
 * payBackOnclick. unbind reverses all of this so the activity and its views are no longer
 * referenced. unbind works only once: a second call throws.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class IndustryTimeSpaceActivity_ViewBinding implements Unbinder {
  private IndustryTimeSpaceActivity target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View backImgView;

  @UiThread
  public IndustryTimeSpaceActivity_ViewBinding(IndustryTimeSpaceActivity target) {
    // Uses the window's decor view as the root, so any id in the whole window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndustryTimeSpaceActivity_ViewBinding(final IndustryTimeSpaceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout change fails here instead of later.
    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    target.searchImg = Utils.findRequiredViewAsType(source, R.id.search_img, "field 'searchImg'", ImageView.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'payBackOnclick'");
    backImgView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap calls payBackOnclick, and therefore finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndustryTimeSpaceActivity target = this.target;
    // Clearing target first makes a second unbind fail loudly rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;
    target.searchImg = null;
    target.mClassroomToolbar = null;

    // Removing the listener breaks the link from the view to the anonymous class, which holds the
    // activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
