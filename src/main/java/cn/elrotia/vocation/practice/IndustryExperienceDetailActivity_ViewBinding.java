package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.SquareImageView;

/**
 * Binds the title, the image and the image click for IndustryExperienceDetailActivity.
 */
public class IndustryExperienceDetailActivity_ViewBinding implements Unbinder {
  private IndustryExperienceDetailActivity target;

  private View viewItemIndustryImg;

  @a1
  public IndustryExperienceDetailActivity_ViewBinding(IndustryExperienceDetailActivity target) {
    // Views are looked up under the window decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @a1
  public IndustryExperienceDetailActivity_ViewBinding(final IndustryExperienceDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIndustryTitle = g_2.f(source, R.id.title_tv, "field 'mIndustryTitle'", TextView.class);
    // The image is both a field and a click source. It is kept in viewItemIndustryImg so unbind
    // can detach the listener.
    view = g_2.e(source, R.id.item_industry_img, "field 'mIndustryImg' and method 'onClickImg'");
    target.mIndustryImg = g_2.c(view, R.id.item_industry_img, "field 'mIndustryImg'", SquareImageView.class);
    viewItemIndustryImg = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickImg();
      }
    });
  }

  @Override
  @i_2
  public void a() {
    IndustryExperienceDetailActivity target = this.target;
    // Unbinding is one-shot. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndustryTitle = null;
    target.mIndustryImg = null;

    // Removing the listener stops the view from keeping a reference to the activity after unbind.
    viewItemIndustryImg.setOnClickListener(null);
    viewItemIndustryImg = null;
  }
}
