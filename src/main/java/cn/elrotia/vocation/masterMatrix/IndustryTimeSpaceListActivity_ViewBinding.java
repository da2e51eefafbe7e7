/*
 * Connects the list activity's views to its fields and click handlers, and detaches them again on
 * unbind. The two-argument constructor finds the recycler view, toolbar, title text and search
 * icon under a root view. Taps on the search and back icons go through debouncing listeners to
 * searchOnclick and payBackOnclick. Both clickable views are kept in fields so unbind can remove
 * their listeners, and a second unbind throws.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class IndustryTimeSpaceListActivity_ViewBinding implements Unbinder {
  private IndustryTimeSpaceListActivity target;

  private View searchImgView;

  private View backView;

  @UiThread
  public IndustryTimeSpaceListActivity_ViewBinding(IndustryTimeSpaceListActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set;
    // otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndustryTimeSpaceListActivity_ViewBinding(final IndustryTimeSpaceListActivity target,
      View source) {
    this.target = target;

    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_img, "field 'searchImg' and method 'searchOnclick'");
    target.searchImg = Utils.castView(view, R.id.search_img, "field 'searchImg'", ImageView.class);
    // Kept only so unbind can clear its listener, because the activity field is assigned
    // separately through castView.
    searchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchOnclick();
      }
    });
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    // The back icon has no field on the activity, only a click handler, so backView is the only
    // reference that unbind can use.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'payBackOnclick'");
    backView = view;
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
    IndustryTimeSpaceListActivity target = this.target;
    // Clearing target right after this check makes the check the guard: any later call sees null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;
    target.searchImg = null;
    target.mClassroomToolbar = null;
    target.title_tv = null;

    searchImgView.setOnClickListener(null);
    searchImgView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
