/*
 * Binds the comments of one resource into a list, each row showing author, time, text, like state,
 * an optional first image and up to a nested set of replies. Pages come from CommonApiHelper, and
 * each non-empty page reports the comment total to the listener and on the EventBus. Clicks are
 * handed to a CommentActionListener for opening images, the more menu and full reply lists, while
 * likes are toggled locally at once. Parent activities keep reply data in sync through
 * removeReply, updateReplyData and addReplyList, which edit the bound comment and refresh its row.
 */
package cn.elrotia.vocation.association.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.seastars.model.IndexedName;
import cn.elrotia.vocation.comment.adapter.CommentReplyTwoAdapter;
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

public class CommentListAdapter extends BaseListAdapter2<CommentReply> {

    private Context context;
    /**
     * Identifies the commented resource; it is used for loading pages, building reply parameters,
     * creating the nested reply adapters and the posted total event.
     */
    private String resourceId;
    /**
     * May be null; every use checks it at click or load time, so it can be set after binding.
     */
    private CommentActionListener commentListener;
    /**
     * Passed into each nested reply adapter when a row is bound, so a change only reaches rows
     * bound afterwards.
     */
    private ReplyActionListener replyListener;

    public CommentListAdapter(Context context, String resourceId) {
        super(R.layout.adapter_item_comment);
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Apart from the author case, the result depends only on the two numbers. If myIdentity is
     * below jurisdiction it is true unless myIdentity is 0 or 3, so (1, 2) gives true and (3, 5)
     * gives false. Otherwise it is true only when jurisdiction is 0 and myIdentity is 1 or 2, so
     * (2, 0) gives true and (2, 2) gives false, with pairs written as (myIdentity, jurisdiction).
     */
    private boolean canManage(String createUid, int jurisdiction, int myIdentity) {
        // 自己发布的评论可管理
        if (!TextUtils.isEmpty(UserCache.getAccountId())
                && TextUtils.equals(UserCache.getAccountId(), createUid)) {
            return true;
        }

        // 按身份值比较管理权限
        if (myIdentity < jurisdiction) {
            if (myIdentity == 0 || myIdentity == 3) {
                return false;
            } else {
                return true;
            }
        } else {
            if (jurisdiction == 0) {
                if (myIdentity == 1 || myIdentity == 2) {
                    return true;
                }
            }
        }


        return false;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
        // Keeps the base binding and only replaces the empty-state image.
        super.onBindEmptyView(holder, isEmpty);
        ((ImageView)holder.getView(R.id.study_circle_empty_image)).setImageResource(R.mipmap.sha_fa);
    }
    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The footer text is cleared and hidden, so the footer shows no message.
        holder.setText(R.id.tv_content,  "");
        holder.setVisible(R.id.tv_content, false);
    }

    @Override
    public int getEmptyLayoutId(boolean isEmpty) {
        // The same empty layout is used whatever isEmpty is.
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    /**
     * Does nothing unless the user is logged in and online. Otherwise it notifies the listener and
     * flips the like flag, icon, color and count on the spot, without waiting for any result.
     */
    private void onLikeClick(ConstraintLayout body, CommentReply comment, ImageView view, TextView txtView, int pos, View v) {
        if (!LoginUtils.ensureLoggedInAndOnline(body.getContext())) {
            return;
        }

        if (comment.like) {
            if (commentListener != null) {
                commentListener.cancelCommentHand(comment.id);
            }
            view.setImageResource(R.drawable.icon_like_default_new);
            txtView.setTextColor(txtView.getContext().getResources().getColor(R.color.gray_a200));
            comment.like = false;
            comment.likeNum--;
            txtView.setText(NumberFormatUtil.formatCount(comment.likeNum));
        } else {
            if (commentListener != null) {
                commentListener.commentHand(comment.id, pos);
            }
            view.setImageResource(R.drawable.icon_like_default);
            txtView.setTextColor(txtView.getContext().getResources().getColor(R.color.color_d82d4b));
            comment.like = true;
            comment.likeNum++;
            txtView.setText(NumberFormatUtil.formatCount(comment.likeNum));
        }
    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> holder, final int position) {
        // Rows whose comment is null are left unbound.
        CommentReply comment = getItem(position);
        if (comment == null) {
            return;
        }

        ConstraintLayout body = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);
        ImageView userImg = (ImageView) holder.getView(R.id.study_circle_item_avatar);
        TextView txtView = (TextView) holder.getView(R.id.study_circle_item_like);
        ImageView view = (ImageView) holder.getView(R.id.study_circle_item_like_img);
        final ImageView itemImg = (ImageView) holder.getView(R.id.item_comment_img);
        // Only the first image of the list is shown, and the view is hidden when there are none.
        boolean hasImage = comment.imageList != null && comment.imageList.size() > 0;
        holder.setVisible(R.id.item_comment_img, hasImage);
        if (hasImage) {
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(itemImg.getContext(), itemImg, comment.imageList.get(0),
                    R.drawable.default_big, (int) itemImg.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }

        // The divider is hidden on exactly one row, the one at getItemCount() - 2; with a count of
        // 6 that is position 4.
        holder.setVisible(R.id.lin_view, getItemCount() - 2 != position);

        UserViewHelper.getInstance().loadAvatarOrDefault(userImg.getContext(), String.valueOf(comment.avatar), userImg);
        UserViewHelper.getInstance().bindAvatarClick(context, comment.createUid, (ImageView) holder.getView(R.id.study_circle_item_avatar));
        holder.setText(R.id.study_circle_item_name, comment.userName);
        // The time line is written only for a positive createTime, with the school name appended
        // after a dot when present.
        if (comment.createTime > 0) {
            holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(comment.createTime) +
                    (TextUtils.isEmpty(comment.schoolName) ? "" : (" · " + comment.schoolName)));
        }
        TextView tvContent = (TextView) holder.getView(R.id.study_circle_item_content);
        SpannableString spannableString;
        // For top comments a "1 " prefix is added and its first character is covered by the
        // top_hot image span, so the icon stands before the text; content must not be null because
        // it is trimmed.
        if (comment.top) {
            spannableString = new SpannableString("1 " + comment.content.trim());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.top_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
        } else {
            spannableString = new SpannableString(comment.content.trim());
        }
        tvContent.setText(spannableString);

        // Liked comments get the filled icon and red text, which is the same pairing onLikeClick
        // applies.
        txtView.setText(NumberFormatUtil.formatCount(comment.likeNum));
        if (comment.like) {
            view.setImageResource(R.drawable.icon_like_default);
            txtView.setTextColor(txtView.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            view.setImageResource(R.drawable.icon_like_default_new);
            txtView.setTextColor(txtView.getContext().getResources().getColor(R.color.gray_a200));
        }
        // Opens the first image, which exists only when the image view was made visible above.
        holder.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentListener != null) {
                    commentListener.onClickOpenLargePic(position, comment.imageList.get(0));
                }
            }
        });
        body.setOnClickListener(v -> {
            onLikeClick(body, comment, view, txtView, position, v);
        });
        // The more menu gets parameters that point both the reply target and the parent at this
        // comment, plus whether the current user may manage it.
        holder.setOnClickListener(R.id.more_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    CommentParams params = new CommentParams();
                    params.resourceId = resourceId;
                    params.replayCommentId = params.parentCommentId = comment.id;
                    params.receiverUid = comment.createUid;
                    params.receiverName = comment.userName;
                    commentListener.onClickMore(params, comment.content,canManage(comment.createUid,comment.jurisdiction,comment.myIdentity));
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_reply);
        TextView replyMore = (TextView) holder.getView(R.id.reply_more);
        // The more link and reply area show only when the total exceeds 2; the area is then forced
        // visible whenever replies are present.
        holder.setVisible(R.id.reply_more, comment.commentReplayTotal > 2);
        holder.setVisible(R.id.comment_reply_body, comment.commentReplayTotal > 2);
        if (comment.commentReplays != null && comment.commentReplays.size() > 0) {
            holder.setVisible(R.id.comment_reply_body, true);
            recyclerView.setVisibility(View.VISIBLE);
            // A new nested adapter is created on each bind and fed the comment's reply list.
            BaseListAdapter2<CommentReply> adapter = new CommentReplyTwoAdapter(context, resourceId, comment.id, 10, replyListener);
            adapter.bindRecyclerView(recyclerView, false);
            adapter.setData(comment.commentReplays);
            // Tapping any nested reply opens the full reply list, just like the more link.
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (commentListener != null) {
                        commentListener.onClickReplyMore(resourceId, comment.id, comment);
                    }
                }
            });
            // The link text shows the reply total through formatCountCapped.
            holder.setText(R.id.reply_more, replyMore.getContext().getString(R.string.comment_see_reply_count, NumberFormatUtil.formatCountCapped(comment.commentReplayTotal)));
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        replyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentListener != null) {
                    commentListener.onClickReplyMore(resourceId, comment.id, comment);
                }
            }
        });
    }


    @Override
    public Observable<List<CommentReply>> loadPage(int pageNo, int pageSize) {
        // Page 0 or less is requested as page 1.
        if (pageNo < 1) {
            pageNo = 1;
        }
        return CommonApiHelper.getInstance().getCommentList(10,
                        resourceId, pageSize, pageNo)
                .doOnNext(new Consumer<List<CommentReply>>() {
                    @Override
                    public void accept(List<CommentReply> commentReplyList) throws Exception {
                        // The total is read from the first element, so listeners and
                        // the IndexedName (id, total) event fire only for non-empty pages. Exceptions are caught
                        // so the load stream is not failed.
                        try {
                            if (commentReplyList != null && commentReplyList.size() > 0) {
                                if (commentListener != null) {
                                    commentListener.onDataLoad(commentReplyList.get(0).total);
                                }
                                EventBus.getInstance().post(new IndexedName(resourceId,
                                        commentReplyList.get(0).total));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The reply is removed only if the reply list exists, and get throws if position is out of
     * range. The total drops by one whenever the parent exists, and the row is refreshed in every
     * case.
     */
    public void removeReply(final int parentPosition, int position) {
        if (getItem(parentPosition)!=null){
            if (getItem(parentPosition).commentReplays!=null&&getItem(parentPosition).commentReplays.get(position)!=null){
                getItem(parentPosition).commentReplays.remove(position);
            }
            getItem(parentPosition).commentReplayTotal--;
        }
        notifyItemChanged(parentPosition);
    }

    /**
     * Both the reply list and the total are replaced from data, and the row is refreshed even when
     * nothing was copied.
     */
    public void updateReplyData(final int parentPosition, CommentReply data) {
        if (getItem(parentPosition) != null && data != null) {
            getItem(parentPosition).commentReplays = data.commentReplays;
            getItem(parentPosition).commentReplayTotal = data.commentReplayTotal;
        }
        notifyItemChanged(parentPosition);
    }

    /**
     * The passed list replaces the stored replies wholesale, while the total goes up by exactly
     * one.
     */
    public void addReplyList(int parentPosition, List<CommentReply> data) {
        if (getItem(parentPosition) != null) {
            getItem(parentPosition).commentReplays = data;
            getItem(parentPosition).commentReplayTotal++;
        }
        notifyItemChanged(parentPosition);
    }


    public void setCommentListener(CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }
    public void setReplyListener(ReplyActionListener replyListener) {
        this.replyListener = replyListener;
    }

}
