/*
 * Binds the comment list of a detail screen for one resource. Besides the plain comment row it
 * adds an expert badge, a pinned-comment icon, a like toggle and a follow button. loadPage fetches
 * pages with module code 4 and, as each page arrives, reports onDataLoad(0) to the
 * CommentActionListener. Row actions go to that listener; the like toggle also flips the comment's
 * like flag and count in place, so the row updates at once. Nested replies are shown by a
 * CommentReplyAdapter2 built on each bind with the ReplyActionListener, while removeReply,
 * updateReply and addReplies edit an item's replies and rebind it.
 */
package cn.elrotia.vocation.masterMatrix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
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
import cn.elrotia.vocation.comment.adapter.CommentReplyAdapter2;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 评论详情评论adapter
 */

public class CommentDetailAdapter extends BaseListAdapter2<CommentReply> {

    /**
     * Receives every row action and the page-load notice; each call site checks it for null, so
     * without it a tap does nothing beyond the local like change.
     */
    private CommentActionListener listener;
    private ReplyActionListener replyListener;
    private Context context;
    /**
     * Identifies the commented resource for page requests, reply parameters and nested reply
     * adapters.
     */
    private String resourceId;

    public CommentDetailAdapter(Context context, String resourceId) {
        super(R.layout.item_master_matrix_comment);
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Shows the badge at the right of the name. Bounds are set first because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    private void showIdentityIcon(TextView userName) {
        Drawable drawable = userName.getContext().getResources().getDrawable(R.drawable.daniel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userName.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Clears the badge, since a reused name view may still carry it from an expert's row.
     */
    private void hideIdentityIcon(TextView userName) {
        userName.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Removes reply replyPosition and lowers commentReplayTotal by one, e.g. 5 to 4. The total
     * drops even when the reply list is null, and the row is rebound either way.
     */
    public void removeReply(int position, int replyPosition) {
        if (getItem(position) != null) {
            if (getItem(position).commentReplays != null &&
                    getItem(position).commentReplays.get(replyPosition) != null) {
                getItem(position).commentReplays.remove(replyPosition);
            }
            getItem(position).commentReplayTotal--;
        }
        notifyItemChanged(position);
    }

    /**
     * Copies both the reply list and the total from replies; a null replies changes nothing but
     * still rebinds.
     */
    public void updateReply(int position, CommentReply replies) {
        if (getItem(position) != null && replies != null) {
            getItem(position).commentReplays = replies.commentReplays;
            getItem(position).commentReplayTotal = replies.commentReplayTotal;
        }
        notifyItemChanged(position);
    }

    /**
     * Replaces the visible replies with commentReplies and counts one added reply, so 2 becomes 3
     * whatever the list's size.
     */
    public void addReplies(int position, List<CommentReply> commentReplies) {
        if (getItem(position) != null) {
            getItem(position).commentReplays = commentReplies;
            getItem(position).commentReplayTotal++;
        }
        notifyItemChanged(position);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setReplyListener(ReplyActionListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * After the base binding, swaps the empty-state image for the sha_fa picture.
     */
    @Override
    public void onBindEmptyView(ListViewHolder viewHolder, boolean show) {
        super.onBindEmptyView(viewHolder, show);
        ((ImageView) viewHolder.getView(R.id.study_circle_empty_image)).setImageResource(R.mipmap.sha_fa);
    }

    @Override
    public void onBindFooter(ListViewHolder vh) {
        super.onBindFooter(vh);
        // The footer is blanked and hidden, so this list never shows an end-of-list message.
        vh.setText(R.id.tv_content, "");
        vh.setVisible(R.id.tv_content, false);
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getEmptyLayoutId(boolean isSwipeEnable) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> holder, final int position) {
        final CommentReply comments = getItem(position);
        if (comments == null) {
            return;
        }

        final TextView userName = (TextView) holder.getView(R.id.study_circle_item_name);
        final ConstraintLayout likeImg = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);
        final TextView circleContent = (TextView) holder.getView(R.id.study_circle_item_content);
        final TextView like = (TextView) holder.getView(R.id.study_circle_item_like);
        final ImageView imgLike = (ImageView) holder.getView(R.id.study_circle_item_like_img);
        ImageView itemCommentImg = (ImageView) holder.getView(R.id.item_comment_img);
        // Only the first entry of imageList is shown and passed to the large-picture callback.
        boolean bImgType = comments.imageList != null && comments.imageList.size() > 0 ? true : false;
        holder.setVisible(R.id.item_comment_img, bImgType);
        if (bImgType) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(itemCommentImg.getContext(), itemCommentImg,
                    comments.imageList.get(0), R.drawable.default_big, (int) itemCommentImg.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }
        // Hides the divider only on the row at getItemCount() - 2; e.g. with a count of 6, row 4
        // has no divider.
        holder.setVisible(R.id.lin_view, getItemCount() - 2 == position ? false : true);
        // 头像
        UserViewHelper.getInstance().loadAvatarOrDefault(
                BaseApplication.getContext().getApplicationContext(), comments.avatar,
                (ImageView) holder.getView(R.id.study_circle_item_avatar));
        // 用户点击事件
        UserViewHelper.getInstance().bindAvatarClick(context, comments.createUid,
                (ImageView) holder.getView(R.id.study_circle_item_avatar));
        // 姓名
        holder.setText(R.id.study_circle_item_name, comments.userName);
        // 身份
        if (comments.userIdentity == 1) {//专家
            showIdentityIcon(userName);
        } else {
            hideIdentityIcon(userName);
        }
        //时间
        long timestamp = comments.createTime;
        // Only positive timestamps are formatted, as relative time or a date depending on
        // TimeUtil.
        if (timestamp > 0) {
            holder.setText(R.id.study_circle_item_time_lately,
                    TimeUtil.formatTimeAgoOrDate(timestamp));
        }
        SpannableString ss = null;
        // A pinned comment gets a one-character placeholder and a space before its trimmed text,
        // and the span over index 0 to 1 draws top_hot in place of the placeholder. E.g. "abc"
        // becomes "1 abc", shown as icon, space, abc.
        if (comments.top) {
            ss = new SpannableString("1" + " " + comments.content.trim());
            Drawable drawable = circleContent.getContext().getResources().getDrawable(R.mipmap.top_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ss.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
        } else {
            ss = new SpannableString(comments.content.trim());
        }
        circleContent.setText(ss);
        like.setText(NumberFormatUtil.formatCount(comments.likeNum));
        // Both branches set the icon and the color because holders are reused: liked uses
        // icon_like_default with color_d82d4b, unliked uses icon_like_default_new with gray_a200.
        if (comments.like) {
            imgLike.setImageResource(R.drawable.icon_like_default);
            like.setTextColor(like.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            imgLike.setImageResource(R.drawable.icon_like_default_new);
            like.setTextColor(like.getContext().getResources().getColor(R.color.gray_a200));
        }
        holder.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOpenLargePic(position, comments.imageList.get(0));
                }
            }
        });
        // 点赞
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens unless ensureLoggedInAndOnline returns true. The listener is
                // told first, then the row updates at once without waiting for a result. E.g. an
                // unliked comment with likeNum 9 becomes liked and shows 10, and a second tap
                // returns it to 9.
                if (LoginUtils.ensureLoggedInAndOnline(likeImg.getContext())) {
                    // 执行点赞操作
                    if (comments.like) {
                        // 取消点赞
                        if (listener != null) {
                            listener.cancelCommentHand(comments.id);
                        }

                        imgLike.setImageResource(R.drawable.icon_like_default_new);
                        like.setTextColor(like.getContext().getResources().getColor(R.color.gray_a200));
                        comments.like = false;
                        // The prefix operator stores the new count on the comment before
                        // formatting it, so a later rebind shows the same number.
                        like.setText(NumberFormatUtil.formatCount(--comments.likeNum));
                    } else {
                        // 点赞
                        if (listener != null) {
                            listener.commentHand(comments.id, position);
                        }
                        imgLike.setImageResource(R.drawable.icon_like_default);
                        like.setTextColor(like.getContext().getResources().getColor(R.color.color_d82d4b));
                        comments.like = true;
                        // Pre-increment likewise keeps the stored count and the displayed count
                        // equal.
                        like.setText(NumberFormatUtil.formatCount(++comments.likeNum));
                    }
                }
            }
        });

        // 底部工具栏更多
        holder.setOnClickListener(R.id.more_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Targets this comment as both the replied and the parent comment, with its
                    // author as receiver; module code 4 matches loadPage. The last argument tells
                    // the listener whether the current account wrote the comment.
                    final CommentParams commentDetailParams = new CommentParams();
                    commentDetailParams.resourceId = resourceId;
                    commentDetailParams.replayCommentId = comments.id;
                    commentDetailParams.parentCommentId = comments.id;
                    commentDetailParams.receiverUid = comments.createUid;
                    commentDetailParams.receiverName = comments.userName;
                    commentDetailParams.moduleType = 4;
                    listener.onClickMore(commentDetailParams, comments.content,
                            TextUtils.equals(UserCache.getAccountId(), comments.createUid));
                }
            }
        });

        // 关注按钮
        final TextView userAttention = (TextView) holder.getView(R.id.user_attention);
        // The button's look comes from followStatus. A tap passes the status as it was bound, and
        // this adapter never changes followStatus itself.
        UserViewHelper.getInstance().setFollowButtonState(context, comments.followStatus,
                comments.createUid, userAttention, false);
        userAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickFollow(comments.createUid, comments.followStatus);
                }
            }
        });

        final RecyclerView recycleView = (RecyclerView) holder.getView(R.id.recycle_reply);
        final TextView replyMore = (TextView) holder.getView(R.id.reply_more);
        // The link and reply body show when the total exceeds two; a non-empty reply list then
        // forces the body visible. E.g. total 2 with two replies shows the body without the link.
        holder.setVisible(R.id.reply_more, comments.commentReplayTotal > 2);
        holder.setVisible(R.id.comment_reply_body, comments.commentReplayTotal > 2);
        if (comments.commentReplays != null && comments.commentReplays.size() > 0) {
            holder.setVisible(R.id.comment_reply_body, true);
            recycleView.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind and filled with this comment's replies.
            // A tap on any nested reply opens the full reply view through onClickReplyMore.
            final BaseListAdapter2<CommentReply> replyBaseListAdapter = new CommentReplyAdapter2(context, resourceId, comments.id, 4, replyListener);
            replyBaseListAdapter.bindRecyclerView(recycleView, false);
            replyBaseListAdapter.setData(comments.commentReplays);
            replyBaseListAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (listener != null) {
                        listener.onClickReplyMore(resourceId, comments.id, comments);
                    }
                }
            });
            // The link text embeds the total as formatted by formatCountCapped.
            holder.setText(R.id.reply_more,
                    replyMore.getContext().getString(R.string.comment_see_reply_count, NumberFormatUtil.formatCountCapped(comments.commentReplayTotal)));
        } else {
            recycleView.setVisibility(View.GONE);
        }

        replyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickReplyMore(resourceId, comments.id, comments);
                }
            }
        });

    }

    @Override
    public Observable<List<CommentReply>> loadPage(int page, int size) {
        // Clamps the page to at least 1, so page 0 becomes 1. doOnNext reports onDataLoad(0) for
        // each emitted page before it reaches subscribers.
        int offset = page < 1 ? 1 : page;
        return CommonApiHelper.getInstance().getCommentList(
                4, resourceId, size, offset)
                .doOnNext(new Consumer<List<CommentReply>>() {
                    @Override
                    public void accept(List<CommentReply> articleComments) throws Exception {
                        if (listener != null) {
                            listener.onDataLoad(0);
                        }
                    }
                });
    }
}
