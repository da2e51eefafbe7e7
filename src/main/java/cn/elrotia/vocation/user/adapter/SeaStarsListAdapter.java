/*
 * Shows one user's sea-star posts as a paged RecyclerView list on top of BaseListAdapter2, binding
 * each post's topic tag, author line, avatar, images, text and like count, and routing taps to
 * topic, detail and list screens. Two checks steer the rest: whether userId is the logged-in
 * account, and whether the `items` list given at construction is empty. Together they choose the
 * header, the follow button, the loading text and the flag sent to TrendRepository. loadPage
 * fetches pages and notifies loadListener for each page. Like taps change the Post and the view at
 * once and send a request whose onNext does nothing.
 */
package cn.elrotia.vocation.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.seastars.SeaStarsDetailActivity;
import cn.elrotia.vocation.seastars.SeaStartsActivity;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.follow.OnClubActionListener;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 用户海星圈列表适配器
 */
public class SeaStarsListAdapter extends BaseListAdapter2<Post> {

    /**
     * Used for strings, resources and starting screens; onBindItem casts it to Activity, so it
     * must be an Activity or binding a row throws ClassCastException.
     */
    private Context context;
    /**
     * Receives follow-button taps only when a post's follow status is 2; while it is null those
     * taps do nothing.
     */
    private OnClubActionListener followListener;
    /**
     * Called from loadPage once for each page the repository emits; null skips the call.
     */
    private OnDataChangedListener loadListener;
    /**
     * Id of the user whose posts are listed; compared with the logged-in account id and with each
     * post's author id, and passed to the repository.
     */
    private String userId;
    /**
     * Only checked for emptiness, to choose the header, follow button, loading text and repository
     * flag. Rows themselves come from getItem and getData.
     */
    List<Post> items;
    /**
     * One pair shared by the image-list touch listeners of all rows: ACTION_DOWN writes it and
     * ACTION_UP in the same gesture reads it back.
     */
    private float touchDownX = 0f, touchDownY = 0f;

    /**
     * The row layout passed to super is used for every post row.
     */
    public SeaStarsListAdapter(Context context, String userId, List<Post> items) {
        super(R.layout.item_user_sea_starts_list);
        this.context = context;
        this.userId = userId;
        this.items = items;
    }

    /**
     * 取消点赞
     */
    private void cancelApprove(String id) {
        // Builds the same resourceType 1 / moduleType 6 reference as approve, so a like and its
        // cancellation point at the same resource.
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 6;
        // Nothing waits for the reply; the caller has already switched the icon, color and count
        // before the request finishes.
        CommonApiHelper.getInstance().cancelCommentHand(resourceRef).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * 点赞
     */
    private void approve(String id) {
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 6;
        // Like cancelApprove, the result is ignored and the view is updated by the caller without
        // waiting.
        CommonApiHelper.getInstance().commentHand(resourceRef).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onNext(String o) {
            }
        });
    }

    @Override
    public int getHeaderCount() {
        // On the viewer's own profile there is never a header, whatever the list holds.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            return 0;
        }
        // For another user's profile, one header row appears only when items is null or empty; a
        // non-empty list gives 0.
        if (items != null && items.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        // Repeats the conditions of getHeaderCount, so the empty-top layout is used exactly when a
        // header row exists.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            return super.getHeaderLayoutId(viewType);
        } else {
            if (items != null && items.size() > 0) {
                return super.getHeaderLayoutId(viewType);
            } else {
                return R.layout.adapter_item_empty_top;
            }
        }
    }

    public void setFollowListener(OnClubActionListener followListener) {
        this.followListener = followListener;
    }

    public void setLoadListener(OnDataChangedListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEnd) {
        super.onBindEmptyView(holder, isEnd);
        // Fills the empty-state texts; the jump button opens the sea-star list only after the
        // login and network check passes.
        holder.setText(R.id.empty_title, context.getApplicationContext().getString(R.string.user_empty_sea_start_info));
        holder.setText(R.id.empty_jump, context.getApplicationContext().getString(R.string.user_empty_sea_starts));
        holder.setOnClickListener(R.id.empty_jump, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                SeaStartsActivity.start(context);
            }
        });
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        // Runs only when items is empty, which is the one case where getHeaderCount reports a
        // header, and then also shows the recommendation block.
        if (items == null || items.size() <= 0) {
            holder.setText(R.id.empty_title, context.getString(R.string.user_empty_sea_start_info_1));
            holder.setVisible(R.id.bottom_recommend, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(final ListViewHolder<Post> holder, final int position) {
        if (getItem(position).isHot()) {
            holder.setVisible(R.id.hot_iv, true);
        } else {
            holder.setVisible(R.id.hot_iv, false);
        }
        TextView lableNameTv = holder.getView(R.id.lable_name_tv);
        // INVISIBLE rather than GONE keeps the tag's space, so rows without a topic keep the same
        // layout.
        if (StringUtils.isEmpty(getItem(position).getTopicName())) {
            lableNameTv.setVisibility(View.INVISIBLE);
        } else {
            lableNameTv.setVisibility(View.VISIBLE);
            // Names longer than 10 characters are cut: a 12-character name shows its first 10
            // characters plus "...", while a 10-character name is shown unchanged.
            lableNameTv.setText(getItem(position).getTopicName().length() > 10 ? getItem(position).getTopicName().substring(0,10) + "..." : getItem(position).getTopicName());
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.getView(R.id.study_circle_item_layout).getLayoutParams();
        // Position 2 gets an 8dp top margin and every other position 12dp; top_view is hidden in
        // both branches.
        if (position == 2) { //dp8
            holder.setVisible(R.id.top_view, false);
            layoutParams.topMargin = (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_8);
        } else { //dp12
            holder.setVisible(R.id.top_view, false);
            layoutParams.topMargin = (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_12);
        }
        ConstraintLayout itemLayout = holder.getView(R.id.study_circle_item_layout);
        // Setting the mutated params back on the view is what makes the new margin take effect.
        itemLayout.setLayoutParams(layoutParams);

        // Relative time, four spaces, then the school; a null school becomes an empty string so
        // "null" is never shown.
        holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(getItem(position).getCreateTime()) + "    " + (getItem(position).getCreateSchool() == null ? "" : getItem(position).getCreateSchool()));
        // String.valueOf turns a null avatar into the text "null" before it reaches the loader.
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).getAvatar()), (ImageView) holder.getView(R.id.study_circle_item_avatar));
        // The avatar click is bound only when the author differs from the profile user, so tapping
        // avatars on a user's own posts does not reopen that profile.
        if (getItem(position) != null && !TextUtils.equals(userId, getItem(position).getCreateUid())) {
            UserViewHelper.getInstance().bindClickIfDifferent(context, userId, getItem(position).getCreateUid(), (ImageView) holder.getView(R.id.study_circle_item_avatar));
        }
        TextView user_attention = holder.getView(R.id.user_attention);
        if (user_attention != null) {
            // The follow button is hidden whenever items has entries; it shows, with its current
            // follow state, only when items is empty.
            if (items != null && items.size() > 0) {
                user_attention.setVisibility(View.GONE);
            } else {
                user_attention.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().setFollowButtonState(context,  getItem(position).getFollowStatus(), getItem(position).getCreateUid(), user_attention, true);
                bindFollowButton(user_attention, getItem(position).getCreateUid(), position);
            }
        }

        TextView tvPraiseNum = holder.getView(R.id.study_circle_item_like);
        holder.setText(R.id.study_circle_item_name, getItem(position).getCreateNickName());
        ExpandTextViewLin3 contentLin3 = holder.getView(R.id.study_circle_item_content);
        ExpandTextViewLin6 contentLin6 = holder.getView(R.id.study_circle_item_content_6);

        holder.getView(R.id.lable_name_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // The post is looked up again at click time through the captured position.
                SeaStartsTopicDetailActivity.startActivity(context, getItem(position).getTopicId());
            }
        });

        RecyclerView imgListView = holder.getView(R.id.img_list);
        // The return value of the image binding decides which text view is used: true selects the
        // 3-line view and false the 6-line view.
        boolean lin3 = PictureGridUtils.bindImageList(getItem(position).getId(), (Activity) context, imgListView, getItem(position).getImageList(), getItem(position).getThumbnailFileUrlList(), getItem(position).getImageNum(), R.drawable.default_big, 2);
        // trim is called here before bindContent checks for emptiness, so getContent must not
        // return null.
        bindContent(getItem(position).getContent().trim(), contentLin3, contentLin6, lin3);

        //点击图片列表进入详情
        imgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() != 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The login check happens on release; if it fails the tap is dropped and
                        // the event is still not consumed.
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                            return false;
                        }
                        float moveDistanceX = touchDownX - event.getX();
                        float moveDistanceY = touchDownY - event.getY();
                        if (view.getId() != 0) {
                            // Movement of 5 px or less on both axes counts as a tap: down at
                            // (100,200), up at (103,196) gives -3 and 4 and opens the detail with
                            // request code 1000, while up at (110,200) gives -10 and is treated as
                            // a scroll.
                            if (Math.abs(moveDistanceX) <= 5f && Math.abs(moveDistanceY) <= 5f) {
                                SeaStarsDetailActivity.start(context, getItem(position).getId(), 1000);
                            }
                        }
                    }
                }
                return false;
            }
        });

        holder.setText(R.id.study_circle_item_like, "" + NumberFormatUtil.formatCount(getItem(position).getApproveCount()));
        holder.setText(R.id.study_circle_item_comment, "" + NumberFormatUtil.formatCount(getItem(position).getCommentCount()));
        // Liked posts show the filled icon in color_d82d4b; the others show the outline icon in
        // gray_a200, the same pairs the click handler switches between.
        if (getItem(position).isAlreadyApproveQuestion()) {
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(
                    context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default),
                    null, null, null);
            tvPraiseNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(
                    context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new),
                    null, null, null);
            tvPraiseNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
        }
        tvPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // Toggles the state on the Post itself, so a later rebind shows the same result: a
                // liked post with 9 likes becomes unliked with 8, and tapping again gives liked
                // with 9.
                if (getItem(position).isAlreadyApproveQuestion()) {
                    cancelApprove(getItem(position).getId());
                    tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(
                            context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new),
                            null, null, null);
                    getItem(position).setAlreadyApproveQuestion(false);
                    getItem(position).setApproveCount(getItem(position).getApproveCount() - 1);
                    tvPraiseNum.setText(NumberFormatUtil.formatCount(getItem(position).getApproveCount()));
                    tvPraiseNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    approve(getItem(position).getId());
                    tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(
                            context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default),
                            null, null, null);
                    getItem(position).setAlreadyApproveQuestion(true);
                    getItem(position).setApproveCount(getItem(position).getApproveCount() + 1);
                    tvPraiseNum.setText(NumberFormatUtil.formatCount(getItem(position).getApproveCount()));
                    tvPraiseNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
                }
            }
        });
    }

    /**
     * 绑定关注按钮点击
     */
    private void bindFollowButton(TextView followBtn, String userId, int position) {
        // A row layout without the follow button is skipped.
        if (followBtn == null) {
            return;
        }
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item when the tap happens rather than when the row was bound.
                if (getItem(position) == null) {
                    return;
                }
                // Status 2 is handed to followListener with the position, the status and the
                // author id; here userId is the parameter holding the post's author, not the
                // profile field. Any other status opens the post detail after the login check.
                if (getItem(position).getFollowStatus() == 2) {
                    if (followListener != null && getItem(position) != null) {
                        followListener.onAction(position, getItem(position).getFollowStatus(), userId);
                    }
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    SeaStarsDetailActivity.start(context, getItem(position).getId(), 1000);
                }
            }
        });
    }

    /**
     * 内容
     */
    private void bindContent(String content, ExpandTextViewLin3 contentLin3, ExpandTextViewLin6 contentLin6, boolean lin3) {
        // Empty content hides both text views; otherwise exactly one of them is visible, chosen by
        // lin3.
        if (TextUtils.isEmpty(content)) {
            contentLin3.setVisibility(View.GONE);
            contentLin6.setVisibility(View.GONE);
        } else {
            if (lin3) {
                contentLin3.setVisibility(View.VISIBLE);
                contentLin6.setVisibility(View.GONE);
                contentLin3.setContent(content.trim(), false, false, null);
            } else {
                contentLin3.setVisibility(View.GONE);
                contentLin6.setVisibility(View.VISIBLE);
                contentLin6.setContent(content.trim(), false, false, null);
            }
        }
    }


    @Override
    public int getFooterLayoutId() {
        // The same footer layout is used in every state.
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindLoadingView(ListViewHolder holder) {
        super.onBindLoadingView(holder);
        // Loading text depends on the constructor list, not on loaded data: a non-empty items
        // shows "load more", an empty one "no more".
        if (items != null && items.size() > 0) {
            holder.setText(R.id.study_circle_loadmore_tv, context.getApplicationContext().getString(R.string.recycler_to_load_more));
        } else {
            holder.setText(R.id.study_circle_loadmore_tv, context.getApplicationContext().getString(R.string.list_no_more));
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);

        // Counts loaded rows: with 5 or more, tv_content shows "no more" and tv_content_2 is
        // hidden; with 4 or fewer, tv_content is blanked and hidden and tv_content_2 is shown.
        if (getData().size() >= 5) {
            holder.setText(R.id.tv_content, context.getApplicationContext().getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
            holder.setVisible(R.id.tv_content_2, false);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
            holder.setVisible(R.id.tv_content_2, true);
        }
    }

    @Override
    public Observable<List<Post>> loadPage(int offset, int limit) {
        // Offsets below 1 are raised to 1, so a request for offset 0 fetches page 1.
        if (offset < 1) {
            offset = 1;
        }
        // The repository takes limit before offset; the last argument is true only when the
        // constructor list has entries.
        return TrendRepository.getInstance().getMergedTrendList(limit, offset, userId, items != null && items.size() > 0).doOnNext(new Consumer<List<Post>>() {
            @Override
            public void accept(List<Post> items) throws Exception {
                if (loadListener != null) {
                    loadListener.onDataChanged();
                }
            }
        });
    }

    @Override
    public int getEmptyLayoutId(boolean isCandidate) {
        // One empty layout, whatever isCandidate is.
        return R.layout.adapter_user_empty;
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        // One loading layout for the first and later pages alike.
        return R.layout.layout_study_circle_loading;
    }
}
