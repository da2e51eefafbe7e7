/*
 * Lists at most two replies to one parent comment, loaded from CommonApiHelper. It binds each
 * reply's sender, receiver, time, text, first image and like state. Taps go to the
 * ReplyActionListener: the image asks for a large picture, and the like area toggles the like on
 * the item in place and calls replayHand or cancelReplyHand. The more icon builds CommentParams
 * together with a canOperate flag. commentType 5 hides likes and adds parentUserId to the params;
 * 10 appends the school name and lets identity ranks decide permissions.
 */
package cn.elrotia.vocation.comment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

public class CommentReplyTwoAdapter extends BaseListAdapter2<CommentReply> {

    private Context context;
    private ReplyActionListener replyCallback;
    /**
     * Reply type sent with each page request. It decides whether the like area shows, the time
     * text, whether parentUserId is sent, and the permission rules.
     */
    private int commentType;
    private String resourceId;

    /**
     * Id of the parent comment, used for paging replies and in every like callback.
     */
    private String parentCommentId;
    /**
     * Sent only for comment type 5, and only if setParentUserId ran before the more icon is
     * tapped.
     */
    private String parentUserId;

    public CommentReplyTwoAdapter(Context context, String id, String commentId, int commentType,
                               ReplyActionListener replyCallback) {
        super(R.layout.adapter_item_comment_reply_two);
        this.context = context;
        this.resourceId = id;
        this.parentCommentId = commentId;
        this.commentType = commentType;
        this.replyCallback = replyCallback;
    }

    public void setParentUserId(String id) {
        this.parentUserId = id;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
        super.onBindEmptyView(holder, isEmpty);
        ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
        // Runs after the base binding, so this image replaces whatever the empty layout shows.
        imageView.setImageResource(R.mipmap.sha_fa);
    }

    // Shows at most two replies.
    @Override
    public int getItemCount() {
        // Example: with 5 replies loaded the list reports 2 rows; with 1 reply it reports 1.
        return Math.min(getSize(), 2);
    }

    @Override
    public int getEmptyLayoutId(boolean isEmpty) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public void onBindFooter(ListViewHolder helper) {
        super.onBindFooter(helper);
        // The footer layout's text is cleared and hidden, leaving an empty footer row.
        helper.setText(R.id.tv_content, "");
        helper.setVisible(R.id.tv_content, false);
    }

    // The sender may always manage a reply; for comment type 10 the identity rank decides as well.
    private boolean canOperate(String uid, int jurisdiction, int myIdentity) {
        boolean allowed = false;
        if(commentType == 10) {
            // An empty cached account id never counts as the sender, even when uid is empty too.
            if (!TextUtils.isEmpty(UserCache.getAccountId()) && TextUtils.equals(UserCache.getAccountId(), uid)) {
                allowed = true;
            } else{
                // A myIdentity lower than jurisdiction allows, except for identities 0 and 3. For
                // example, myIdentity 1 with jurisdiction 2 allows, and myIdentity 3 with
                // jurisdiction 5 denies.
                if(myIdentity < jurisdiction) {
                    if(myIdentity == 0 || myIdentity == 3) {
                        allowed = false;
                    } else {
                        allowed = true;
                    }
                } else {
                    // At or above the reply's rank, only identities 1 and 2 on a reply with
                    // jurisdiction 0 are allowed: myIdentity 2 with jurisdiction 0 allows, and 2
                    // with 2 denies.
                    if(jurisdiction != 0 || (myIdentity != 1 && myIdentity != 2)) {
                        allowed = false;
                    } else {
                        allowed = true;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(UserCache.getAccountId()) && TextUtils.equals(UserCache.getAccountId(), uid)) {
                allowed = true;
            } else {
                allowed = false;
            }
        }
        return allowed;
    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> helper, int position) {
        CommentReply item = getItem(position);
        // A null item returns before any view is touched.
        if(item == null) {
            return;
        }
        helper.setVisible(R.id.comment_reply_body, false);
        ImageView image = (ImageView) helper.getView(R.id.more_iv);
        // With two rows, getItemCount() - 2 is 0, so row 0 hides its divider and row 1 shows it.
        // With one row the value is -1, which matches no row, so the divider shows.
        helper.setVisible(R.id.lin_view, getItemCount() - 2 != position ? true : false);
        ImageView avatarView = (ImageView) helper.getView(R.id.study_circle_item_avatar);
        TextView countView = (TextView) helper.getView(R.id.study_circle_item_like);
        ImageView likeView = (ImageView) helper.getView(R.id.study_circle_item_like_img);
        ConstraintLayout layout = (ConstraintLayout) helper.getView(R.id.study_circle_item_like_bg);
        TextView contentView = (TextView) helper.getView(R.id.study_circle_item_content);
        ImageView contentImageView = (ImageView) helper.getView(R.id.item_comment_img);

        if(commentType == 5) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.senderName)) {
            // Names over five characters are cut to five plus "...", so "abcdefgh" becomes
            // "abcde...". Null or empty names clear the field.
            helper.setText(R.id.study_circle_item_name, item.senderName.length() > 5 ? item.senderName.substring(0, 5) + "..." :  item.senderName);
        } else {
            helper.setText(R.id.study_circle_item_name, "");
        }
        if (!TextUtils.isEmpty(item.receiverName)) {
            helper.setText(R.id.study_circle_item_reply_name, item.receiverName.length() > 5 ? item.receiverName.substring(0, 5) + "..." :  item.receiverName);
        } else {
            helper.setText(R.id.study_circle_item_reply_name, "");
        }
        UserViewHelper.getInstance().loadAvatarOrDefault(avatarView.getContext(), item.senderProfilePhoto, avatarView);
        // The avatar and sender name are bound to the sender's uid, and the reply name to the
        // receiver's uid, through UserViewHelper.
        UserViewHelper.getInstance().bindAvatarClick(context, item.senderUid, (ImageView) helper.getView(R.id.study_circle_item_avatar));
        UserViewHelper.getInstance().bindUserClick(context, item.senderUid, (TextView) helper.getView(R.id.study_circle_item_name));
        UserViewHelper.getInstance().bindUserClick(context, item.receiverUid, (TextView) helper.getView(R.id.study_circle_item_reply_name));

        // Only the first image is shown, loaded with default_big and the size_dp_4 dimension
        // converted to whole pixels.
        boolean hasImage = item.imageList != null && item.imageList.size() > 0 ? true : false;
        helper.setVisible(R.id.item_comment_img, hasImage);
        if(hasImage) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(contentImageView.getContext(), contentImageView, item.imageList.get(0), R.drawable.default_big, (int) contentImageView.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }
        // A createTime of zero or less leaves the time text as it was.
        if (item.createTime > 0) {
            if(commentType == 10) {
                // For type 10, a non-empty school name follows the time after " · ".
                helper.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(item.createTime) + (TextUtils.isEmpty(item.senderSchoolName) ? "" : " · " + item.senderSchoolName));
            } else {
                helper.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(item.createTime));
            }
        }

        SpannableString spannableString;
        if(item.top) {
            // content must be non-null because it is trimmed. A pinned reply gets "1 " in front so
            // the span below has a character to cover.
            spannableString = new SpannableString("1 " + item.content.trim());

            Drawable drawable = context.getResources().getDrawable(R.mipmap.top_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            // The leading "1" is replaced by the pinned icon.
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);

            spannableString.setSpan(imageSpan, 0, 1, 1);
        } else {
            spannableString = new SpannableString(item.content.trim());
        }

        contentView.setText(spannableString);
        countView.setText(NumberFormatUtil.formatCount(item.likeCount));
        // approve picks either the filled icon with a red count or the plain icon with a gray
        // count; the like handler below sets the same pairs.
        if (item.approve) {
            likeView.setImageResource(R.drawable.icon_like_default);
            countView.setTextColor(countView.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            likeView.setImageResource(R.drawable.icon_like_default_new);
            countView.setTextColor(countView.getContext().getResources().getColor(R.color.gray_a200));
        }

        helper.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyCallback != null) {
                    // get(0) relies on the image view being shown only when imageList is
                    // non-empty.
                    replyCallback.onClickReplyOpenLargePic(position, item.imageList.get(0));
                }
            }
        });

        layout.setOnClickListener(v -> {
            // A refused login leaves the like state untouched.
            if (!LoginUtils.ensureLoggedInAndOnline(layout.getContext())) {
                return;
            }
            // The views and the item change at once, without waiting on the listener, so a later
            // rebind shows the new state. For example, likeCount 3 becomes 4 on a like and 3 again
            // on an undo.
            if (item.approve) {
                if(replyCallback != null) {
                    // Undoing a like passes no position, while a new like also passes the row
                    // position.
                    replyCallback.cancelReplyHand(parentCommentId, item.id);
                }
                likeView.setImageResource(R.drawable.icon_like_default_new);
                countView.setTextColor(countView.getContext().getResources().getColor(R.color.gray_a200));
                item.approve = false;
                item.likeCount -= 1;
                countView.setText(NumberFormatUtil.formatCount(item.likeCount));
            } else {
                if(replyCallback != null) {
                    replyCallback.replayHand(parentCommentId, item.id, position);
                }
                likeView.setImageResource(R.drawable.icon_like_default);
                countView.setTextColor(countView.getContext().getResources().getColor(R.color.color_d82d4b));
                item.approve = true;
                item.likeCount += 1;
                countView.setText(NumberFormatUtil.formatCount(item.likeCount));
            }
        });
        image.setOnClickListener((View view) -> onReplyMoreClick(item, view));
    }

    /**
     * The reply targets this reply's sender, so the sender's uid and name become the receiver.
     * replyCallback is called here without a null check, so a listener must be set before this
     * icon is tapped.
     */
    private void onReplyMoreClick(CommentReply item, View view) {
        CommentParams params = new CommentParams();
        params.resourceId = resourceId;
        params.parentCommentId = parentCommentId;
        params.replayCommentId = item.id;
        params.receiverUid = item.senderUid;
        params.receiverName = item.senderName;
        if(commentType == 5) {
            params.parentUserId = parentUserId;
        }
        replyCallback.onClickReplyMore(params, item.content, canOperate(item.senderUid, item.jurisdiction, item.myIdentity));
    }

    @Override
    public Observable<List<CommentReply>> loadPage(int pageIndex, int pageSize) {
        // Passes pageIndex and pageSize straight to the request, with no lower bound on pageIndex
        // and no total reported anywhere.
        return CommonApiHelper.getInstance().getCommentReplyList(commentType, parentCommentId, pageSize, pageIndex);
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

}
