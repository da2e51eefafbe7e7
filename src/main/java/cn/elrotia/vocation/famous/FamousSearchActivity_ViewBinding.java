/*
 * Binds FamousSearchActivity's edit box, search icon, result list and refresh layout into its
 * fields. Editor actions from the box go to onEditorAction, and icon clicks go to onClick().
 * unbind() nulls those fields and detaches both listeners; it works once, and a second call throws
 * IllegalStateException.
 */
package cn.elrotia.vocation.famous;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FamousSearchActivity_ViewBinding implements Unbinder {
  private FamousSearchActivity target;

  /**
   * Kept so unbind() can remove the listeners after it has nulled the activity's fields.
   */
  private View searchEditView;
  private View searchIconView;

  @UiThread
  public FamousSearchActivity_ViewBinding(FamousSearchActivity target) {
    // Searches the whole window, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamousSearchActivity_ViewBinding(final FamousSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recruitment_search_edit, "field 'mSearchEdit' and method 'onEditorAction'");
    target.mSearchEdit = Utils.castView(view, R.id.recruitment_search_edit, "field 'mSearchEdit'", EditText.class);
    searchEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // The activity's boolean is passed straight back, so true from onEditorAction marks the
      // action as consumed.
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.recruitment_search_icon, "field 'mSearchIcon' and method 'onClick'");
    target.mSearchIcon = Utils.castView(view, R.id.recruitment_search_icon, "field 'mSearchIcon'", ImageView.class);
    searchIconView = view;
    // Clicks call the no-argument onClick(); the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mSearchRecycler'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousSearchActivity target = this.target;
    // A second call fails here, before it can use listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mSearchIcon = null;
    target.mSearchRecycler = null;
    target.mRefreshLayout = null;

    ((TextView) searchEditView).setOnEditorActionListener(null);
    searchEditView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
  }
}
