/*
 * Connects IndustryExperienceDetailActivity to its layout. The constructor looks up the title text
 * and the square image, stores them in the activity's fields and routes image clicks to
 * onClickImg; unbind reverses all of it. unbind may run only once, because a second call finds
 * target already cleared and throws.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.SquareImageView;

public class IndustryExperienceDetailActivity_ViewBinding implements Unbinder {
  private IndustryExperienceDetailActivity target;

  private View viewItemIndustryImg;

  @UiThread
  public IndustryExperienceDetailActivity_ViewBinding(IndustryExperienceDetailActivity target) {
    // Searches the whole window, starting at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndustryExperienceDetailActivity_ViewBinding(final IndustryExperienceDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIndustryTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mIndustryTitle'", TextView.class);
    // A missing view throws, with this text naming the field and the method in the error message.
    view = Utils.findRequiredView(source, R.id.item_industry_img, "field 'mIndustryImg' and method 'onClickImg'");
    target.mIndustryImg = Utils.castView(view, R.id.item_industry_img, "field 'mIndustryImg'", SquareImageView.class);
    // Kept so that unbind can detach the click listener.
    viewItemIndustryImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndustryExperienceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndustryTitle = null;
    target.mIndustryImg = null;

    viewItemIndustryImg.setOnClickListener(null);
    viewItemIndustryImg = null;
  }
}
