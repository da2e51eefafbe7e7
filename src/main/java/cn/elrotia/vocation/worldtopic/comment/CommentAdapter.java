/*
 * Shows the paged comments of one resource, and each row has an avatar, an optional first image, a
 * time, a like state and a nested preview of replies. loadPage fetches pages through
 * CommonApiHelper and reports the comment total to the CommentActionListener. Like, more, image
 * and reply clicks are forwarded to that listener, and like taps also flip the row's state locally
 * at once. The host later patches reply data with removeReply, updateComment or addReplies, and
 * each of these refreshes one row. Set the listener before binding, because the more button calls
 * it without a null check.
 */
package cn.elrotia.vocation.worldtopic.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.adapter.CommentReplyTwoAdapter;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CommentAdapter extends BaseListAdapter2<CommentReply> {

  private CommentActionListener commentListener;
  private ReplyActionListener replyCallback;
  /**
   * Identifies the commented resource. It is sent with the comment list request, the more-button
   * params and every reply adapter.
   */
  private String resourceId;

  private int sourceFlag;
  private int sourceType;
  private int sourceId;
  private Context context;

  public CommentAdapter(Context context, String mResourceId) {
    super(R.layout.adapter_item_comment);
    this.context = context;
    this.resourceId = mResourceId;
  }

  /**
   * replyPosition must lie within the reply list, or get throws. The total drops by one even when
   * the list is null and nothing is removed; for example, a total of 5 becomes 4.
   */
  public void removeReply(int commentPosition, int replyPosition) {
    CommentReply commentReply = getItem(commentPosition);
    if (commentReply != null) {
      if (commentReply.commentReplays != null
          && commentReply.commentReplays.get(replyPosition) != null) {
        commentReply.commentReplays.remove(replyPosition);
      }
      --commentReply.commentReplayTotal;
    }
    notifyItemChanged(commentPosition);
  }

  /**
   * Copies only the reply list and its total from the fresh comment; the shown row's likes and
   * content stay as they are.
   */
  public void updateComment(int position, CommentReply mComment) {
    CommentReply comment = getItem(position);
    if (comment != null && mComment != null) {
      comment.commentReplays = mComment.commentReplays;
      comment.commentReplayTotal = mComment.commentReplayTotal;
    }
    notifyItemChanged(position);
  }

  /**
   * The given list replaces the stored one, and the total rises by exactly one whatever the list's
   * size. For example, a total of 2 with a three-item list becomes 3.
   */
  public void addReplies(int position, List<CommentReply> commentReplays) {
    CommentReply comment = getItem(position);
    if (comment != null) {
      comment.commentReplays = commentReplays;
      ++comment.commentReplayTotal;
    }
    notifyItemChanged(position);
  }

  public void setCommentListener(CommentActionListener l) {
    commentListener = l;
  }

  public void setReplyCallback(ReplyActionListener l) {
    replyCallback = l;
  }


  public void setSourceInfo(int sourceType, int sourceId, int sourceFlag) {
    this.sourceType = sourceType;
    this.sourceId = sourceId;
    this.sourceFlag = sourceFlag;
  }


  @Override
  public void onBindFooter(ListViewHolder holder) {
    super.onBindFooter(holder);
    holder.setText(R.id.tv_content, "");
    holder.setVisible(R.id.tv_content, false);
  }

  @Override
  public void onBindItem(ListViewHolder<CommentReply> holder, final int position) {

    final CommentReply item = getItem(position);
    if (item == null) {
      return;
    }

    ImageView avatarView = (ImageView) holder.getView(R.id.study_circle_item_avatar);
    final TextView tvLike = (TextView) holder.getView(R.id.study_circle_item_like);
    final ImageView ivLikeImg = (ImageView) holder.getView(R.id.study_circle_item_like_img);
    ImageView ivCommentImg = (ImageView) holder.getView(R.id.item_comment_img);

    View view = holder.getView(R.id.lin_view);
    if (view != null) {
      // The divider is hidden only at the adapter position just before the last one; with a count
      // of 5, that is position 3.
      if ((getItemCount() - 2) == position) {
        view.setVisibility(View.INVISIBLE);
      } else {
        view.setVisibility(View.VISIBLE);
      }
    }

    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),item.avatar,avatarView);
    UserViewHelper.getInstance().bindAvatarClick(context, item.createUid, avatarView);
    boolean haveImage = item.imageList != null && item.imageList.size() > 0;
    holder.setVisible(R.id.item_comment_img, haveImage);
    if (haveImage) {
      UserViewHelper.getInstance()
              .loadRoundedImageWithRing(
                      ivCommentImg.getContext(), ivCommentImg, item.imageList.get(0),
                      R.drawable.default_big, (int) ivCommentImg.getContext().getResources().getDimension(R.dimen.size_dp_4));
    }
    holder.setText(R.id.study_circle_item_name, item.userName);
    // When createTime is 0 or less, the time text is left as the holder already had it.
    if (item.createTime > 0) {
      holder.setText(R.id.study_circle_item_time_lately,
              TimeUtil.formatTimeAgoOrDate(item.createTime));
    }

    holder.setText(R.id.study_circle_item_content, item.content.trim());
    // With zero likes, the label shows "1" if the user has liked the comment and the
    // world_topic_like_1 string otherwise; a positive count goes through formatCount.
    if (item.likeNum <= 0) {
      if (item.like) {
        tvLike.setText("1");
      } else {
        tvLike.setText(tvLike.getContext().getString(R.string.world_topic_like_1));
      }
    } else {
      tvLike.setText(NumberFormatUtil.formatCount(item.likeNum));
    }
    if (item.like) {
      ivLikeImg.setImageResource(R.drawable.icon_like_default);
      tvLike.setTextColor(tvLike.getContext().getResources().getColor(R.color.color_d82d4b));
    } else {
      ivLikeImg.setImageResource(R.drawable.icon_like_default_new);
      tvLike.setTextColor(tvLike.getContext().getResources().getColor(R.color.gray_a200));
    }

    final ConstraintLayout llLikeArea = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);

    llLikeArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Returns here, changing nothing, when LoginUtils reports that the user is not logged in
        // and online.
        if (!LoginUtils.ensureLoggedInAndOnline(llLikeArea.getContext())) {
          return;
        }
        // The listener gets the request, and the icon, color, like flag and count change locally
        // at once. For example, a liked comment with likeNum 1 drops to 0 and shows the
        // world_topic_like_1 string.
        if (item.like) {
          if (commentListener != null) {
            commentListener.cancelCommentHand(item.id);
          }
          ivLikeImg.setImageResource(R.drawable.icon_like_default_new);
          tvLike.setTextColor(tvLike.getContext().getResources().getColor(R.color.gray_a200));
          item.like = false;
          item.likeNum = item.likeNum - 1;
          if (item.likeNum <= 0) {
            tvLike.setText(tvLike.getContext().getString(R.string.world_topic_like_1));
          } else {
            tvLike.setText(NumberFormatUtil.formatCount(item.likeNum));
          }
        } else {
          // Liking passes the bind-time position along with the id. The count goes from, say, 0 to
          // 1 and shows formatCount(1).
          if (commentListener != null) {
            commentListener.commentHand(item.id, position);
          }
          ivLikeImg.setImageResource(R.drawable.icon_like_default);
          tvLike.setTextColor(tvLike.getContext().getResources().getColor(R.color.color_d82d4b));
          item.like = true;
          item.likeNum = item.likeNum + 1;
          tvLike.setText(NumberFormatUtil.formatCount(item.likeNum));
        }
      }
    });

    holder.setOnClickListener(R.id.more_iv, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The comment's own id is used as both the parent and the replied-to comment, and its
        // author is the receiver. The final flag is true when the current account wrote the
        // comment.
        CommentParams params = new CommentParams();
        params.resourceId = resourceId;
        params.parentCommentId = item.id;
        params.replayCommentId = item.id;
        params.receiverUid = item.createUid;
        params.receiverName = item.userName;
        commentListener.onClickMore(params, item.content, TextUtils.equals(UserCache.getAccountId(), item.createUid));
      }
    });

    // comment large imgs
    holder.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (commentListener != null) {
          commentListener.onClickOpenLargePic(position, item.imageList.get(0));
        }
      }
    });

    // comment reply
    final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_reply);
    final TextView reply_more = (TextView) holder.getView(R.id.reply_more);
    // Both the reply_more link and the reply body show only when the total exceeds 2. The body is
    // forced visible below whenever replies exist, so a total of 1 with one reply still shows it.
    holder.setVisible(R.id.reply_more, item.commentReplayTotal > 2);
    holder.setVisible(R.id.comment_reply_body, item.commentReplayTotal > 2);

    if (item.commentReplays != null && item.commentReplays.size() > 0) {

      holder.setVisible(R.id.comment_reply_body, true);
      recyclerView.setVisibility(View.VISIBLE);
      // A new reply adapter is built on each bind, given the same 7 that loadPage passes to
      // getCommentList.
      CommentReplyTwoAdapter replyAdapter = new CommentReplyTwoAdapter(context, resourceId, item.id,
          7, replyCallback);
      replyAdapter.bindRecyclerView(recyclerView, false);
      replyAdapter.setData(item.commentReplays);
      // Tapping any reply calls onClickReplyMore for this comment, the same call that the
      // reply_more link makes.
      replyAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
          if (commentListener != null) {
            commentListener.onClickReplyMore(resourceId, item.id, item);
          }
        }
      });
      holder.setText(R.id.reply_more, reply_more.getContext()
          .getString(R.string.comment_see_reply_count,
              NumberFormatUtil.formatCountCapped(item.commentReplayTotal)));
    } else {
      // With no reply list, the nested list is hidden, yet the body and link still show when the
      // total is above 2.
      recyclerView.setVisibility(View.GONE);
    }

    reply_more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (commentListener != null) {
          commentListener.onClickReplyMore(resourceId, item.id, item);
        }
      }
    });

  }

  @Override
  public Observable<List<CommentReply>> loadPage(final int page, final int pageSize) {
    int newPage;
    // Pages below 1 are clamped to 1, so page 0 requests page 1.
    if (page < 1) {
      newPage = 1;
    } else {
      newPage = page;
    }
    return CommonApiHelper.getInstance().getCommentList(7, resourceId, pageSize, newPage)
        .doOnNext(new Consumer<List<CommentReply>>() {
          @Override
          public void accept(List<CommentReply> comments) throws Exception {
            // The first comment's total field is passed to onDataLoad as the comment count. It is
            // reported only for a non-empty page, so an empty page leaves the last reported count
            // in place.
            if (comments != null && comments.size() > 0) {
              int commentNum = comments.get(0).total;
              if (commentListener != null) {
                commentListener.onDataLoad(commentNum);
              }
            }
          }
        });
  }

  @Override
  public int getFooterLayoutId() {
    return R.layout.famous_activity_course_stage_item_footer;
  }

  @Override
  public int getEmptyLayoutId(boolean isLoadingMore) {
    return R.layout.layout_study_circle_comment_detail_empty;
  }
}
