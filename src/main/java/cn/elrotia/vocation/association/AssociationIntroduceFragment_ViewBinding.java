/*
 * Binds AssociationIntroduceFragment's fields to views in its layout and routes taps on more_tv to
 * peopleClick through a debouncing listener. unbind nulls the bound fields and removes the click
 * listener, and it keeps its own view reference so it can do that.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationIntroduceFragment_ViewBinding implements Unbinder {
  private AssociationIntroduceFragment target;

  private View moreTvView;

  @UiThread
  public AssociationIntroduceFragment_ViewBinding(final AssociationIntroduceFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // quoted description is used in that error message.
    target.peopleRl = Utils.findRequiredViewAsType(source, R.id.people_rl, "field 'peopleRl'", RecyclerView.class);
    target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web_view'", WebView.class);
    target.titleTwoTv = Utils.findRequiredViewAsType(source, R.id.title_two_tv, "field 'titleTwoTv'", TextView.class);
    target.departmentTv = Utils.findRequiredViewAsType(source, R.id.department_tv, "field 'departmentTv'", TextView.class);
    // The one more_tv view serves both as the field and as the click source. It is stored in
    // moreTvView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.more_tv, "field 'moreTv' and method 'peopleClick'");
    target.moreTv = Utils.castView(view, R.id.more_tv, "field 'moreTv'", TextView.class);
    moreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.peopleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationIntroduceFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.peopleRl = null;
    target.web_view = null;
    target.titleTwoTv = null;
    target.departmentTv = null;
    target.moreTv = null;

    moreTvView.setOnClickListener(null);
    moreTvView = null;
  }
}
