/*
 * Assigns the fragment's company_recycler RecyclerView to mSearchRecycler and clears the field on
 * unbind. ButterKnife.bind in the fragment builds it with the inflated root. Binding throws when
 * the view is missing or of the wrong type, and calling unbind twice throws IllegalStateException.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CompanySearchFragment_ViewBinding implements Unbinder {
  private CompanySearchFragment target;

  @UiThread
  public CompanySearchFragment_ViewBinding(CompanySearchFragment target, View source) {
    this.target = target;

    target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.company_recycler, "field 'mSearchRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanySearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchRecycler = null;
  }
}
