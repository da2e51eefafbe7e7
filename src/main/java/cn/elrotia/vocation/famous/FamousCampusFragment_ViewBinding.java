/*
 * Connects FamousCampusFragment to its inflated layout. The constructor finds each annotated view
 * by id, casts it to the field's type and assigns it, and routes the four clickable views to the
 * fragment's onClick. unbind reverses this by nulling every field and detaching the listeners, and
 * the fragment calls it from onDestroyView. The clickable views are also held here so that unbind
 * can clear their listeners after the fragment's fields have been nulled.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.ImageView;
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

public class FamousCampusFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private FamousCampusFragment target;

  /**
   * Clickable view kept so that unbind can remove its listener.
   */
  private View selectView;

  private View searchView;

  private View startTimeView;

  private View endTimeView;

  @UiThread
  public FamousCampusFragment_ViewBinding(final FamousCampusFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.famous_campus_select, "field 'mImageSelet' and method 'onClick'");
    target.mImageSelet = Utils.castView(view, R.id.famous_campus_select, "field 'mImageSelet'", ImageView.class);
    selectView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.famous_campus_search, "field 'mImageSearch' and method 'onClick'");
    target.mImageSearch = Utils.castView(view, R.id.famous_campus_search, "field 'mImageSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.mRecyclerDistrict = Utils.findRequiredViewAsType(source, R.id.recycler_district, "field 'mRecyclerDistrict'", RecyclerView.class);
    target.mConstraintDate = Utils.findRequiredViewAsType(source, R.id.constraint_date, "field 'mConstraintDate'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.campus_start_time, "field 'mCampusStartTime' and method 'onClick'");
    target.mCampusStartTime = Utils.castView(view, R.id.campus_start_time, "field 'mCampusStartTime'", LinearLayout.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.campus_end_time, "field 'mCampusEndTime' and method 'onClick'");
    target.mCampusEndTime = Utils.castView(view, R.id.campus_end_time, "field 'mCampusEndTime'", LinearLayout.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCampusStartTv = Utils.findRequiredViewAsType(source, R.id.campus_start_tv, "field 'mCampusStartTv'", TextView.class);
    target.mCampusEndTv = Utils.findRequiredViewAsType(source, R.id.campus_end_tv, "field 'mCampusEndTv'", TextView.class);
    target.mCampusStartImg = Utils.findRequiredViewAsType(source, R.id.campus_start_img, "field 'mCampusStartImg'", ImageView.class);
    target.mCampusEndImg = Utils.findRequiredViewAsType(source, R.id.campus_end_img, "field 'mCampusEndImg'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.campus_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCampusEllipsis = Utils.findRequiredViewAsType(source, R.id.campus_ellipsis, "field 'mCampusEllipsis'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousCampusFragment target = this.target;
    // A second unbind call fails here instead of working on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this object no longer holds the fragment.
    this.target = null;

    target.mImageSelet = null;
    target.mImageSearch = null;
    target.mRecyclerDistrict = null;
    target.mConstraintDate = null;
    target.mCampusStartTime = null;
    target.mCampusEndTime = null;
    target.mCampusStartTv = null;
    target.mCampusEndTv = null;
    target.mCampusStartImg = null;
    target.mCampusEndImg = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mCampusEllipsis = null;

    // Listeners are removed so that the views no longer call into the fragment's onClick.
    selectView.setOnClickListener(null);
    selectView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
