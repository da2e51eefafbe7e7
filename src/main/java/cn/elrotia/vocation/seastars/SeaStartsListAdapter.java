/*
 * Binds the SeaStartsFragment post list: two headers first, then one row per Post, fetched page by
 * page from TrendRepository for the fragment's sourceId. State flows both ways between adapter and
 * fragment. The first header hands its views to the fragment, and each row's listeners reach back
 * through the fragment field to approve, store touch points or start activities. Every bind
 * creates fresh listeners that hold the row position.
 */
package cn.elrotia.vocation.seastars;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

class SeaStartsListAdapter extends BaseListAdapter2<Post> {
    final SeaStartsFragment fragment;

    SeaStartsListAdapter(SeaStartsFragment fragment, int layoutRes) {
        super(layoutRes);
        this.fragment = fragment;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.layout_study_circle_loading;
    }

    @Override
    public int getEmptyLayoutId(boolean allEmpty) {
        return R.layout.layout_study_circle_empty;
    }

    /**
     * Two header slots come before the posts; getHeaderLayoutId maps type 0 to the topic header
     * and any other type to the second layout.
     */
    @Override
    public int getHeaderCount() {
        return 2;
    }

    @Override
    public int getHeaderLayoutId(int headType) {
        if (headType == 0) {
            return R.layout.head_sea_starts_view;
        }
        return R.layout.head_master_matrix_no_view;
    }

    @Override
    public void onBindHeader(ListViewHolder head, int position) {
        // Only the first header is wired up. Its views are stored on the fragment before
        // initTopHeader runs, so that call works with this header's views.
        if (position == 0) {
            fragment.topRecyclerView = (RecyclerView) head.getView(R.id.top_recycler_view);
            fragment.selectPositionLayout = (FrameLayout) head.getView(R.id.select_position_fl);
            fragment.position1View = head.getView(R.id.position_1);
            fragment.position2View = head.getView(R.id.position_2);

            (head.getView(R.id.more)).setOnClickListener(new TopicMoreClickListener(this, head));
            fragment.initTopHeader();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(ListViewHolder<Post> viewHolder, int position) {

        if (getItem(position).isHot()) {
            viewHolder.setVisible(R.id.hot_iv, true);
        } else {
            viewHolder.setVisible(R.id.hot_iv, false);
        }
        // The topic label is hidden when the name is empty; otherwise it is shown wrapped in hash
        // signs, so topic Math shows as #Math#.
        if (StringUtils.isEmpty(getItem(position).getTopicName())) {
            viewHolder.setVisible(R.id.lable_name_tv, false);
        } else {
            viewHolder.setVisible(R.id.lable_name_tv, true);
            viewHolder.setText(R.id.lable_name_tv, "#" + getItem(position).getTopicName() + "#");
        }
        ConstraintLayout view = (ConstraintLayout) viewHolder.getView(R.id.study_circle_item_layout);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view
                .getLayoutParams();
        // Position 2 shows top_view and keeps whatever top margin the layout params already hold;
        // every other position hides it and gets a dp_2 top margin.
        if (position == 2) {
            viewHolder.setVisible(R.id.top_view, true);
        } else {
            viewHolder.setVisible(R.id.top_view, false);
            lp.topMargin = (int) fragment.getResources().getDimension(R.dimen.dp_2);
        }
        view.setLayoutParams(lp);

        // The time line is written only for a positive createTime. It holds the formatted time,
        // four spaces and the school, with nothing after the spaces when the school is null.
        if (getItem(position).getCreateTime() > 0) {
            viewHolder.setText(R.id.study_circle_item_time_lately, TimeUtil
                    .formatTimeAgoOrDate(getItem(position).getCreateTime())
                    + "    "
                    + (getItem(position).getCreateSchool() == null ? "" : getItem(position).getCreateSchool()));
        }

        // With no avatar URL, the avatar is loaded from the creator's uid and the returned string
        // is saved on the post, so later binds of this item take the URL branch.
        if (TextUtils.isEmpty(getItem(position).getAvatarUrl())) {
            getItem(position).setAvatarUrl(UserViewHelper.getInstance().loadAvatarOrDefault(
                    BaseApplication.getContext().getApplicationContext(),
                    String.valueOf(getItem(position).getCreateUid()), (ImageView) viewHolder.getView(R.id.study_circle_item_avatar)));
        } else {
            UserViewHelper.getInstance().loadImageWithDefault(
                    BaseApplication.getContext().getApplicationContext(),
                    (ImageView) viewHolder.getView(R.id.study_circle_item_avatar),
                    String.valueOf(getItem(position).getAvatarUrl()));
        }

        TextView approveTv = (TextView) viewHolder.getView(R.id.study_circle_item_like);

        viewHolder.setText(R.id.study_circle_item_name, getItem(position)
                .getCreateNickName());
        ExpandTextView contentTv = (ExpandTextView) viewHolder.getView(R.id.study_circle_item_content);
        // Content is trimmed first, so a post holding only whitespace hides the text view.
        if (getItem(position).getContent().trim().length() == 0) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setContent(getItem(position).getContent().trim(), false, false, null);
        }

        viewHolder.getView(R.id.ShadowViewCard).setOnClickListener(new TopicItemClickListener(this, position));
        RecyclerView imageList = (RecyclerView) viewHolder.getView(R.id.img_list);
        // Image sources are tried in this order: an entry in MyApplication.map for this post id,
        // then the post's thumbnail or image lists, then only an image count. With none of these,
        // the grid is hidden.
        if (MyApplication.map.containsKey(getItem(position).getId())) {
            String url = (MyApplication.map.get(getItem(position).getId()).getCode());
            // The stored code is a comma-separated list whose pieces are trimmed, with empty ones
            // dropped. So " a.jpg, ,b.jpg" gives [a.jpg, b.jpg], which is passed as both URL
            // lists.
            String[] arrUrl = url.split(",");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < arrUrl.length; i++) {
                if (arrUrl[i].trim().length() > 0) {
                    urls.add(arrUrl[i].trim());
                }
            }
            PictureGridUtils.showAdaptiveGrid(fragment.getActivity(), imageList, urls, urls, R.drawable.default_big);
        } else if ((getItem(position).getThumbnailFileUrlList() != null && getItem(position).getThumbnailFileUrlList().size() > 0)
                || (getItem(position).getImageList() != null && getItem(position).getImageList().size() > 0)) {
            imageList.setVisibility(View.VISIBLE);
            PictureGridUtils.bindImageList(getItem(position).getId(), fragment.getActivity(), imageList,
                    getItem(position).getImageList(), getItem(position).getThumbnailFileUrlList(), 0, R.drawable.default_big, 2);
        } else if (getItem(position).getImageNum() > 0) {
            // Only the image count is known here, so the grid gets a list of imageNum identical
            // strings.
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < getItem(position).getImageNum(); i++) {
                urls.add("错误图片地址");
            }
            PictureGridUtils.showAdaptiveGrid(fragment.getActivity(), imageList, urls, urls, R.drawable.default_big);
            imageList.setVisibility(View.VISIBLE);
        } else {
            imageList.setVisibility(View.GONE);
        }

        // The touch listener turns a short tap on the images into opening this post's detail
        // screen.
        imageList.setOnTouchListener(new ImageListTouchListener(this, position));

        viewHolder.setText(R.id.study_circle_item_like, ""
                + getItem(position).getApproveCount());
        viewHolder.setText(R.id.study_circle_item_comment, ""
                + getItem(position).getCommentCount());
        // Icon and color follow the approved flag, using the same drawables and colors
        // ApproveClickListener sets when toggling, so a rebind matches what a click showed.
        if (getItem(position).isAlreadyApproveQuestion()) {
            Drawable drawable = fragment.getResources().getDrawable(
                    R.drawable.icon_study_circle_like_select);
            approveTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
            approveTv.setTextColor(fragment.getResources().getColor(R.color.color_d82d4b));
        } else {
            Drawable drawable = fragment.getResources().getDrawable(
                    R.drawable.icon_study_circle_like_normal);
            approveTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
            approveTv.setTextColor(fragment.getResources().getColor(R.color.gray_800));
        }

        approveTv.setOnClickListener(new ApproveClickListener(this, position, approveTv));
    }

    @Override
    public Observable<List<Post>> loadPage(int page, int size) {
        // Page numbers below 1 are raised to 1, so page 0 and page 1 both fetch the first page;
        // the repository takes size before page.
        int ppPage = page < 1 ? 1 : page;
        return TrendRepository.getInstance()
                .getTrendListBySource(size, ppPage, fragment.sourceId)
                .doOnNext(new RefreshResetConsumer(this));
    }

}
