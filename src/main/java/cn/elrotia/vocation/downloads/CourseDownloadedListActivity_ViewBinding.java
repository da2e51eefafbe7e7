/*
 * Binds CourseDownloadedListActivity's view fields and its select-all and delete click handlers
 * from a layout root, and undoes the bindings in unbind. The constructor looks up each required
 * view by id and casts it to its field's type. It keeps the two clickable views so that unbind can
 * detach their listeners, and unbind may run only once.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class CourseDownloadedListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the already-unbound check.
   */
  private CourseDownloadedListActivity target;

  private View selectAllView;

  private View deleteView;

  @UiThread
  public CourseDownloadedListActivity_ViewBinding(CourseDownloadedListActivity target) {
    // With only the activity given, lookups start at the window's decor view, so the content view
    // must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDownloadedListActivity_ViewBinding(final CourseDownloadedListActivity target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, throws here, and the quoted text names the field in
    // the message.
    target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.course_recycler, "field 'mCourseRecycler'", RecyclerView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mSelectAll' and method 'selectAll'");
    target.mSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'mSelectAll'", AppCompatTextView.class);
    selectAllView = view;
    // The debouncing listener drops a click that arrives before its shared debounce resets, so a
    // quick double tap calls selectAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDelete' and method 'delete'");
    target.mDelete = Utils.castView(view, R.id.btn_delete, "field 'mDelete'", AppCompatTextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDownloadedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseRecycler = null;
    target.mBottomBar = null;
    target.mSelectAll = null;
    target.mDelete = null;
    target.mViewPager = null;
    target.mTabLayout = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
