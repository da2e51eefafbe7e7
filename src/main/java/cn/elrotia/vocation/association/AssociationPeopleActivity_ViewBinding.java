/*
 * Binds AssociationPeopleActivity's title layout and list fields and routes taps on back_img to
 * back through a debouncing listener. unbind nulls those fields and detaches the listener.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationPeopleActivity_ViewBinding implements Unbinder {
  private AssociationPeopleActivity target;

  private View backImgView;

  @UiThread
  public AssociationPeopleActivity_ViewBinding(AssociationPeopleActivity target) {
    // The one-argument form looks up views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationPeopleActivity_ViewBinding(final AssociationPeopleActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
    target.mScRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mScRv'", RecyclerView.class);
    // back_img is found only to attach the click handler, and backImgView keeps it so unbind can
    // clear the listener.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationPeopleActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mScRv = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
