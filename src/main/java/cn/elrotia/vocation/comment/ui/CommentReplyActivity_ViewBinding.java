/*
 * Wires the comment reply screen. The one-argument constructor uses the activity's window decor
 * view as the source. The main constructor stores each required view in an activity field and
 * attaches click handlers that forward to the activity's onClick methods. Each clickable view is
 * also kept in a private field, so that after unbind nulls the activity fields it can still remove
 * that view's listener. A second unbind call throws.
 */
package cn.elrotia.vocation.comment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CommentReplyActivity_ViewBinding implements Unbinder {
  private CommentReplyActivity target;

  /**
   * These views are kept only so unbind can detach their listeners; the activity never sees them.
   */
  private View moreView;

  private View commentImgView;

  private View bottomView;

  private View likeView;

  private View refreshView;

  private View backView;

  @UiThread
  public CommentReplyActivity_ViewBinding(CommentReplyActivity target) {
    // Uses the decor view, so the activity's content must already be set, or the required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentReplyActivity_ViewBinding(final CommentReplyActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.comment_reply_recycle, "field 'mRecycleView'", RecyclerView.class);
    // Reused for each view that needs both a field and a click listener. findRequiredView and
    // castView split the lookup from the type check, and the description names both field and
    // method for the error message.
    View view;
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'mMoreImg' and method 'onClickMore'");
    target.mMoreImg = Utils.castView(view, R.id.more_iv, "field 'mMoreImg'", ImageView.class);
    moreView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable
    // posted to the view re-enables them, so a quick double tap calls onClickMore only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
    // The hand fields hold the like icon and the like count.
    target.handImg = Utils.findRequiredViewAsType(source, R.id.study_circle_item_like_img, "field 'handImg'", ImageView.class);
    target.handTv = Utils.findRequiredViewAsType(source, R.id.study_circle_item_like, "field 'handTv'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.study_circle_item_avatar, "field 'mAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.study_circle_item_name, "field 'mUserName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.study_circle_item_time_lately, "field 'mCreateTime'", TextView.class);
    target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.study_circle_item_content, "field 'mCommentContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_comment_img, "field 'mLargeImg' and method 'onClickCommentImg'");
    target.mLargeImg = Utils.castView(view, R.id.item_comment_img, "field 'mLargeImg'", ImageView.class);
    commentImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCommentImg();
      }
    });
    // The whole bottom bar, not a button inside it, is the click target for sending a comment.
    view = Utils.findRequiredView(source, R.id.reply_detail_bottom, "field 'mBottomLayout' and method 'onClickSendComment'");
    target.mBottomLayout = Utils.castView(view, R.id.reply_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.study_circle_item_like_bg, "field 'mLikeBody' and method 'onClickApprove'");
    target.mLikeBody = Utils.castView(view, R.id.study_circle_item_like_bg, "field 'mLikeBody'", ConstraintLayout.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApprove();
      }
    });
    // Bound as a plain View with no type check, unlike the fields around it.
    target.commentEmptyBody = Utils.findRequiredView(source, R.id.comment_empty_body, "field 'commentEmptyBody'");
    // The empty-state image and hint use the short ids img and hint, and the first matching view
    // found in the decor view is the one used.
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mEmptyHint'", TextView.class);
    target.mDetailName = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_et, "field 'mDetailName'", TextView.class);
    target.mTopViewBody = Utils.findRequiredViewAsType(source, R.id.top_view_c, "field 'mTopViewBody'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.comment_reply_refresh, "field 'mCommentReplyRefresh' and method 'onClickRefresh'");
    target.mCommentReplyRefresh = Utils.castView(view, R.id.comment_reply_refresh, "field 'mCommentReplyRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
    // The back button gets only a click handler; no activity field holds it, so backView is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a repeated call hits the check above.
    this.target = null;

    target.mTitleTv = null;
    target.mRecycleView = null;
    target.mMoreImg = null;
    target.handImg = null;
    target.handTv = null;
    target.mAvatar = null;
    target.mUserName = null;
    target.mCreateTime = null;
    target.mCommentContent = null;
    target.mLargeImg = null;
    target.mBottomLayout = null;
    target.mLikeBody = null;
    target.commentEmptyBody = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mDetailName = null;
    target.mTopViewBody = null;
    target.mCommentReplyRefresh = null;

    // Each anonymous listener captures the activity, so removing the listeners drops those
    // references as well. The private view fields still hold the views after the activity fields
    // are nulled, which is what makes these calls possible.
    moreView.setOnClickListener(null);
    moreView = null;
    commentImgView.setOnClickListener(null);
    commentImgView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
