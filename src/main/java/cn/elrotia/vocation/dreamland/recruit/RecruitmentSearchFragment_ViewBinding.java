/*
 * Finds the search fragment's recycler by id in the given root and stores it in mRecyclerView.
 * unbind clears both the field and target, so a second unbind throws IllegalStateException.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecruitmentSearchFragment_ViewBinding implements Unbinder {
  private RecruitmentSearchFragment target;

  @UiThread
  public RecruitmentSearchFragment_ViewBinding(RecruitmentSearchFragment target, View source) {
    this.target = target;

    // Fails if campus_recycler is missing or is not a RecyclerView, naming mRecyclerView in the
    // error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.campus_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecruitmentSearchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
  }
}
