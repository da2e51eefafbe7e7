/*
 * Looks up the detail screen's header, list, refresh and toolbar views by id, assigns them to the
 * activity's fields, and connects three clickable views to back, addClick and more_bull. The
 * constructor must run on the UI thread after the layout exists, since each lookup is required and
 * a missing id or wrong type throws. The clickable views are also kept locally so unbind can
 * detach their listeners after it nulls the activity's fields. A second unbind throws.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.widget.NoticeExpandableTextView;

import com.google.android.material.appbar.AppBarLayout;

public class QuestionAnsweringDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check at the start of unbind relies on this.
   */
  private QuestionAnsweringDetailActivity target;

  private View viewBackImg;

  private View viewAddImg;

  /**
   * more_bull has no field on the activity, so this is the only reference unbind has to it.
   */
  private View viewMoreBull;

  @UiThread
  public QuestionAnsweringDetailActivity_ViewBinding(QuestionAnsweringDetailActivity target) {
    // The decor view covers the whole window, so this form only works once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionAnsweringDetailActivity_ViewBinding(final QuestionAnsweringDetailActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'back'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // The debounced listener ignores repeat taps until the current click has been handled, so
    // back() is not called twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Bound as a plain View with no type check, unlike the other fields.
    target.titleLin = Utils.findRequiredView(source, R.id.title_lin, "field 'titleLin'");
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", ConstraintLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.lableNameTv = Utils.findRequiredViewAsType(source, R.id.lable_name_tv, "field 'lableNameTv'", TextView.class);
    // The view at lable_content_tv must be the app's NoticeExpandableTextView; an ordinary
    // TextView there fails the cast.
    target.lableContentTv = Utils.findRequiredViewAsType(source, R.id.lable_content_tv, "field 'lableContentTv'", NoticeExpandableTextView.class);
    target.headerBgLayout = Utils.findRequiredViewAsType(source, R.id.header_bg_layout, "field 'headerBgLayout'", ConstraintLayout.class);
    target.headRecycler = Utils.findRequiredViewAsType(source, R.id.head_recycler, "field 'headRecycler'", RecyclerView.class);
    target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_img, "field 'addImg' and method 'addClick'");
    target.addImg = Utils.castView(view, R.id.add_img, "field 'addImg'", ImageView.class);
    viewAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addClick();
      }
    });
    // Only the click is wired here, so the activity needs the method more_bull but no field for
    // the view.
    view = Utils.findRequiredView(source, R.id.more_bull, "method 'more_bull'");
    viewMoreBull = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more_bull();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnsweringDetailActivity target = this.target;
    // Catches a repeated unbind before any field is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.titleTv = null;
    target.contentRecyclerView = null;
    target.mRefreshLayout = null;
    target.titleLin = null;
    target.titleLayout = null;
    target.mAppbar = null;
    target.mClassroomToolbar = null;
    target.imageView = null;
    target.lableNameTv = null;
    target.lableContentTv = null;
    target.headerBgLayout = null;
    target.headRecycler = null;
    target.moreLl = null;
    target.addImg = null;

    // Detaching each listener releases the anonymous callbacks that capture the activity, and the
    // references are nulled afterwards so this object keeps no views.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewAddImg.setOnClickListener(null);
    viewAddImg = null;
    viewMoreBull.setOnClickListener(null);
    viewMoreBull = null;
  }
}
