/*
 * Connects AssociationCodeActivity to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up twelve view fields and routes taps on save_tv and association_code_add_body
 * to onClickSave, and taps on back_img to back. unbind nulls the fields, detaches the three click
 * listeners, and throws if called a second time.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationCodeActivity_ViewBinding implements Unbinder {
  private AssociationCodeActivity target;

  /**
   * These views are kept only so that unbind can clear their click listeners.
   */
  private View saveTvView;

  private View codeAddBodyView;

  private View backImgView;

  @UiThread
  public AssociationCodeActivity_ViewBinding(AssociationCodeActivity target) {
    // Views are looked up from the decor view, so the activity's layout must already be set, or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationCodeActivity_ViewBinding(final AssociationCodeActivity target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", ConstraintLayout.class);
    target.bodyLy = Utils.findRequiredViewAsType(source, R.id.body_ly, "field 'bodyLy'", ConstraintLayout.class);
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logoIv'", ImageView.class);
    target.codeIv = Utils.findRequiredViewAsType(source, R.id.code_iv, "field 'codeIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onClickSave'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap calls onClickSave
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    target.placeTv = Utils.findRequiredViewAsType(source, R.id.place_tv, "field 'placeTv'", TextView.class);
    // The empty-state block calls the same onClickSave as the save button, so both taps follow the
    // activity's identity-type rules.
    view = Utils.findRequiredView(source, R.id.association_code_add_body, "field 'codeAddBody' and method 'onClickSave'");
    target.codeAddBody = Utils.castView(view, R.id.association_code_add_body, "field 'codeAddBody'", ConstraintLayout.class);
    codeAddBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    target.associationAddImg = Utils.findRequiredViewAsType(source, R.id.association_identity_add_1, "field 'associationAddImg'", ImageView.class);
    target.emptyQrImg = Utils.findRequiredViewAsType(source, R.id.empty_qr_img, "field 'emptyQrImg'", ImageView.class);
    target.associationAddTv = Utils.findRequiredViewAsType(source, R.id.association_identity_add_2, "field 'associationAddTv'", TextView.class);
    target.hintEmptyView = Utils.findRequiredViewAsType(source, R.id.hint_empty_tv, "field 'hintEmptyView'", TextView.class);
    // back_img binds only a method, so no field is set, and the view is kept just for unbinding.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes a repeated unbind hit the null check and throw.
    this.target = null;

    target.titleLayout = null;
    target.bodyLy = null;
    target.logoIv = null;
    target.codeIv = null;
    target.nameTv = null;
    target.saveTv = null;
    target.placeTv = null;
    target.codeAddBody = null;
    target.associationAddImg = null;
    target.emptyQrImg = null;
    target.associationAddTv = null;
    target.hintEmptyView = null;

    // Detaching each listener stops taps after unbinding from reaching the activity.
    saveTvView.setOnClickListener(null);
    saveTvView = null;
    codeAddBodyView.setOnClickListener(null);
    codeAddBodyView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
