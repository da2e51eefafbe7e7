/*
 * Binds a paged list of CommentReply comments for one resource into rows showing the author,
 * relative time, text, an optional first image and a nested preview of replies. Pages come from
 * loadPage, which asks CommonApiHelper for comments of module code 5 for resourceId. The base
 * BaseListAdapter2 holds the data and drives the empty, load-more and footer rows, whose bindings
 * are adjusted here. Row clicks are not handled locally but forwarded to the
 * CommentActionListener, while the ReplyActionListener is handed to each nested
 * CommentReplyTwoAdapter. Callers change an item's replies through removeReply, updateReply and
 * addReplies, which edit the item in place and then rebind its row.
 */
package cn.elrotia.vocation.masterMatrix.adapter;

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
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

public class CommentAdapter extends BaseListAdapter2<CommentReply> {
    private Context context;
    /**
     * Identifies the commented resource; used for page requests, for the CommentParams built on
     * the more button and for every nested reply adapter.
     */
    private String resourceId;
    private CommentActionListener listener;
    /**
     * Not used by this adapter's own rows; it is passed to each nested reply adapter created in
     * onBindItem, so it should be set before rows bind.
     */
    private ReplyActionListener replyListener;

    public CommentAdapter(Context context, String resourceId) {
        super(R.layout.adapter_item_comment);
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Drops reply replyPosition from the comment at position and lowers commentReplayTotal by one,
     * e.g. a total of 5 becomes 4. The total is lowered even when the reply list is null, and
     * notifyItemChanged runs even when there is no item at position.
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
     * Copies both the reply list and the total from replies, e.g. a freshly loaded copy of the
     * same comment; a null replies leaves the item as it is but still rebinds the row.
     */
    public void updateReply(int position, CommentReply replies) {
        if (getItem(position) != null && replies != null) {
            getItem(position).commentReplays = replies.commentReplays;
            getItem(position).commentReplayTotal = replies.commentReplayTotal;
        }
        notifyItemChanged(position);
    }

    /**
     * Takes commentReplies as the whole new visible list but counts exactly one added reply, so a
     * total of 2 becomes 3 whatever the list's size.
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

    @Override
    public void onBindEmptyView(ListViewHolder viewHolder, boolean show) {
        super.onBindEmptyView(viewHolder, show);
        ImageView imageEmptyContent = ((ImageView) viewHolder.getView(R.id.study_circle_empty_image));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageEmptyContent.getLayoutParams();
        params.topMargin = (int) context.getResources().getDimension(R.dimen.dp_40);
        imageEmptyContent.setLayoutParams(params);
        TextView mTvEmpty = (TextView) viewHolder.getView(R.id.study_circle_empty_tv);
        mTvEmpty.setText(R.string.study_circle_empty_comment_detail);
        mTvEmpty.setTextColor(context.getResources().getColor(R.color.gray_a200));
        mTvEmpty.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dp_40));
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder vh, int position) {
        super.onBindLoadMoreView(vh, position);
        // 不足10条时隐藏底部加载进度
        if (getData().size() < 10) {
            vh.setVisible(R.id.progress_view, false);
            vh.setVisible(R.id.tv_content, false);
        } else {
            // Both views are set back to visible because a reused holder may have been hidden by
            // the branch above; e.g. 9 comments hide them, 10 show them.
            vh.setVisible(R.id.progress_view, true);
            vh.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder vh) {
        super.onBindFooter(vh);
        // At 5 or more comments the footer reads list_no_more; with 0 to 4 it stays visible but
        // blank, so a short list shows no end message.
        if (getData().size() >= 5) {
            vh.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            vh.setVisible(R.id.tv_content, true);
        } else {
            vh.setText(R.id.tv_content, "");
            vh.setVisible(R.id.tv_content, true);
        }

    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> holder, final int position) {
        final CommentReply comments = getItem(position);
        if (comments == null) {
            return;
        }
        ImageView moreTv = (ImageView) holder.getView(R.id.more_iv);

        ImageView itemCommentImg = (ImageView) holder.getView(R.id.item_comment_img);
        holder.setVisible(R.id.study_circle_item_like_bg, false);
        // Hides the divider only on the row whose position is getItemCount() - 2; e.g. with a
        // count of 6, row 4 has no divider.
        holder.setVisible(R.id.lin_view, getItemCount() - 2 == position ? false : true);
        UserViewHelper.getInstance().loadAvatarOrDefault(
                BaseApplication.getContext().getApplicationContext(), comments.avatar,
                (ImageView) holder.getView(R.id.study_circle_item_avatar));
        // 用户点击事件
        UserViewHelper.getInstance().bindAvatarClick(context, comments.createUid,
                (ImageView) holder.getView(R.id.study_circle_item_avatar));
        // Loads the author's avatar into item_comment_img first. When the comment has images, the
        // call below replaces it with the first image; otherwise the view is hidden.
        UserViewHelper.getInstance().loadRoundedImageWithRing(itemCommentImg.getContext(), itemCommentImg,
                comments.avatar, R.drawable.default_big, (int) itemCommentImg.getContext().getResources().getDimension(R.dimen.size_dp_4));
        holder.setText(R.id.study_circle_item_name, comments.userName);

        //时间
        long timestamp = comments.createTime;
        // Only positive timestamps are formatted as relative time.
        if (timestamp > 0) {
            holder.setText(R.id.study_circle_item_time_lately,
                    TimeUtil.formatTimeAgo(timestamp));
        }
        holder.setText(R.id.study_circle_item_content, comments.content);
        // Only the first entry of imageList is shown and passed to the large-picture callback.
        boolean bImgType = comments.imageList != null && comments.imageList.size() > 0 ? true : false;
        holder.setVisible(R.id.item_comment_img, bImgType);
        if (bImgType) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(itemCommentImg.getContext(), itemCommentImg,
                    comments.imageList.get(0), R.drawable.default_big, (int) itemCommentImg.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }
        holder.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOpenLargePic(position, comments.imageList.get(0));
                }
            }
        });
        // 底部工具栏更多
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Targets this comment as both the replied and the parent comment, with its
                    // author as receiver; module code 5 matches loadPage. The last argument tells
                    // the listener whether the current account wrote the comment.
                    final CommentParams commentDetailParams = new CommentParams();
                    commentDetailParams.resourceId = resourceId;
                    commentDetailParams.replayCommentId = comments.id;
                    commentDetailParams.parentCommentId = comments.id;
                    commentDetailParams.receiverUid = comments.createUid;
                    commentDetailParams.receiverName = comments.userName;
                    commentDetailParams.moduleType = 5;
                    listener.onClickMore(commentDetailParams, comments.content,
                            TextUtils.equals(UserCache.getAccountId(), comments.createUid));
                }
            }
        });
        final RecyclerView recycleView = (RecyclerView) holder.getView(R.id.recycle_reply);
        final TextView replyMore = (TextView) holder.getView(R.id.reply_more);
        // The link and reply body show when more than two replies exist; a non-empty reply list
        // then forces the body visible. E.g. total 2 with two replies shows the body without the
        // link; total 0 with no list hides body, link and list.
        holder.setVisible(R.id.reply_more, comments.commentReplayTotal > 2);
        holder.setVisible(R.id.comment_reply_body, comments.commentReplayTotal > 2);

        if (comments.commentReplays != null && comments.commentReplays.size() > 0) {
            holder.setVisible(R.id.comment_reply_body, true);
            recycleView.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind, attached to this row's RecyclerView and
            // filled with the comment's replies. A tap on any nested reply opens the full reply
            // view through onClickReplyMore.
            final CommentReplyTwoAdapter replyBaseListAdapter = new CommentReplyTwoAdapter(context, resourceId, comments.id, 5, replyListener);
            replyBaseListAdapter.setParentUserId(comments.createUid);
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
        int offset = page < 1 ? 1 : page;
        return CommonApiHelper.getInstance().getCommentList(
                5, resourceId, size, offset);
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getEmptyLayoutId(boolean isSwipeEnable) {
        return R.layout.layout_master_matrix_empty;
    }

}
