/*
 * Binds the paged comment list of a study circle: avatar, name, relative time, text, like count
 * and a more button that opens a report popup. Tapping the like area updates the item and its
 * views at once and reports the change through the NameSelectListener set with setLikeListener.
 * The empty and footer layouts are supplied here, and loadPage fetches pages for the course id
 * given to the constructor.
 */
package cn.elrotia.vocation.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.NameSelectListener;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.course.widget.StudyCircleReportPopup;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * 学圈评论列表适配器
 */
public class StudyCircleCommentAdapter extends BaseListAdapter2<CourseComment> {
    private Context context;
    private NameSelectListener likeListener;
    private String courseId;
    /**
     * Holds the popup from the last more-button click; each click replaces it with a new one.
     */
    private StudyCircleReportPopup morePopup;

    public StudyCircleCommentAdapter(Context context, String courseId) {
        super(R.layout.adapter_item_study_circle_comment_sea);
        this.context = context;
        this.courseId = courseId;

    }

    public void setLikeListener(NameSelectListener likeListener) {
        this.likeListener = likeListener;
    }


    /**
     * 空数据布局
     */
    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean empty) {
        super.onBindEmptyView(holder, empty);
        ImageView empty_img = (ImageView) holder.getView(R.id.study_circle_empty_image);
        // The same empty layout and image are used whether or not the list is empty, because
        // getEmptyLayoutId ignores its argument.
        empty_img.setImageResource(R.mipmap.sha_fa);
    }

    @Override
    public int getEmptyLayoutId(boolean empty) {
        return R.layout.layout_study_circle_comment_detail_empty;
    }


    /**
     * 底部加载的提示布局
     */
    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }


    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The "no more" text appears only once at least 10 comments are loaded. With fewer, it is
        // cleared and hidden.
        if (getData().size() >= 10) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<CourseComment> holder, final int position) {
        ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);
        ImageView more_iv = (ImageView) holder.getView(R.id.more_iv);
        // The divider is hidden only for the row at item count minus two; when getItemCount
        // returns 10, that is position 8.
        holder.setVisible(R.id.lin_view, !(getItemCount() - 2 == position));
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built from the item at the clicked position. Because of the cast,
                // the adapter's context must be an Activity.
                morePopup = new StudyCircleReportPopup((Activity) context, getItem(position).id,
                        getItem(position).content, getItem(position).userId, courseId);
                morePopup.showAsDropDown(more_iv);
            }
        });
        //头像
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(position).avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
        UserViewHelper.getInstance().bindAvatarClick(context, getItem(position).userId, (ImageView) holder.getView(R.id.study_circle_item_avatar));
        //点赞
        TextView like = (TextView) holder.getView(R.id.study_circle_item_like);
        ImageView like_img = (ImageView) holder.getView(R.id.study_circle_item_like_img);
        //姓名
        holder.setText(R.id.study_circle_item_name, getItem(position).userName);
        //时间
        if (!TextUtils.isEmpty(getItem(position).createTime)) {
            if (!TextUtils.equals(getItem(position).createTime, "null")) {
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(Long.parseLong(getItem(position).createTime)));
            }
        }
        //内容
        TextView item_content = (TextView) holder.getView(R.id.study_circle_item_content);
        SpannableString spanString = new SpannableString(getItem(position).content.trim());
        item_content.setText(spanString);
        like.setText(NumberFormatUtil.formatCount(getItem(position).likeNum));

        // The image-open control is hidden for every comment.
        holder.setVisible(R.id.study_circle_item_image_open, false);


        if (getItem(position).like) {
            like_img.setImageResource(R.drawable.icon_like_default);
            like.setTextColor(context.getResources().getColor(R.color.color_d82d4b));
        } else {
            like_img.setImageResource(R.drawable.icon_like_default_new);
            like.setTextColor(context.getResources().getColor(R.color.gray_a200));
        }

        // Runs only after LoginUtils confirms a logged-in, online user, and it re-reads the item
        // at click time. If the comment is already liked, its likeId goes to onPlay and the count
        // drops by one. Otherwise its comment id goes to onSelect and the count rises by one. The
        // views and the item's like and likeNum change right away without waiting for the
        // listener, so 12 likes become 13 on liking.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.ensureLoggedInAndOnline(constraintLayout.getContext())) {
                    if(getItem(position)==null){
                        return;
                    }
                    if (getItem(position).like) {
                        if (likeListener != null) {
                            likeListener.onPlay(getItem(position).likeId, position);
                        }
                        like_img.setImageResource(R.drawable.icon_like_default_new);
                        like.setTextColor(context.getResources().getColor(R.color.gray_a200));
                        getItem(position).like = false;
                        like.setText(NumberFormatUtil.formatCount(--getItem(position).likeNum));
                    } else {
                        if (likeListener != null) {
                            likeListener.onSelect(getItem(position).id, position);
                        }
                        like_img.setImageResource(R.drawable.icon_like_default);
                        like.setTextColor(context.getResources().getColor(R.color.color_d82d4b));
                        getItem(position).like = true;
                        like.setText(NumberFormatUtil.formatCount(++getItem(position).likeNum));
                    }

                }
            }
        });
    }

    @Override
    public Observable<List<CourseComment>> loadPage(int page, int pageSize) {
        // Pages below 1 are raised to 1, so page 0 requests the first page. The repository takes
        // pageSize before page.
        if (page < 1) {
            page = 1;
        }
        return CourseRepository.getInstance().getPagedCourses(courseId, pageSize, page);
    }
}
