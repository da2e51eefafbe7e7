/*
 * Binds a fragment's comment list to rows and pages it in from the course repository. Each row
 * shows avatar, author, relative time, content and a like toggle. Its like area and more icon get
 * listener objects that capture the row position and call back into the owning fragment. loadPage
 * fetches a page for the fragment's chapterId and runs CommentsLoadConsumer on each page, which
 * updates the fragment's loaded flag and message total. The footer text depends on the ten-item
 * page size the fragment sets.
 */
package cn.elrotia.vocation.course;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

class CommentAdapter extends BaseListAdapter2<CourseComment> {

    /**
     * Owning fragment, read for chapterId, resources, the activity and its commentAdapter
     * reference, which is this adapter once initAdapter has run.
     */
    final DiscussFragment fragment;

    CommentAdapter(DiscussFragment fragment,int layoutId) {
        super(layoutId);
        this.fragment = fragment;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean error) {
        super.onBindEmptyView(holder, error);
        ImageView image=((ImageView) holder.getView(R.id.study_circle_empty_image));
        image.setImageResource(R.mipmap.sha_fa);
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // Shows the no-more text once at least ten comments are held, matching the page size of
        // 10; with 7 comments the footer text is cleared and hidden.
        if (fragment.commentAdapter.getData().size() >= 10) {
            holder.setText(R.id.tv_content, fragment.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        }else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public int getEmptyLayoutId(boolean error) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }

    @Override
    public void onBindItem(final ListViewHolder<CourseComment> holder, final int position) {
        ImageView moreRl = ((ImageView) holder.getView(R.id.more_iv));
        // Hides the divider only on the row at item count minus two; with an item count of 6, row
        // 4 has no divider and every other row shows it.
        if (fragment.commentAdapter.getItemCount() - 2 == position) {
            holder.setVisible(R.id.lin_view, false);
        } else {
            holder.setVisible(R.id.lin_view, true);
        }
        // The listener keeps this position; removals in DiscussFragment call
        // notifyItemRangeChanged so rows rebind and get their current positions.
        moreRl.setOnClickListener(new MoreClickListener(this, position, moreRl));

        //头像
        UserViewHelper
                .getInstance()
                .loadAvatarOrDefault(
                        BaseApplication.getContext().getApplicationContext(),
                        this.getItem(position).avatar,
                        (ImageView) holder.getView(R.id.study_circle_item_avatar));
        //设置头像
        UserViewHelper.getInstance().bindAvatarClick(fragment.getActivity(),

                this.getItem(position).userId, (ImageView) holder.getView(R.id.study_circle_item_avatar));

        //点赞控件
        TextView like = ((TextView) holder.getView(R.id.study_circle_item_like));
        ImageView likeIm = ((ImageView) holder.getView(R.id.study_circle_item_like_img));

        holder.setText(R.id.study_circle_item_name, this.getItem(position).userName);
        //评论时间
        if (!TextUtils.isEmpty(this.getItem(position).createTime) && !TextUtils.equals(this.getItem(position).createTime, "null")) {
            holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(Long.parseLong(this.getItem(position).createTime)));
        }
        //内容
        SpannableString spannableString = new SpannableString(this.getItem(position).content.trim());
        ((TextView) holder.getView(R.id.study_circle_item_content)).setText(spannableString);
        like.setText(NumberFormatUtil.formatCount(this.getItem(position).likeNum));
        //查看原文
        holder.setVisible(R.id.study_circle_item_image_open, false);

        // Liked rows get the filled icon and red count; LikeClickListener applies the same pair
        // when it toggles.
        if (this.getItem(position).like) {
            likeIm.setImageResource(R.drawable.icon_like_default);
            like.setTextColor(fragment.getResources().getColor(R.color.color_d82d4b));
        } else {
            likeIm.setImageResource(R.drawable.icon_like_default_new);
            like.setTextColor(fragment.getResources().getColor(R.color.gray_a200));
        }
        ConstraintLayout ll = ((ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg));
        ll.setOnClickListener(new LikeClickListener(this,ll,position,likeIm,like));
    }

    @Override
    public Observable<List<CourseComment>> loadPage(int page, int pageSize) {
        // Clamps page numbers below 1 to the first page; the repository takes pageSize before
        // page.
        if (page < 1) {
            page = 1;
        }
        // doOnNext runs the consumer on each page before the list reaches the adapter, so fragment
        // state is updated even for an empty page.
        return CourseRepository.getInstance()
                .getPagedCourses(fragment.chapterId, pageSize, page)
                .doOnNext(new CommentsLoadConsumer(this));
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

}
