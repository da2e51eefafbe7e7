/*
 * Connects RecruitProvinceActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches click listeners; unbind undoes both. The
 * select-number view is looked up once but serves twice, as mScreenSum and as the submit button.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecruitProvinceActivity_ViewBinding implements Unbinder {
  private RecruitProvinceActivity target;

  private View viewRecruitSelectNumber;

  private View viewRecruitReset;

  private View viewRecruitClose;

  @UiThread
  public RecruitProvinceActivity_ViewBinding(RecruitProvinceActivity target) {
    // Uses the window's decor view as the root, so views are searched for across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecruitProvinceActivity_ViewBinding(final RecruitProvinceActivity target, View source) {
    this.target = target;

    View view;
    target.mWorkRecycler = Utils.findRequiredViewAsType(source, R.id.recruit_province_recycle, "field 'mWorkRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.recruit_select_number, "field 'mScreenSum' and method 'onClickSubmit'");
    target.mScreenSum = Utils.castView(view, R.id.recruit_select_number, "field 'mScreenSum'", TextView.class);
    viewRecruitSelectNumber = view;
    // DebouncingOnClickListener filters out quick repeated clicks before calling onClickSubmit;
    // the reset and close listeners below work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mRecruitBody = Utils.findRequiredViewAsType(source, R.id.recruit_body, "field 'mRecruitBody'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.recruit_reset, "method 'onClickReset'");
    viewRecruitReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.recruit_close, "method 'onClickFinish'");
    viewRecruitClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinish();
      }
    });
  }

  /**
   * Can run only once: target is cleared first, so a second call throws IllegalStateException.
   * After this the activity's view fields are null, which is what its null checks on mScreenSum
   * and mTopView handle. Removing the listeners stops the views from calling back into the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecruitProvinceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorkRecycler = null;
    target.mScreenSum = null;
    target.mTopView = null;
    target.mRecruitBody = null;

    viewRecruitSelectNumber.setOnClickListener(null);
    viewRecruitSelectNumber = null;
    viewRecruitReset.setOnClickListener(null);
    viewRecruitReset = null;
    viewRecruitClose.setOnClickListener(null);
    viewRecruitClose = null;
  }
}
