/*
 * ButterKnife binding for ClassroomIntroductionFragment: the constructor finds the HTML list in
 * the inflated view and assigns it to mPayHtmlRv, and unbind clears it.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ClassroomIntroductionFragment_ViewBinding implements Unbinder {
  private ClassroomIntroductionFragment target;

  @UiThread
  public ClassroomIntroductionFragment_ViewBinding(ClassroomIntroductionFragment target, View source) {
    this.target = target;

    target.mPayHtmlRv = Utils.findRequiredViewAsType(source, R.id.pay_html_rv, "field 'mPayHtmlRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassroomIntroductionFragment target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayHtmlRv = null;
  }
}
