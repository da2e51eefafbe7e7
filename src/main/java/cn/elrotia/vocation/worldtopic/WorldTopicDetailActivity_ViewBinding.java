/*
 * Binds WorldTopicDetailActivity's views and taps to its fields and handler methods, and undoes
 * that binding. The constructor looks up each view by id in the source tree and stores it in the
 * activity's field. For tapped views it also keeps its own reference so that unbind can remove the
 * click listener later. unbind clears every field and listener, and it can run only once.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** View bindings of WorldTopicDetailActivity: the views it binds with @BindView and the taps it handles with @OnClick. */
public class WorldTopicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private WorldTopicDetailActivity target;

  /**
   * Views that carry click listeners, held here so unbind can detach the listeners.
   */
  private View excerptView;
  private View titleView;
  private View worldTopicDetailEtView;
  private View studyCircleDetailTopView;

  @UiThread
  public WorldTopicDetailActivity_ViewBinding(WorldTopicDetailActivity target) {
    // Uses the window's decor view as the source, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorldTopicDetailActivity_ViewBinding(final WorldTopicDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view is
    // not of the given class. A layout change that drops or retypes one of these ids therefore
    // fails at bind time.
    target.studyCircleToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'studyCircleToolbar'", Toolbar.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.world_topic_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
    target.labelRecycler = Utils.findRequiredViewAsType(source, R.id.label_recycler, "field 'labelRecycler'", RecyclerView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.worldTopicEnterpriseBody = Utils.findRequiredViewAsType(source, R.id.world_topic_enterprise_analysis, "field 'worldTopicEnterpriseBody'", ConstraintLayout.class);
    target.worldTopicEnterpriseRecycle = Utils.findRequiredViewAsType(source, R.id.world_topic_enterprise_recycle, "field 'worldTopicEnterpriseRecycle'", RecyclerView.class);
    target.worldTopicDetailAllNumber = Utils.findRequiredViewAsType(source, R.id.world_topic_detail_all_number, "field 'worldTopicDetailAllNumber'", TextView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);
    target.constrainGroup = Utils.findRequiredViewAsType(source, R.id.constrain_group, "field 'constrainGroup'", ConstraintLayout.class);
    target.worldTopicDetailAll = Utils.findRequiredViewAsType(source, R.id.world_topic_detail_all, "field 'worldTopicDetailAll'", TextView.class);
    target.worldTopicDetailCommentRv = Utils.findRequiredViewAsType(source, R.id.world_topic_detail_comment_rv, "field 'worldTopicDetailCommentRv'", RecyclerView.class);
    target.worldTopicAppbar = Utils.findRequiredViewAsType(source, R.id.world_topic_appbar, "field 'worldTopicAppbar'", AppBarLayout.class);
    // Tapped views are first found as plain views and then cast, so one reference both fills the
    // field and carries the listener.
    excerptView = Utils.findRequiredView(source, R.id.excerpt, "field 'excerpt' and method 'onClickExcerpt'");
    target.excerpt = Utils.castView(excerptView, R.id.excerpt, "field 'excerpt'", TextView.class);
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap runs the handler once.
    excerptView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExcerpt();
      }
    });
    // The title and the excerpt both run onClickExcerpt.
    titleView = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClickExcerpt'");
    target.title = Utils.castView(titleView, R.id.title, "field 'title'", TextView.class);
    titleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExcerpt();
      }
    });
    // Bound as a TextView field; a tap calls onClickSendEt.
    worldTopicDetailEtView = Utils.findRequiredView(source, R.id.world_topic_detail_et, "field 'worldTopicDetailEt' and method 'onClickSendEt'");
    target.worldTopicDetailEt = Utils.castView(worldTopicDetailEtView, R.id.world_topic_detail_et, "field 'worldTopicDetailEt'", TextView.class);
    worldTopicDetailEtView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendEt();
      }
    });
    // A tap on this view calls payBackOnclick.
    studyCircleDetailTopView = Utils.findRequiredView(source, R.id.study_circle_detail_top, "field 'studyCircleDetailTop' and method 'payBackOnclick'");
    target.studyCircleDetailTop = Utils.castView(studyCircleDetailTopView, R.id.study_circle_detail_top, "field 'studyCircleDetailTop'", TextView.class);
    studyCircleDetailTopView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldTopicDetailActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so the check above trips on any later call.
    this.target = null;

    target.studyCircleToolbar = null;
    target.studyCircleDetailTop = null;
    target.excerpt = null;
    target.coverImg = null;
    target.title = null;
    target.mBottomLayout = null;
    target.labelRecycler = null;
    target.collapsingToolbarLayout = null;
    target.worldTopicEnterpriseBody = null;
    target.worldTopicEnterpriseRecycle = null;
    target.worldTopicDetailAllNumber = null;
    target.worldTopicDetailEt = null;
    target.contentContainer = null;
    target.constrainGroup = null;
    target.worldTopicDetailAll = null;
    target.worldTopicDetailCommentRv = null;
    target.worldTopicAppbar = null;

    // Listeners are removed so the detached views no longer call into the activity.
    excerptView.setOnClickListener(null);
    excerptView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    worldTopicDetailEtView.setOnClickListener(null);
    worldTopicDetailEtView = null;
    studyCircleDetailTopView.setOnClickListener(null);
    studyCircleDetailTopView = null;
  }
}
