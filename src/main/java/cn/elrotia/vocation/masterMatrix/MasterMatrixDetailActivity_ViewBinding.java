/*
 * Wires MasterMatrixDetailActivity to its layout. The constructor looks up every required view
 * under source, writes each into an activity field, and sets debounced listeners that call back,
 * addClick, followClick and onClickIndustryPars. The four clickable views are also kept here, two
 * of them stored on the activity as well, so that unbind can detach their listeners after nulling
 * the activity's fields. Construction needs the layout in place, and unbind is allowed only once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import cn.elrotia.vocation.masterMatrix.widget.MasterExpandableTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

/** View bindings of MasterMatrixDetailActivity: the views it binds with @BindView and the taps it handles with @OnClick. */
public class MasterMatrixDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind. A null value marks the binding as
   * already released.
   */
  private MasterMatrixDetailActivity target;

  /**
   * Views whose click listeners this binding owns. unbind removes each listener and nulls the
   * field.
   */
  private View backImgView;
  private View addImgView;
  private View followTvView;
  private View classifyTvView;

  @UiThread
  public MasterMatrixDetailActivity_ViewBinding(MasterMatrixDetailActivity target) {
    // Looks up views under the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixDetailActivity_ViewBinding(final MasterMatrixDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or has another view type.
    // A layout change that drops one of these ids therefore fails here, when the binding is made.
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.headerBgLayout = Utils.findRequiredViewAsType(source, R.id.header_bg_layout, "field 'headerBgLayout'", ConstraintLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.carousel_banner, "field 'banner'", Banner.class);
    target.banner2 = Utils.findRequiredViewAsType(source, R.id.carousel_banner_2, "field 'banner2'", Banner.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.lableNameTv = Utils.findRequiredViewAsType(source, R.id.lable_name_tv, "field 'lableNameTv'", TextView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.association_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.association_vp, "field 'mViewPager'", ViewPager.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.lableContentTv = Utils.findRequiredViewAsType(source, R.id.lable_content_tv, "field 'lableContentTv'", MasterExpandableTextView.class);
    // view is stored as a plain View, with no cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // back_img is both the backImg field and the back button. It is found once, then cast to
    // ImageView for the field.
    backImgView = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'back'");
    target.backImg = Utils.castView(backImgView, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // add_img and classify_tv are not stored on the activity; only their listeners are set.
    addImgView = Utils.findRequiredView(source, R.id.add_img, "method 'addClick'");
    addImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    followTvView = Utils.findRequiredView(source, R.id.follow_tv, "field 'follow_tv' and method 'followClick'");
    target.follow_tv = Utils.castView(followTvView, R.id.follow_tv, "field 'follow_tv'", TextView.class);
    // DebouncingOnClickListener ignores further taps until its reset runs on the main thread, so a
    // quick double tap calls followClick once.
    followTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followClick();
      }
    });
    classifyTvView = Utils.findRequiredView(source, R.id.classify_tv, "method 'onClickIndustryPars'");
    classifyTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIndustryPars();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so the binding counts as released from this
    // point on.
    this.target = null;

    target.mAppbar = null;
    target.headerBgLayout = null;
    target.banner = null;
    target.banner2 = null;
    target.imageView = null;
    target.titleLayout = null;
    target.lableNameTv = null;
    target.fl = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRefreshLayout = null;
    target.mClassroomToolbar = null;
    target.backImg = null;
    target.titleTv = null;
    target.lableContentTv = null;
    target.follow_tv = null;
    target.view = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    backImgView.setOnClickListener(null);
    backImgView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
    followTvView.setOnClickListener(null);
    followTvView = null;
    classifyTvView.setOnClickListener(null);
    classifyTvView = null;
  }
}
