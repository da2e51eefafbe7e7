/*
 * Shows a user's club page as a paged list of Feed posts, fetched through loadPage from
 * AssociationRepository by userId. When the clubs list is non-empty, two header rows sit above the
 * posts, and the first hosts a horizontal nested club list. The empty view, header count and
 * header layouts all depend on that same clubs field. Post rows wire like toggles that update the
 * local Feed at once and then fire a request, plus an image-grid touch listener that treats a
 * short press as a tap to open the post. Every navigation first passes
 * LoginUtils.ensureLoggedInAndOnline.
 */
package cn.elrotia.vocation.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.association.AssociationHomeActivity;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.ClubUserJoinListActivity;
import cn.elrotia.vocation.association.member.AssociationSearchAdapter;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.follow.OnLoadListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 用户主页 - 俱乐部
 */
public class UserClubListAdapter extends BaseListAdapter2<Feed> {
    /**
     * Passed to the nested club adapter and to the "more" screen, and used as the query key in
     * loadPage.
     */
    private String userId;
    /**
     * Null until header 0 is first bound, then created once and reused so later binds only refresh
     * its data.
     */
    private AssociationSearchAdapter clubAdapter;
    /**
     * Null or empty means zero headers and the "no clubs" empty view; a non-empty list means two
     * headers and the nested club strip.
     */
    private List<AssociationItem> clubs;
    /**
     * One pair of fields shared by every row's image-list listener, so an ACTION_UP is compared
     * against the most recent ACTION_DOWN on any row.
     */
    private float downX = 0, downY = 0;//按下时的坐标
    /**
     * Cast to Activity when image grids are bound, so this must be an Activity context.
     */
    private Context context;

    /**
     * The item layout goes to the base class; clubs may be null, which gives no headers.
     */
    public UserClubListAdapter(Context context, String userId, List<AssociationItem> clubs) {
        super(R.layout.item_user_club_show);
        this.context = context;
        this.userId = userId;
        this.clubs = clubs;
    }

    /**
     * Sends deleteRecord for the post id with an empty onNext; the caller has already updated the
     * row, so the result is not used.
     */
    private void cancelLike(String id) {
        AssociationRepository.getInstance().deleteRecord(id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * On later calls with an adapter already built it only pushes the current clubs and redraws;
     * the first call sets spacing, layout manager, adapter and click handling.
     */
    private void initTopRecycler(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        if (clubAdapter != null) {
            clubAdapter.setData(clubs);
            clubAdapter.notifyDataSetChanged();
            return;
        }
        // Spacing is added only if index 0 holds no decoration, so rebinding the same header view
        // does not stack extra gaps.
        if (recyclerView.getItemDecorationCount() > 0) {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new SpaceItemDecoration((int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10), 1, (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10)));
            }
        } else {
            recyclerView.addItemDecoration(new SpaceItemDecoration((int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10), 1, (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10)));
        }
        clubAdapter = new AssociationSearchAdapter(context, userId);
        // Horizontal, non-reversed layout, so the clubs scroll sideways inside the header.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        clubAdapter.bindRecyclerView(recyclerView, false);
        // Paging is off because the whole clubs list is handed over at once.
        clubAdapter.setLoadMoreEnabled(false);
        clubAdapter.setData(clubs);
        clubAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(final View v, final int position) {
                if (clubAdapter != null) {
                    // Without login or network the click returns early and nothing opens.
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
                    AssociationItem associationItem = clubAdapter.getItem(position);
                    AssociationDetailActivity.startActivity(context, associationItem.id);
                }
            }
        });

    }

    @Override
    public int getEmptyLayoutId(boolean isEmpty) {
        return R.layout.adapter_user_empty;
    }

    /**
     * Returns 2 only when clubs has entries, else 0; for example three clubs give header positions
     * 0 and 1, and the posts start after them.
     */
    @Override
    public int getHeaderCount() {
        if (clubs != null && clubs.size() > 0)
            return 2;
        else
            return 0;
    }

    @Override
    public int getHeaderLayoutId(int position) {
        if (clubs != null && clubs.size() > 0) {
            // Position 0 gets the title layout that contains the nested recycler; any other header
            // position gets the second layout.
            if (position == 0) {
                return R.layout.head_list_view;
            } else {
                return R.layout.head_master_matrix_no_view;
            }
        } else {
            // With no clubs there should be no headers, so this only falls back to the base
            // default.
            return super.getHeaderLayoutId(0);
        }
    }


    /**
     * Told the page number each time a page of posts arrives in loadPage.
     */
    private OnLoadListener callback;

    public void setCallback(OnLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.layout_study_circle_loading;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    /**
     * With clubs present, the empty view only reports that there are no posts and hides the image
     * and button; with no clubs it shows the image and a button leading to the club home screen.
     */
    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
        super.onBindEmptyView(holder, isEmpty);
        if (clubs != null && clubs.size() > 0) {
            holder.setVisible(R.id.empty_img, false);
            holder.setVisible(R.id.empty_jump, false);
            holder.setText(R.id.empty_title, context.getApplicationContext().getString(R.string.user_empty_club_style));
        } else {
            holder.setVisible(R.id.empty_img, true);
            holder.setVisible(R.id.empty_jump, true);
            holder.setImageResource(R.id.empty_img, R.mipmap.ic_club_empty);
            holder.setText(R.id.empty_title, context.getApplicationContext().getString(R.string.user_empty_club_info));
            holder.setText(R.id.empty_jump, context.getApplicationContext().getString(R.string.user_empty_club));
            holder.setOnClickListener(R.id.empty_jump, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
                    AssociationHomeActivity.startActivity(context);
                }
            });
        }
    }

    /**
     * Nothing is redrawn here; the new list reaches headers, empty view and the nested adapter on
     * their next bind.
     */
    public void setClubs(List<AssociationItem> clubs) {
        this.clubs = clubs;
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        super.onBindHeader(holder, position);
        if (clubs != null && clubs.size() > 0) {
            if (position == 0) {
                holder.setText(R.id.text, context.getApplicationContext().getString(R.string.association_has_join_1));
                // "More" shows only past four clubs: five clubs show it, four hide it.
                if (clubs.size() <= 4) {
                    holder.setVisible(R.id.more, false);
                } else {
                    holder.setVisible(R.id.more, true);
                }
                holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
                        ClubUserJoinListActivity.startActivity(context, userId);
                    }
                });
                RecyclerView recyclerViewTop = (RecyclerView) holder.getView(R.id.top_recycler_view);
                // Runs on every bind of header 0, building the nested list once and refreshing it
                // afterwards.
                initTopRecycler(recyclerViewTop);
            }
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // Five or more loaded posts show the "no more" text; fewer, such as three, clear and hide
        // it and show the second footer view instead.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(ListViewHolder<Feed> holder, final int position) {
        final Feed item = getItem(position);
        if (item.hot) {
            holder.setVisible(R.id.hot_iv, true);
        } else {
            holder.setVisible(R.id.hot_iv, false);
        }
        // The top margin and hidden top_view are set on every bind, so every row gets the same
        // spacing regardless of what a recycled view held.
        ConstraintLayout relativeLayout = (ConstraintLayout) holder.getView(R.id.item_layout);
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) relativeLayout.getLayoutParams();//取控件当前的布局参数
        holder.setVisible(R.id.top_view, false);
        linearParams.topMargin = (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_12);
        relativeLayout.setLayoutParams(linearParams);

        TextView indentity = (TextView) holder.getView(R.id.item_indentity);
        // Jurisdiction 1 and 2 each get their own label and background colour; any other value
        // hides the badge.
        if (item.jurisdiction == 1 || item.jurisdiction == 2) {
            indentity.setVisibility(View.VISIBLE);
            if (item.jurisdiction == 1) {
                indentity.setText(context.getApplicationContext().getString(R.string.association_department_7));
                indentity.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
            } else {
                indentity.setText(context.getApplicationContext().getString(R.string.association_department_8));
                indentity.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
            }
        } else {
            indentity.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.position)){
            holder.setText(R.id.position_tv, item.position);
            holder.setVisible(R.id.position_tv, true);
        }else{
            holder.setVisible(R.id.position_tv, false);
        }
        ImageView gender = (ImageView) holder.getView(R.id.item_gender);
        // Sex 1 shows the male icon; every other value, including 0, shows the female icon.
        gender.setImageResource(item.sex == 1 ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), item.avatar, (ImageView) holder.getView(R.id.item_avatar));
        final TextView like = (TextView) holder.getView(R.id.study_circle_item_like);
        holder.setText(R.id.item_name, item.realName);
        final ExpandTextViewLin3 contentLin3 = (ExpandTextViewLin3) holder.getView(R.id.item_content);
        final ExpandTextViewLin6 contentLin6 = (ExpandTextViewLin6) holder.getView(R.id.item_content_6);
        final RecyclerView imageList = (RecyclerView) holder.getView(R.id.img_list);
        final TextView fromClub = (TextView) holder.getView(R.id.item_from_club);
        LinearLayout nameLayout = (LinearLayout) holder.getView(R.id.item_name_body);
        LinearLayout fromClubLayout = (LinearLayout) holder.getView(R.id.item_from_club_body);
        if (!TextUtils.isEmpty(item.name)) {
            holder.setVisible(R.id.item_from_club_body, true);
            fromClub.setText(item.name);
        } else {
            holder.setVisible(R.id.item_from_club_body, false);
        }
        // The club row and the name row both open club detail, and only when clubId is non-empty;
        // otherwise the click does nothing.
        fromClubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.clubId)) {
                    AssociationDetailActivity.startActivity(context, item.clubId);
                }
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.clubId)) {
                    AssociationDetailActivity.startActivity(context, item.clubId);
                }
            }
        });
        // Returns whether the post holds a video, which then picks between the three-line and
        // six-line text views.
        boolean hasVideo = PictureGridUtils.bindImageList(item.id, (Activity) context, imageList, item.imageList, item.thumbnailFileUrlList, item.imageNum, R.drawable.default_big, 2);
        // Trimming here requires item.content to be non-null.
        bindContent(item.content.trim(), contentLin3, contentLin6, hasVideo);
        // Counts go through NumberFormatUtil; the empty-string prefix makes the argument a String.
        holder.setText(R.id.study_circle_item_like, "" + NumberFormatUtil.formatCount(getItem(position).approveCount));
        holder.setText(R.id.study_circle_item_comment, "" + NumberFormatUtil.formatCount(getItem(position).commentCount));
        // A true flag means the post is already liked, shown with the liked icon and red text.
        if (getItem(position).flag) {
            like.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
            like.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            like.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
            like.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
        }
        bindLikeClick(like, position);
        bindTouchListener(imageList, position);
    }

    /**
     * Empty text hides both views; with a video the three-line view is used, otherwise the
     * six-line one; for example "hi" with no video shows only contentLin6.
     */
    private void bindContent(String content, ExpandTextViewLin3 contentLin3, ExpandTextViewLin6 contentLin6, boolean hasVideo) {
        if (TextUtils.isEmpty(content)) {
            contentLin3.setVisibility(View.GONE);
            contentLin6.setVisibility(View.GONE);
        } else {
            if (hasVideo) {
                contentLin3.setVisibility(View.VISIBLE);
                contentLin6.setVisibility(View.GONE);
                contentLin3.setContent(content.trim(), false,false,null);
            } else {
                contentLin3.setVisibility(View.GONE);
                contentLin6.setVisibility(View.VISIBLE);
                contentLin6.setContent(content.trim(), false,false,null);
            }
        }
    }

    /**
     * The request is sent first, then flag and approveCount change on the Feed and the view
     * updates without waiting for the reply. For example, a liked post at 10 becomes 9 and unliked
     * after a tap. Because the Feed itself changes, later rebinds keep the new state.
     */
    private void bindLikeClick(final TextView like, final int position) {
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
                if (getItem(position).flag) {
                    cancelLike(getItem(position).id);
                    like.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    getItem(position).flag = false;
                    getItem(position).approveCount = getItem(position).approveCount - 1;
                    like.setText(NumberFormatUtil.formatCount(getItem(position).approveCount));
                    like.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
                    addLike(getItem(position).id);
                    like.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    getItem(position).flag = true;
                    getItem(position).approveCount = getItem(position).approveCount + 1;
                    like.setText(NumberFormatUtil.formatCount(getItem(position).approveCount));
                    like.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
                }
            }
        });
    }

    /**
     * A press counts as a tap only if the finger moves at most 5 px on each axis between down and
     * up. For example, down (100,50) and up (103,52) opens the post detail, while up (120,50) does
     * not. The listener always returns false so the RecyclerView still gets the events for
     * scrolling.
     */
    private void bindTouchListener(RecyclerView recyclerView, final int position) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Views with id 0 are ignored entirely.
                if (v.getId() != 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {  //取得按下时的坐标
                        downX = event.getX();
                        downY = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {  //取得抬起时的坐标，比较并调用OnClick
                        // Without login or network the gesture stops here and the detail screen is
                        // not opened.
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) return false;// 登录后可操作
                        if (v.getId() != 0 && Math.abs(downX - event.getX()) <= 5 && Math.abs(downY - event.getY()) <= 5) {
                            // Opens the post by its id with the fixed arguments 1000 and true.
                            ClubStyleDetailActivity.start(context, getItem(position).id, 1000, true);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * A page below 1 is raised to 1, so 0 and -3 both request page 1. Posts for userId are fetched
     * with the given limit. doOnNext reports the page to the callback on each emission, without
     * changing the list that reaches the base adapter.
     */
    @Override
    public Observable<List<Feed>> loadPage(final int page, int limit) {
        int currentPage = page < 1 ? 1 : page;
        return AssociationRepository.getInstance().listItemsByKeyword(userId, limit, currentPage).doOnNext(new Consumer<List<Feed>>() {
            @Override
            public void accept(List<Feed> feeds) throws Exception {
                if (callback != null) {
                    callback.onLoad(currentPage);
                }
            }
        });
    }

    /**
     * Sends removeByUser for the post id with an empty onNext; the like was already shown locally
     * by bindLikeClick.
     */
    private void addLike(String id) {
        AssociationRepository.getInstance().removeByUser(id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {

            }
        });
    }
}
