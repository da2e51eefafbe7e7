/*
 * Fills a FabulousFragment's recycler view, error view and image fields from a root view by id and
 * clears them on unbind. FabulousFragment binds in onCreateView and unbinds in onDestroyView, so
 * the fields are set only between those two calls.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FabulousFragment_ViewBinding implements Unbinder {
  private FabulousFragment target;

  @UiThread
  public FabulousFragment_ViewBinding(FabulousFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FabulousFragment target = this.target;
    // Unbinding works once; the target is dropped first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.error_view = null;
    target.image = null;
  }
}
