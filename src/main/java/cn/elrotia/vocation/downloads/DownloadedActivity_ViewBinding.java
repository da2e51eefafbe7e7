/*
 * Binds DownloadedActivity's list, bottom bar, select-all and delete views by id under a root
 * view. It wires the last two to the activity's selectAll and delete through
 * DebouncingOnClickListener. The two clickable views are kept so that unbind can detach their
 * listeners after it clears the four fields.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DownloadedActivity_ViewBinding implements Unbinder {
  private DownloadedActivity target;

  private View selectAllView;

  private View deleteView;

  @UiThread
  public DownloadedActivity_ViewBinding(DownloadedActivity target) {
    // The one-argument form searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedActivity_ViewBinding(final DownloadedActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mSelectAll' and method 'selectAll'");
    target.mSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'mSelectAll'", AppCompatTextView.class);
    selectAllView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // runs selectAll or delete only once.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.mSelectAll = null;
    target.mDelete = null;

    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
