/*
 * Drives the paged post list of the detail screen and its two headers. Pages come from
 * MasterMatrixApi by the activity's industryId, and each page also clears the activity's
 * refreshing flag through RefreshConsumer. Binding header 0 or header 1 hands its views to fields
 * of the activity and then starts that header's network load, so the activity fills them when the
 * data arrives. Each post row shows its text, label, avatar, an image grid and like and comment
 * counts, and attaches listeners that read the activity's shared state.
 */
package cn.elrotia.vocation.masterMatrix;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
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
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixApi;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

class DetailsAdapter extends BaseListAdapter2<ForumPost> {

    final MasterMatrixDetailsNewActivity activity;
    DetailsAdapter(MasterMatrixDetailsNewActivity activity, int layoutResId) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    /**
     * Header 0 holds the label, introduction, background and teacher avatars, and header 1 holds
     * the sub-label cards. Any further index uses head_master_matrix_no_view.
     */
    @Override
    public int getHeaderLayoutId(int index) {
        switch (index) {
            case 0:
                return R.layout.head_master_matrix_detail_view;
            case 1:
                return R.layout.head_master_matrix_detail_view_1;
            default:
                return R.layout.head_master_matrix_no_view;
        }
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
    public int getEmptyLayoutId(boolean networkError) {
        return R.layout.layout_master_matrix_empty;
    }

    /**
     * The base class binds first. The image margin, picture and message are then replaced, so
     * these values win over whatever the base set.
     */
    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean networkError) {
        //通过父类将用户控制权交给开发者
        super.onBindEmptyView(holder, networkError);
        ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
        ConstraintLayout.LayoutParams lay = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lay.topMargin = (int) activity.getResources().getDimension(R.dimen.dp_40);
        imageView.setLayoutParams(lay);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_my_msg_empty));
        TextView tv = (TextView) holder.getView(R.id.study_circle_empty_tv);
        tv.setText(activity.getString(R.string.study_circle_empty_comment_detail));
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int index) {
        // The view fields must be assigned before the load calls, because the responses write into
        // them on the main thread.
        switch (index) {
            case 0:
                activity.backgroundImageView = (ImageView) holder.getView(R.id.image);
                activity.lableNameTv = (TextView) holder.getView(R.id.lable_name_tv);
                activity.lableContentTv = (TextView) holder.getView(R.id.lable_content_tv);
                activity.headRecyclerView = (RecyclerView) holder.getView(R.id.head_recycler);
                // 更多详情
                View more = holder.getView(R.id.more_bull);
                // The more button and the more row both open the full teacher list. They differ
                // only in which view supplies the Context.
                more.setOnClickListener(new MoreBullClickListener(this, holder));
                View biLiLayout = holder.getView(R.id.more_ll);
                biLiLayout.setOnClickListener(new MoreClickListener(this));
                activity.loadDetailHeader();
                break;
            case 1:
                activity.topRecyclerView = (RecyclerView) holder.getView(R.id.top_recycler_view);
                activity.loadSonLabels();
                break;
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        //super只是将footer的普通界面提供出来，方便开发者取TextView等控件，自定义控件的则需要开发者自己来，在此进行查找
        if (activity.adapter.getData().size() <4){
            holder.setText(R.id.tv_content,"");
            holder.setVisible(R.id.tv_content, false);
        }else {
            holder.setText(R.id.tv_content,activity.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        }

    }

    @Override
    @SuppressLint("CheckResult")
    public Observable<List<ForumPost>> loadPage(int pageIndex, int pageSize) {
        // Page numbers below 1 are raised to 1, so a zero-based first call asks the API for page
        // 1.
        pageIndex = pageIndex < 1 ? 1 : pageIndex;
        // doOnNext only clears the refreshing flag as each page passes through. The list itself
        // goes on unchanged to the base adapter.
        return
                MasterMatrixApi.getInstance().getPostList(pageSize, pageIndex, activity.industryId)
                        .doOnNext(new RefreshConsumer(this));
    }

    @Override
    public void onBindItem(final ListViewHolder<ForumPost> holder, final int p) {
        /* 每一个条目的布局 */
        ConstraintLayout layoutBody = (ConstraintLayout) (holder.getView(R.id.study_circle_item_layout_body));
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutBody.getLayoutParams();
        // Both branches set the margin because rows are recycled; otherwise a row that once showed
        // position 5 with 20 px would keep that margin at position 2. Positions 0 to 3 get 0, and
        // later ones get 20 px.
        if (p > 3) {
            lp.topMargin = 20;
            layoutBody.setLayoutParams(lp);
        } else {
            lp.topMargin = 0;
            layoutBody.setLayoutParams(lp);
        }

        /* 精华图片 */
        ImageView essenceImage = (ImageView) (holder.getView(R.id.essence_img));
        /* 标签名称 */
        TextView labelTextView = (TextView) (holder.getView(R.id.lable_name_tv));
        labelTextView.setOnClickListener(new LabelClickListener(this));
        /* 主体内容 */
        ExpandTextView mExpandableTextView = (ExpandTextView) holder.getView(R.id.study_circle_item_content);
        String content = getItem(p).content.trim();
        boolean isExpand = false;
        mExpandableTextView.setContent(content, isExpand, false, null);
        if (getItem(p).lableName != null) {
            // Names longer than 10 characters are cut: the 12-character name abcdefghijkl becomes
            // #abcdefghij...#.
            labelTextView.setText("#" + (getItem(p).lableName.length() > 10 ? getItem(p).lableName.substring(0, 10) + "..." : getItem(p).lableName) + "#");
        }
        if (getItem(p).essence) {
            essenceImage.setVisibility(View.VISIBLE);
        } else {
            essenceImage.setVisibility(View.GONE);
        }
        String avatarUrl = getItem(p).avatarUrl;
        // With no avatar URL, the creator's uid is passed instead, and whatever
        // loadAvatarOrDefault returns is written back into avatarUrl. Later binds of this post
        // then take the else branch whenever that value is non-empty.
        if (TextUtils.isEmpty(avatarUrl)) {
            getItem(p).avatarUrl = UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(p).createUid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
        } else {
            UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(p).avatarUrl), (ImageView) holder.getView(R.id.study_circle_item_avatar));
        }
        TextView likeTextView = (TextView) (holder.getView(R.id.study_circle_item_like));
        holder.setText(R.id.study_circle_item_name, getItem(p).createNickName);
        holder.setText(R.id.study_circle_item_content, getItem(p).content);
        //====================================================图片部分=========================================
        RecyclerView imgRv = (RecyclerView) holder.getView(R.id.img_list);
        // Taps on the image grid are handled by ImageListTouchListener, which opens the post for
        // this position.
        imgRv.setOnTouchListener(new ImageListTouchListener(this, p));
        // An entry in MyApplication.map for this post id takes priority over the server lists. Its
        // code is split on commas, each part is trimmed and blanks are dropped, so "a, ,b" yields
        // [a, b], used as both the full and the thumbnail list.
        if (MyApplication.map.containsKey(getItem(p).id)) {
            String[] pp = MyApplication.map.get(getItem(p).id).getCode().split(",");
            List<String> iList = new ArrayList<>();
            for (int i = 0; i < pp.length; i++) {
                if (pp[i].trim().length() > 0) {
                    iList.add(pp[i].trim());
                }
            }

            PictureGridUtils.bindImageList(getItem(p).id, activity, imgRv,
                    iList, iList,
                    getItem(p).imageNum == null ? 0 : getItem(p).imageNum,
                    R.drawable.default_mini, 3);
        } else {
            if (getItem(p).imageNum != null && getItem(p).imageNum > 0) {
                // When the server reports images but sends no thumbnails, a list of imageNum
                // copies of one fixed string is passed for both lists, so the grid is still given
                // imageNum entries.
                if (getItem(p).thumbnailFileUrlList == null || getItem(p).thumbnailFileUrlList.size() == 0) {
                    List<String> iLost = new ArrayList<>();
                    for (int i = 0; i < getItem(p).imageNum; i++) {
                        iLost.add("错误图片地址");
                    }
                    PictureGridUtils.bindImageList(getItem(p).id, activity, imgRv,
                            iLost, iLost,
                            getItem(p).imageNum == null ? 0 : getItem(p).imageNum,
                            R.drawable.default_mini, 3);
                } else {
                    PictureGridUtils.bindImageList(getItem(p).id, activity, imgRv,
                            getItem(p).imageList, getItem(p).thumbnailFileUrlList,
                            getItem(p).imageNum == null ? 0 : getItem(p).imageNum,
                            R.drawable.default_mini, 3);
                }
            } else {
                // A post with no images at all has its grid hidden.
                imgRv.setVisibility(View.GONE);
            }

        }
        holder.setText(R.id.study_circle_item_like, "" + getItem(p).approveCount);
        // A null comment count is shown as 0.
        if (getItem(p).commentCount != null) {
            holder.setText(R.id.study_circle_item_comment, "" + getItem(p).commentCount);
        } else {
            holder.setText(R.id.study_circle_item_comment, "0");
        }
        // Only an explicit true counts as liked; null and false both get the unliked icon and gray
        // text.
        if (getItem(p).alreadyApproveQuestion != null && getItem(p).alreadyApproveQuestion) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_like_default);
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            likeTextView.setTextColor(activity.getResources().getColor(R.color.find_image));
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_like_default_new);
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            likeTextView.setTextColor(activity.getResources().getColor(R.color.gray_800));
        }
        // The listener is built fresh on every bind, with the current position and like view.
        likeTextView.setOnClickListener(new DetailsLikeClickListener(this, p, likeTextView));
    }
}
