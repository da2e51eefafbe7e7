/*
 * Binds BusinessAnalysisFragment's progress bar and RecyclerView from the fragment's inflated
 * view, throwing if either id is missing or has another type, and nulls both fields in unbind.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class BusinessAnalysisFragment_ViewBinding implements Unbinder {
  private BusinessAnalysisFragment target;

  @UiThread
  public BusinessAnalysisFragment_ViewBinding(BusinessAnalysisFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.recycleBusinessHtml = Utils.findRequiredViewAsType(source, R.id.recycle_business_html, "field 'recycleBusinessHtml'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessAnalysisFragment target = this.target;
    // Only the first unbind of a binding succeeds; onDestroyView calls it once for each view it
    // inflated, and a repeat on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.recycleBusinessHtml = null;
  }
}
