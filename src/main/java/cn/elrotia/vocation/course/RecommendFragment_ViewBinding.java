/*
 * Binds RecommendFragment's list, error view, image and empty-state text by view id, throwing if
 * any of them is missing. unbind nulls the same four fields and throws if the bindings were
 * already cleared.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  @UiThread
  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view has the expected class.
    target.mCourseSectionRecycle = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mCourseSectionRecycle'", RecyclerView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", NestedScrollView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.empty_title = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'empty_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // Guards against a second unbind, since target is set to null on the first one.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCourseSectionRecycle = null;
    target.error_view = null;
    target.image = null;
    target.empty_title = null;
  }
}
