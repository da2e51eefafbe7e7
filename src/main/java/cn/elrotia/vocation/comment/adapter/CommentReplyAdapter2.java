/*
 * Binds the replies under one parent comment into list rows and turns row taps into listener
 * calls. Pages come from CommonApiHelper through loadPage, keyed by the commentType and
 * parentCommentId given to the constructor. onBindItem then fills each row with names, avatar,
 * first image, age, a pinned marker and like state. A like tap updates the row and its
 * CommentReply in place and reports to the ReplyActionListener. The more button hands over a
 * CommentParams plus a permission flag from hasReplyPermission. At most the first two loaded
 * replies are counted as rows.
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
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

public class CommentReplyAdapter2 extends BaseListAdapter2<CommentReply> {
    private Context context;
    private ReplyActionListener listener;
    private String resourceId;
    private String parentCommentId;
    private int commentType;
    /**
     * The private fields are set only here: resourceId only feeds CommentParams, parentCommentId
     * feeds paging, like calls and params, and commentType picks both the API list and the
     * permission rule.
     */
    public CommentReplyAdapter2(Context context, String resourceId, String parentCommentId,int commentType, ReplyActionListener listener) {
        super(R.layout.adapter_item_comment_reply_two_for_matrix);
        this.context = context;
        this.resourceId = resourceId;
        this.parentCommentId = parentCommentId;
        this.commentType = commentType;
        this.listener = listener;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean hasHeader) {
        super.onBindEmptyView(holder,hasHeader);
        // The picture is swapped after the base binding runs, on the image view inside the layout
        // from getEmptyLayoutId.
        ImageView topicEmptyImage = (ImageView)holder.getView(R.id.study_circle_empty_image);
        topicEmptyImage.setImageResource(R.mipmap.sha_fa);
    }

    @Override
    public int getItemCount() {
        // Caps rows at two however many replies are loaded: five loaded gives 2, one gives 1, none
        // gives 0. The divider rule in onBindItem reads this same capped count.
        return Math.min(getSize(), 2);
    }


    @Override
    public int getEmptyLayoutId(boolean hasHeader) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The footer's text view is emptied and hidden after the base binding has run.
        holder.setText(R.id.tv_content,"");
        holder.setVisible(R.id.tv_content,false);
    }


    @Override
    public Observable<List<CommentReply>> loadPage(int page, int pageSize) {
        // The API call takes pageSize before page, the reverse of this method's parameter order.
        return CommonApiHelper.getInstance().getCommentReplyList(commentType, parentCommentId, pageSize, page);
    }

    //类型为10时本人或按身份与权限等级判断，其余类型仅本人有权限
    private boolean hasReplyPermission(String senderUid, int jurisdiction, int myIdentity) {
        boolean replyPermission = false;

        // With type 10, a commenter whose myIdentity is lower than jurisdiction gets permission
        // unless the identity is 0 or 3. One whose identity is equal or higher gets it only when
        // jurisdiction is 0 and the identity is 1 or 2. For example, identity 1 with jurisdiction
        // 2 gives true, 2 with 2 gives false, and 2 with 0 gives true. The sender match needs a
        // non-empty account id.
        switch (commentType) {
            case 10:
                if (!TextUtils.isEmpty(UserCache.getAccountId()) && TextUtils.equals(UserCache.getAccountId(),senderUid)) {
                    return true;
                }
                if (myIdentity < jurisdiction) {
                    return myIdentity != 0 && myIdentity != 3;
                } else {
                    return jurisdiction == 0 && (myIdentity == 1 || myIdentity == 2);
                }
            default:
                // With no account id, other types deny at once instead of comparing against
                // senderUid.
                if (TextUtils.isEmpty(UserCache.getAccountId())) {
                    return false;
                }
                replyPermission = TextUtils.equals(UserCache.getAccountId(),senderUid);
                break;
        }

        return replyPermission;
    }

    private void toggleLike(ConstraintLayout bg, CommentReply studyCircleComment, ImageView img, TextView textView, int position, View v) {
        // Nothing changes unless the login check passes. The row is then updated at once, with no
        // wait for a server answer, and the listener is told only when one is set.
        if (LoginUtils.ensureLoggedInAndOnline(bg.getContext())) {
            if (studyCircleComment.approve) {
                if (listener != null) {
                    listener.cancelReplyHand(parentCommentId,studyCircleComment.id);
                }
                img.setImageResource(R.drawable.icon_like_default_new);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.gray_a200));
                studyCircleComment.approve = false;
                // The pre-decrement writes the new count into the model before formatting, so 4
                // likes become 3 both on screen and in the item, and a later rebind shows the same
                // value.
                textView.setText(NumberFormatUtil.formatCount(--studyCircleComment.likeCount));
            } else {
                if (listener != null) {
                    listener.replayHand(parentCommentId,studyCircleComment.id,position);
                }
                img.setImageResource(R.drawable.icon_like_default);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_d82d4b));
                studyCircleComment.approve = true;
                // Here 4 becomes 5 in the same way. The icon and colour match the approved branch
                // of onBindItem.
                textView.setText(NumberFormatUtil.formatCount(++studyCircleComment.likeCount));
            }
        }
    }

    private void onMoreClicked(CommentReply comment, View v) {
        // The reply target is built from this reply: its sender becomes the receiver and its id
        // the replayCommentId, alongside the adapter's resource and parent ids.
        CommentParams params = new CommentParams();
        params.resourceId = resourceId;
        params.parentCommentId = parentCommentId;
        params.replayCommentId = comment.id;
        params.receiverUid = comment.senderUid;
        params.receiverName = comment.senderName;
        boolean replyPermission = hasReplyPermission(comment.senderUid,comment.jurisdiction,comment.myIdentity);
        listener.onClickReplyMore(params, comment.content,replyPermission);
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindItem(ListViewHolder<CommentReply> holder, int position) {
        CommentReply studyCircleComment = getItem(position);
        // A null item leaves the row's views as they were.
        if (studyCircleComment == null) {
            return;
        }
        holder.setVisible(R.id.comment_reply_body, false);
        ImageView moreIv = (ImageView) holder.getView(R.id.more_iv);
        int count = getItemCount();
        // With two rows, count-2 is 0, so the divider is hidden on the first row and shown on the
        // second. With one row it is -1 and never matches, so the divider stays visible.
        int footCont = count - 2;
        holder.setVisible(R.id.lin_view,footCont == position ? false:true);

        //头像
        ImageView avatarIv = (ImageView) holder.getView(R.id.study_circle_item_avatar);


        TextView likeTv = (TextView) holder.getView(R.id.study_circle_item_like);
        //点赞
        ImageView likeIg = (ImageView) holder.getView(R.id.study_circle_item_like_img);
        ConstraintLayout likeBg = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);


        //内容
        TextView contentTv = (TextView) holder.getView(R.id.study_circle_item_content);
        ImageView commentImageIv =(ImageView) holder.getView(R.id.item_comment_img);

        if (!TextUtils.isEmpty(studyCircleComment.senderName)) {
            // Names longer than 10 characters are cut to their first 10 plus "...", so a
            // 12-character name shows as 13 characters.
            holder.setText(R.id.study_circle_item_name, studyCircleComment.senderName.length() > 10 ? studyCircleComment.senderName.substring(0, 10) + "..." : studyCircleComment.senderName);
        } else {
            holder.setText(R.id.study_circle_item_name, "");
        }
        if (!TextUtils.isEmpty(studyCircleComment.receiverName)) {
            holder.setText(R.id.study_circle_item_reply_name, studyCircleComment.receiverName.length() > 10 ? studyCircleComment.receiverName.substring(0, 10) + "..." : studyCircleComment.receiverName);
        } else {
            holder.setText(R.id.study_circle_item_reply_name, "");
        }

        //处理头像等信息
        UserViewHelper.getInstance().loadAvatarOrDefault(avatarIv.getContext(), studyCircleComment.senderProfilePhoto, avatarIv);
        // Taps on the avatar and the name open the sender, while a tap on the reply name goes to
        // the receiver.
        UserViewHelper.getInstance().bindAvatarClick(context, studyCircleComment.senderUid,(ImageView)holder.getView(R.id.study_circle_item_avatar));
        UserViewHelper.getInstance().bindUserClick(context, studyCircleComment.senderUid, (TextView) holder.getView(R.id.study_circle_item_name));
        UserViewHelper.getInstance().bindUserClick(context, studyCircleComment.receiverUid, (TextView) holder.getView(R.id.study_circle_item_reply_name));

        // Only the first entry of imageList is shown, and the view is hidden for a null or empty
        // list.
        boolean isImage = studyCircleComment.imageList != null && studyCircleComment.imageList.size() > 0;
        holder.setVisible(R.id.item_comment_img,isImage);
        if(isImage){
            UserViewHelper.getInstance().loadRoundedImageWithRing(commentImageIv.getContext(), commentImageIv, studyCircleComment.imageList.get(0), R.drawable.default_big,(int)commentImageIv.getContext().getResources().getDimension(R.dimen.size_dp_4));
        }

        // The time is set only for a positive createTime; otherwise the view keeps its previous
        // text.
        if(studyCircleComment.createTime > 0) {
            holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(studyCircleComment.createTime));
        }

        //内容是否置顶
        SpannableString sb;
        if (studyCircleComment.top) {
            // For pinned replies a placeholder "1" and a space are prepended, and the span below
            // draws the top_hot icon over that first character.
            sb = new SpannableString("1 " + studyCircleComment.content.trim());
            Drawable drawable = this.context.getResources().getDrawable(R.mipmap.top_hot);
            // The drawable needs bounds before the span can draw it, and its minimum size is used
            // for them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            sb.setSpan(span, 0, "1".length(), 1);
        } else {
            sb = new SpannableString(studyCircleComment.content.trim());
        }
        contentTv.setText(sb);

        //点赞数
        likeTv.setText(NumberFormatUtil.formatCount(studyCircleComment.likeCount));
        // The like icon and colour follow approve, so a rebind agrees with what toggleLike last
        // set.
        if (studyCircleComment.approve) {
            likeIg.setImageResource(R.drawable.icon_like_default);
            likeTv.setTextColor(likeTv.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            likeIg.setImageResource(R.drawable.icon_like_default_new);
            likeTv.setTextColor(likeTv.getContext().getResources().getColor(R.color.gray_a200));
        }

        // Reports the row position and the same first image that is loaded above.
        holder.setOnClickListener(R.id.item_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
                    listener.onClickReplyOpenLargePic(position, studyCircleComment.imageList.get(0));
                }
            }
        });

        // Handlers are bound again on every bind and capture this row's item and position.
        likeBg.setOnClickListener(v ->  toggleLike(likeBg, studyCircleComment, likeIg, likeTv, position, v));
        moreIv.setOnClickListener(v -> onMoreClicked(studyCircleComment, v));


    }
}
