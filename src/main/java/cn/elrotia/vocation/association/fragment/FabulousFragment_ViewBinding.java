/*
 * Connects FabulousFragment to its layout by looking up the recycler view, error view and image in
 * the source view and storing them in the fragment's fields. unbind later clears those fields.
 */
package cn.elrotia.vocation.association.fragment;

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
    // unbind works only once: target is nulled right after this check, so a second call throws
    // instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.error_view = null;
    target.image = null;
  }
}
