/*
 * Attaches SeaStartsTopicDetailActivity's view fields and click handlers to its layout and
 * detaches them. The constructor binds the back icon both as a field and as a debounced click to
 * backClick, then finds the title, toolbar, content list and refresh layout. Debounced taps on the
 * add icon go to addClick without that view being stored in a field. unbind clears the five
 * fields, removes both click listeners and throws if called twice.
 */
package cn.elrotia.vocation.seastars;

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

public class SeaStartsTopicDetailActivity_ViewBinding implements Unbinder {
  private SeaStartsTopicDetailActivity target;

  private View titleBackView;

  private View addImgView;

  @UiThread
  public SeaStartsTopicDetailActivity_ViewBinding(SeaStartsTopicDetailActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStartsTopicDetailActivity_ViewBinding(final SeaStartsTopicDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The view with id title_back is stored in the field classroom_pay_title_back; the description
    // names both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'classroom_pay_title_back' and method 'backClick'");
    target.classroom_pay_title_back = Utils.castView(view, R.id.title_back, "field 'classroom_pay_title_back'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    // The content list comes from id info_more_recycler and the refresh layout from id
    // swiperefreshLayout.
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'contentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The add icon is kept only in addImgView, so unbind can still remove its listener.
    view = Utils.findRequiredView(source, R.id.add_img, "method 'addClick'");
    addImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStartsTopicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second call fail the check above.
    this.target = null;

    target.classroom_pay_title_back = null;
    target.titleTv = null;
    target.mClassroomToolbar = null;
    target.contentRecyclerView = null;
    target.mRefreshLayout = null;

    // Listeners are cleared through the kept views, since the activity's field for the back icon
    // is already null here.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
  }
}
