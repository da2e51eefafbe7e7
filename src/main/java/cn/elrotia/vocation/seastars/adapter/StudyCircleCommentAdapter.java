/*
 * Paged list of comments on one topic, fetched through CommonApiHelper with module type 6. Each
 * load reports the comment total to the action listener and posts it on the event bus. onBindItem
 * fills a row with the avatar, name, age, content (with an icon for pinned comments), an optional
 * first image, the like state and a nested reply list. The nested list is rebuilt with a fresh
 * CommentReplyTwoAdapter on every bind. removeReply, updateReplies and addReplies change a
 * comment's replies and reply count in place, then call notifyItemChanged so that bind redraws the
 * row. Like taps update the row directly and tell the listener.
 */
package cn.elrotia.vocation.seastars.adapter;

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
import cn.elrotia.vocation.comment.adapter.CommentReplyTwoAdapter;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.seastars.model.IndexedName;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 评论列表
 */
public class StudyCircleCommentAdapter extends BaseListAdapter2<CommentReply> {
    private Context context;
    private String topicId;
    /**
     * Optional; every use is null-checked, so clicks and loads without a listener only update the
     * views.
     */
    private CommentActionListener actionListener;
    /**
     * Handed to each nested reply adapter at bind time, so it must be set before rows are bound to
     * reach the replies.
     */
    private ReplyActionListener replyListener;

    public StudyCircleCommentAdapter(Context context, String topicId) {
        super(R.layout.adapter_item_comment);
        this.context = context;
        this.topicId = topicId;
    }

    /**
     * 移除回复
     */
    public void removeReply(int position, int removePosition) {
        if (getItem(position) != null) {
            // removePosition must be a valid index in commentReplays, because get() throws
            // IndexOutOfBoundsException before the null check can help.
            if (getItem(position).commentReplays != null && getItem(position).commentReplays.get(removePosition) != null) {
                getItem(position).commentReplays.remove(removePosition);
            }
            // The count drops by one even when commentReplays is null; for example, 3 becomes 2,
            // which hides the "see replies" link at the next bind because it needs more than 2.
            getItem(position).commentReplayTotal = getItem(position).commentReplayTotal - 1;
        }
        notifyItemChanged(position);
    }

    /**
     * 更新回复
     */
    public void updateReplies(int position, CommentReply items) {
        if (getItem(position) != null && items != null) {
            // Takes both the reply list and the total from the reloaded comment instead of
            // adjusting them locally, so the row matches the server copy.
            List<CommentReply> list = items.commentReplays;
            getItem(position).commentReplays = list;
            getItem(position).commentReplayTotal = items.commentReplayTotal;
        }
        notifyItemChanged(position);
    }

    /**
     * 添加回复
     */
    public void addReplies(int position, List<CommentReply> items) {
        if (getItem(position) != null) {
            // The caller passes the whole new reply list, not just the added reply; the total goes
            // up by one, for example 2 to 3, which makes the "see replies" link visible.
            getItem(position).commentReplays = items;
            getItem(position).commentReplayTotal = getItem(position).commentReplayTotal + 1;
        }
        notifyItemChanged(position);
    }

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    public void setReplyListener(ReplyActionListener listener) {
        this.replyListener = listener;
    }

    @Override
    public void onBindEmptyView(ListViewHolder h, boolean hasData) {
        super.onBindEmptyView(h, hasData);
        ImageView avator = (ImageView) h.getView(R.id.study_circle_empty_image);
        // The empty state reuses the base binding and only swaps in this list's illustration.
        avator.setImageResource(R.mipmap.sha_fa);
    }

    /**
     * 暂无更多不显示
     */
    @Override
    public void onBindFooter(ListViewHolder h) {
        super.onBindFooter(h);
        // The footer text is blanked and hidden, so the end of this list shows no "no more"
        // message.
        h.setText(R.id.tv_content, "");
        h.setVisible(R.id.tv_content, false);
    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> h, int pos) {
        final CommentReply item = getItem(pos);
        if (item == null) {
            return;
        }
        TextView content = h.getView(R.id.study_circle_item_content);
        ImageView avatar = h.getView(R.id.study_circle_item_avatar);
        ConstraintLayout layout = h.getView(R.id.study_circle_item_like_bg);
        TextView like = h.getView(R.id.study_circle_item_like);
        ImageView like_img = h.getView(R.id.study_circle_item_like_img);

        ImageView item_comment_img = h.getView(R.id.item_comment_img);
        boolean isComment = false;
        // Only the first entry of imageList is shown and opened, even when a comment carries
        // several images.
        if (item.imageList != null && item.imageList.size() > 0) {
            isComment = true;
        }
        h.setVisible(R.id.item_comment_img, isComment);
        if (isComment) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(item_comment_img.getContext(), item_comment_img, item.imageList.get(0), R.drawable.default_big, (int) item_comment_img.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }
        // The divider is hidden only on the row whose position equals getItemCount() - 2; with an
        // item count of 6, that is position 4.
        h.setVisible(R.id.lin_view, getItemCount() - 2 != pos);

        UserViewHelper.getInstance().loadAvatarOrDefault(avatar.getContext(), String.valueOf(item.avatar), avatar);
        UserViewHelper.getInstance().bindAvatarClick(context, item.createUid, (ImageView) h.getView(R.id.study_circle_item_avatar));
        h.setText(R.id.study_circle_item_name, item.userName);

        // The time text is written only for a positive createTime; otherwise the view keeps
        // whatever text it already holds.
        if (item.createTime > 0) {
            h.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(item.createTime));
        }

        // 内容
        SpannableString span = null;
        // For a pinned comment a placeholder character and a space are put in front of the trimmed
        // text, and an image span covers just that first character. For example, "hi" becomes "1
        // hi" with the top_hot icon drawn over the "1".
        if (item.top) {
            String s = " " + item.content.trim();
            String ss = "1" + s;
            span = new SpannableString(ss);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.top_hot);
            // ImageSpan sizes itself from the drawable's bounds, so without setBounds the icon
            // would take no space; the drawable's minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            span.setSpan(new CenteredImageSpan(drawable), 0, "1".length(), 1);
        } else {
            // content must be non-null, since trim() is called on it in both branches.
            span = new SpannableString(item.content.trim());
        }
        content.setText(span);

        like.setText(NumberFormatUtil.formatCount(item.likeNum));
        if (item.like) {
            like_img.setImageResource(R.drawable.icon_like_default);
            like.setTextColor(like.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            like_img.setImageResource(R.drawable.icon_like_default_new);
            like.setTextColor(like.getContext().getResources().getColor(R.color.gray_a200));
        }

        h.setOnClickListener(R.id.more_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    CommentParams params = new CommentParams();
                    params.resourceId = topicId;
                    // This comment is both the parent and the reply target. moduleType 6 is the
                    // same module type loadPage uses for the list.
                    params.parentCommentId = params.replayCommentId = item.id;
                    params.receiverUid = item.createUid;
                    params.receiverName = item.userName;
                    params.moduleType = 6;
                    // Tells the listener whether the signed-in account wrote this comment, by
                    // comparing the account id with createUid.
                    boolean is = TextUtils.equals(UserCache.getAccountId(), item.createUid);
                    actionListener.onClickMore(params, item.content, is);
                }
            }
        });
        h.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // pos and item are captured at bind time, so the listener gets the row
                    // position and first image URL from when the row was last bound.
                    actionListener.onClickOpenLargePic(pos, item.imageList.get(0));
                }
            }
        });

        // 点赞
        layout.setOnClickListener(v -> onLikeClicked(layout, item, like_img, like, pos, v));

        // 回复
        RecyclerView recycle_reply = (RecyclerView) h.getView(R.id.recycle_reply);
        // 展开回复总数
        TextView reply_more = (TextView) h.getView(R.id.reply_more);
        // The "see N replies" link needs more than 2 replies in total. The reply body is shown
        // again below whenever replies were loaded, so a total of 2 with 2 loaded replies shows
        // the body without the link.
        h.setVisible(R.id.reply_more, item.commentReplayTotal > 2);
        h.setVisible(R.id.comment_reply_body, item.commentReplayTotal > 2);
        h.setText(R.id.reply_more, reply_more.getContext().getString(R.string.comment_see_reply_count, NumberFormatUtil.formatCountCapped(item.commentReplayTotal)));
        if (item.commentReplays != null && item.commentReplays.size() > 0) {
            h.setVisible(R.id.comment_reply_body, true);
            recycle_reply.setVisibility(View.VISIBLE);
            // A new nested adapter is created on every bind and filled with this comment's
            // replies. Tapping any nested reply opens the full reply list for the parent comment,
            // just like the link.
            BaseListAdapter2<CommentReply> adapter = new CommentReplyTwoAdapter(context, topicId, item.id, 6, replyListener);
            adapter.bindRecyclerView(recycle_reply, false);
            adapter.setData(item.commentReplays);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (actionListener != null) {
                        actionListener.onClickReplyMore(topicId, item.id, item);
                    }
                }
            });
        } else {
            recycle_reply.setVisibility(View.GONE);
        }
        reply_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onClickReplyMore(topicId, item.id, item);
                }
            }
        });
    }

    private void onLikeClicked(ConstraintLayout layout, CommentReply item,
                               ImageView like_img, TextView like, int pos, View view) {
        // Returns early when the login check fails, so neither the UI nor the listener changes.
        if(!LoginUtils.ensureLoggedInAndOnline(layout.getContext())){
            return;
        }

        // The change is applied at once, without waiting for a server result. Unliking sends
        // cancelCommentHand(id) and liking sends commentHand(id, pos). The count moves by one, for
        // example from 9 to 10, and is reformatted with formatCount.
        if (item.like) {
            if (actionListener != null) {
                actionListener.cancelCommentHand(item.id);
            }
            like_img.setImageResource(R.drawable.icon_like_default_new);
            like.setTextColor(like.getContext().getResources().getColor(R.color.gray_a200));
            item.like = false;
            item.likeNum = item.likeNum - 1;
            like.setText(NumberFormatUtil.formatCount(item.likeNum));
        } else {
            if (actionListener != null) {
                actionListener.commentHand(item.id, pos);
            }
            like_img.setImageResource(R.drawable.icon_like_default);
            like.setTextColor(like.getContext().getResources().getColor(R.color.color_d82d4b));
            item.like = true;
            item.likeNum = item.likeNum + 1;
            like.setText(NumberFormatUtil.formatCount(item.likeNum));
        }
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getEmptyLayoutId(boolean hasData) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public Observable<List<CommentReply>> loadPage(int p, int l) {
        // Page numbers below 1 are raised to 1, so a request for page 0 fetches the first page.
        if (p < 1) {
            p = 1;
        }
        // The argument order is module type, topic id, page size, page number; the side effect
        // runs on each emitted page before the list receives it.
        return CommonApiHelper.getInstance().getCommentList(6, topicId, l, p).doOnNext(new Consumer<List<CommentReply>>() {
            @Override
            public void accept(List<CommentReply> list) throws Exception {
                try {
                    if (list != null && list.size() > 0) {
                        if (actionListener != null) {
                            // The total comes from the first item of the page, so an empty or null
                            // page reports nothing. Exceptions here are caught and printed, so
                            // they do not fail the load stream.
                            actionListener.onDataLoad(list.get(0).total);
                        }
                        // Broadcasts the topic id with its comment total on the app event bus,
                        // alongside the listener callback.
                        EventBus.getInstance().post(new IndexedName(topicId, list.get(0).total));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
