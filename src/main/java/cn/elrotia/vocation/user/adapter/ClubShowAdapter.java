/*
 * Binds a paged list of Feed posts for a user's club page, with header sections for joined clubs
 * and recommendations, an empty view, a footer and a load-more row. Whether the clubs list and the
 * recommendUsers list are non-empty drives the header count, header layouts, empty-view text,
 * follow-button visibility, load-more text and the flag that loadPage sends to
 * AssociationRepository. loadPage fetches each page from the repository and notifies loadListener
 * as it arrives, while the base class calls the onBind hooks to fill rows. Row clicks pass a login
 * check before opening a screen, and like clicks change the Feed in place and fire a repository
 * request without waiting for it. The joined-club strip in header 0 is built once by
 * initClubRecycler and reused through memberAdapter, and all image-list touch listeners share the
 * touchDownX and touchDownY fields.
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
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.member.AssociationSearchAdapter;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.follow.OnClubActionListener;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Rows are Feed objects inflated from item_user_club_show; header, footer, empty and loading
 * layouts come from the overridden hooks below.
 */
public class ClubShowAdapter extends BaseListAdapter2<Feed> {
    /**
     * Used for strings, resources and activity launches, and cast to Activity in onBindItem, so it
     * must be an Activity instance.
     */
    private Context context;
    /**
     * Passed to the repository page query, to AssociationSearchAdapter and to
     * ClubUserJoinListActivity, and compared with each feed's createUid to decide avatar click
     * binding.
     */
    private String clubId;

    /**
     * Joined clubs shown in the horizontal strip of header 0; when it is null or empty, only one
     * header is shown and the empty texts point to browsing clubs.
     */
    private List<AssociationItem> clubs;

    /**
     * Only its emptiness is checked here: when non-empty, follow buttons are hidden, the load-more
     * row invites loading more, and loadPage passes true to the repository.
     */
    private List<Feed> recommendUsers;

    /**
     * Created on the first bind of header 0 and kept for later binds, which only refresh it.
     */
    private AssociationSearchAdapter memberAdapter;

    /**
     * Told after every page emitted by loadPage.
     */
    private OnDataChangedListener loadListener;

    /**
     * Called only from follow clicks on feeds whose followStatus is 2.
     */
    private OnClubActionListener followListener;

    public void setFollowListener(OnClubActionListener followListener) {
        this.followListener = followListener;
    }

    /**
     * Press coordinates of the latest ACTION_DOWN on any row's image list, shared by all rows and
     * compared against the matching ACTION_UP.
     */
    private float touchDownX = 0.0f;
    private float touchDownY= 0.0f;

    /**
     * Stores the lists by reference; the header and binding decisions read them each time, so
     * changes to them show up on the next rebind.
     */
    public ClubShowAdapter(Context context, String clubId, List<AssociationItem> clubs, List<Feed> recommendUsers) {
        super(R.layout.item_user_club_show);

        this.context = context;
        this.clubId = clubId;
        this.clubs = clubs;
        this.recommendUsers = recommendUsers;
    }

    // Two header sections when the user has joined clubs, otherwise one
    @Override
    public int getHeaderCount() {
        // For example, three joined clubs give two headers (club strip plus recommendation
        // header), and a null or empty list gives one.
        if (clubs != null && clubs.size() > 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        // With joined clubs, header 0 is the joined-club strip and header 1 the recommendation
        // header. Without clubs, or with clubs but no recommendations, the empty-top layout is
        // used.
        if (clubs != null && clubs.size() > 0) {
            if (viewType == 0) {
                return R.layout.head_list_view;
            } else {
                // With clubs but no recommendations, header 1 falls through to the empty-top
                // layout, which onBindHeader fills with the empty-club text.
                if (recommendUsers != null && recommendUsers.size() > 0) {
                    return R.layout.head_master_matrix_no_view;
                }
            }
        }
        return R.layout.adapter_item_empty_top;
    }

    @Override
    public int getEmptyLayoutId(boolean isHeader) {
        return R.layout.adapter_user_empty;
    }

    /**
     * Uses one layout for both cases; the clubs list only changes which parts are shown and what
     * text they carry.
     */
    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isHeader) {
        super.onBindEmptyView(holder, isHeader);
        // With joined clubs the empty view only shows a text line; without them it also shows an
        // image and a button that leads to the club home screen.
        if (clubs != null && clubs.size() > 0) {
            holder.setVisible(R.id.empty_img, false);
            holder.setVisible(R.id.empty_jump, false);
            holder.setText(R.id.empty_title,context.getApplicationContext().getString(R.string.user_empty_club_style));
        } else {
            holder.setVisible(R.id.empty_img, true);
            holder.setVisible(R.id.empty_jump, true);
            holder.setImageResource(R.id.empty_img, R.mipmap.ic_club_empty);
            holder.setText(R.id.empty_title,context.getApplicationContext().getString(R.string.user_empty_club_info));
            holder.setText(R.id.empty_jump,context.getApplicationContext().getString(R.string.user_empty_club));
            holder.setOnClickListener(R.id.empty_jump, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click handler in this adapter starts with this check and does nothing
                    // further when it fails.
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    AssociationHomeActivity.startActivity(context);
                }
            });
        }
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int viewType) {
        super.onBindHeader(holder, viewType);
        if (clubs != null && clubs.size() > 0) {
            if (viewType == 0) {
                holder.setText(R.id.text, context.getApplicationContext().getString(R.string.association_has_join_1));
                // The "more" link appears only past four clubs; for example five clubs show it and
                // four hide it, and it opens the full joined-club list.
                if (clubs.size() <= 4) {
                    holder.setVisible(R.id.more, false);
                } else {
                    holder.setVisible(R.id.more, true);
                }
                holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                            return;
                        }
                        ClubUserJoinListActivity.startActivity(context, clubId);
                    }
                });
                RecyclerView mTopRecyclerView = (RecyclerView) holder.getView(R.id.top_recycler_view);
                initClubRecycler(mTopRecyclerView);
                // Both branches here end by hiding bottom_recommend, so header 0 never shows it.
                if (recommendUsers != null && recommendUsers.size() > 0) {
                    if (recommendUsers != null && recommendUsers.size() > 0) {
                        holder.setVisible(R.id.bottom_recommend, false);
                    } else {
                        holder.setVisible(R.id.bottom_recommend, true);
                    }
                } else {
                    holder.setVisible(R.id.bottom_recommend, false);
                }
            } else if (viewType == 1) {
                // Header 1 with clubs is filled only when there are no recommendations, matching
                // the empty-top layout chosen in getHeaderLayoutId; with recommendations nothing
                // is bound here.
                if (recommendUsers == null || recommendUsers.size() <= 0) {
                    holder.setVisible(R.id.empty_img, true);
                    holder.setText(R.id.empty_title, context.getApplicationContext().getString(R.string.user_empty_club_info_1));
                    holder.setVisible(R.id.bottom_recommend, true);
                }
            }
        } else {
            // Without clubs every header uses the empty-top layout, so whichever viewType arrives
            // gets the club-empty image and text.
            holder.setVisible(R.id.empty_img, true);
            holder.setImageResource(R.id.empty_img, R.mipmap.ic_club_empty);
            holder.setText(R.id.empty_title, context.getApplicationContext().getString(R.string.association_empty_1));
            holder.setVisible(R.id.bottom_recommend, true);
        }
    }

    /**
     * Sets up the joined-club strip on the first call; later calls only refresh memberAdapter and
     * do not re-bind the RecyclerView passed in.
     */
    private void initClubRecycler(RecyclerView mAdapterRecyclerView) {
        if (mAdapterRecyclerView == null) {
            return;
        }
        if (memberAdapter == null) {
            // A spacing decoration is added only when there is none or the first slot is null, so
            // binding the same RecyclerView again does not stack extra spacing.
            if (mAdapterRecyclerView.getItemDecorationCount() > 0) {
                if (mAdapterRecyclerView.getItemDecorationAt(0) == null) {
                    mAdapterRecyclerView.addItemDecoration(new SpaceItemDecoration((int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10), 1, (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10)));
                }
            } else {
                mAdapterRecyclerView.addItemDecoration(new SpaceItemDecoration((int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10), 1, (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_10)));
            }

            // Horizontal list of the joined clubs with load-more turned off, since the clubs list
            // is supplied up front instead of paged.
            memberAdapter = new AssociationSearchAdapter(context, clubId);
            mAdapterRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            memberAdapter.bindRecyclerView(mAdapterRecyclerView, false);
            memberAdapter.setLoadMoreEnabled(false);
            memberAdapter.setData(clubs);
            memberAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the club through memberAdapter at click time and opens its detail
                    // screen by id.
                    if (memberAdapter == null) return;
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    AssociationItem item = memberAdapter.getItem(position);
                    AssociationDetailActivity.startActivity(context, item.id);
                }
            });
        } else {
            // Refreshes the existing strip so edits to the clubs list appear without rebuilding
            // the adapter.
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // Five or more loaded feeds show the "no more" text; fewer show the alternate tv_content_2
        // view with tv_content cleared and hidden.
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
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.layout_study_circle_loading;
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // Text depends only on whether recommendations exist, not on whether another page is
        // actually available.
        if (recommendUsers != null && recommendUsers.size() > 0) {
            holder.setText(R.id.study_circle_loadmore_tv, context.getApplicationContext().getString(R.string.recycler_to_load_more));
        } else {
            holder.setText(R.id.study_circle_loadmore_tv, context.getApplicationContext().getString(R.string.list_no_more));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(ListViewHolder<Feed> holder, final int position) {

        // Row views are recycled, so every visibility, text and listener below is set on both
        // branches or reset each bind.
        final Feed feed = getItem(position);

        if (feed.hot) {
            holder.setVisible(R.id.hot_iv, true);
        } else {
            holder.setVisible(R.id.hot_iv, false);
        }

        // The top margin and hidden top_view are reapplied on each bind so a recycled row never
        // keeps another layout state.
        ConstraintLayout itemLayout = (ConstraintLayout) holder.getView(R.id.item_layout);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemLayout.getLayoutParams();
        holder.setVisible(R.id.top_view, false);
        layoutParams.topMargin = (int) context.getApplicationContext().getResources().getDimension(R.dimen.dp_12);
        itemLayout.setLayoutParams(layoutParams);

        TextView identityTv = (TextView) holder.getView(R.id.item_indentity);
        // A jurisdiction of 1 or 2 picks one of two labels and backgrounds; any other value hides
        // the tag.
        if (feed.jurisdiction == 1 || feed.jurisdiction == 2) {
            identityTv.setVisibility(View.VISIBLE);
            if (feed.jurisdiction == 1) {
                identityTv.setText(context.getApplicationContext().getString(R.string.association_department_7));
                identityTv.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
            } else {
                identityTv.setText(context.getApplicationContext().getString(R.string.association_department_8));
                identityTv.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
            }
        } else {
            identityTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(feed.position)) {
            holder.setText(R.id.position_tv, feed.position);
            holder.setVisible(R.id.position_tv, true);
        } else {
            holder.setVisible(R.id.position_tv, false);
        }

        ImageView genderIv = (ImageView) holder.getView(R.id.item_gender);
        // A sex of 1 shows the male icon; every other value, including 0, shows the female icon.
        genderIv.setImageResource(feed.sex == 1 ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);

        ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext(), feed.avatar, avatar);

        // The avatar click is bound only when the poster differs from clubId; otherwise no new
        // listener is set on this bind.
        if (!TextUtils.equals(clubId, feed.createUid)) {
            UserViewHelper.getInstance().bindClickIfDifferent(context, clubId, feed.createUid, avatar);
        }

        TextView btnFollow = (TextView) holder.getView(R.id.user_attention);
        if (btnFollow != null) {
            // With recommendations the follow button is hidden; otherwise its state comes from
            // followStatus and its click is bound to this position.
            if (recommendUsers != null && recommendUsers.size() > 0) {
                btnFollow.setVisibility(View.GONE);
            } else {
                btnFollow.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().setFollowButtonState(context, feed.followStatus, feed.createUid, btnFollow, true);
                bindFollowClick(btnFollow, feed.createUid, position);
            }
        }

        TextView likeTextView = (TextView) holder.getView(R.id.study_circle_item_like);
        holder.setText(R.id.item_name, feed.realName);

        ExpandTextViewLin3 contentTextView = (ExpandTextViewLin3) holder.getView(R.id.item_content);

        ExpandTextViewLin6 contentTextView6 = (ExpandTextViewLin6) holder.getView(R.id.item_content_6);

        RecyclerView imgListMarkerRV = (RecyclerView) holder.getView(R.id.img_list);

        TextView fromClubTv = (TextView) holder.getView(R.id.item_from_club);
        LinearLayout nameBodyRL = (LinearLayout) holder.getView(R.id.item_name_body);
        LinearLayout fromClubLl = (LinearLayout) holder.getView(R.id.item_from_club_body);
        // The source-club row is shown only for a non-empty name, but both click listeners are set
        // regardless and do nothing unless feed.clubId is set.
        if (!TextUtils.isEmpty(feed.name)) {
            holder.setVisible(R.id.item_from_club_body, true);
            fromClubTv.setText(feed.name);
        } else {
            holder.setVisible(R.id.item_from_club_body, false);
        }

        fromClubLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                if (!TextUtils.isEmpty(feed.clubId)) {
                    AssociationDetailActivity.startActivity(context, feed.clubId);
                }
            }
        });

        nameBodyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                if (!TextUtils.isEmpty(feed.clubId)) {
                    AssociationDetailActivity.startActivity(context, feed.clubId);
                }
            }
        });
        // The boolean returned by the image binding is passed on to showContent to choose the
        // content view.
        boolean flag = PictureGridUtils.bindImageList(feed.id, (Activity) context, imgListMarkerRV, feed.imageList, feed.thumbnailFileUrlList, feed.imageNum, R.drawable.default_big, 2);

        // The image binding result selects the 3-line or the 6-line content view
        showContent(feed.content.trim(), contentTextView, contentTextView6, flag);

        // Counts go through NumberFormatUtil and are joined to an empty string so setText receives
        // a String.
        holder.setText(R.id.study_circle_item_like, "" + NumberFormatUtil.formatCount(getItem(position).approveCount));
        holder.setText(R.id.study_circle_item_comment, "" + NumberFormatUtil.formatCount(getItem(position).commentCount));

        // flag true marks the post as liked: filled icon and the red colour, otherwise the plain
        // icon and grey.
        if (getItem(position).flag) {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
            likeTextView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
            likeTextView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
        }
        // Both listeners capture the bind-time position and look the feed up again when fired.
        bindLikeClick(likeTextView, position);

        bindTouchClick(imgListMarkerRV, position);
    }

    /**
     * Exactly one content view is visible when there is text: true selects the 3-line view, false
     * the 6-line view; empty text hides both.
     */
    private void showContent(String fullContent, ExpandTextViewLin3 contentTextView, ExpandTextViewLin6 contentTextView6, boolean flag) {

        if (TextUtils.isEmpty(fullContent)) {
            contentTextView.setVisibility(View.GONE);
            contentTextView6.setVisibility(View.GONE);
        } else {
            if (flag) {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView6.setVisibility(View.GONE);
                contentTextView.setContent(fullContent.trim(), false, false, null);
            } else {
                contentTextView.setVisibility(View.GONE);
                contentTextView6.setVisibility(View.VISIBLE);
                contentTextView6.setContent(fullContent.trim(), false, false, null);
            }
        }

    }

    /**
     * The listener always returns false, so the RecyclerView still gets every event and keeps
     * scrolling normally.
     */
    private void bindTouchClick(RecyclerView contentTextView, final int position) {
        contentTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }


                    // A release close to the press point counts as a click on the item
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                            return false;
                        }

                        if (v.getId() == 0) {
                            return false;
                        }
                        // A release more than 5 pixels from the press on either axis is treated as
                        // a drag; for example down at (100,200) and up at (103,204) opens the
                        // post, up at (106,200) does not.
                        if (Math.abs(touchDownX - event.getX()) > 5 || Math.abs(touchDownY - event.getY()) > 5) {
                            return false;
                        }
                        Feed studyCircle = getItem(position);
                        // Opens the post detail with the feed id, the value 1000 and true.
                        ClubStyleDetailActivity.start(context, studyCircle.id, 1000, true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Updates the like state locally before any server reply, so the icon, colour and count change
     * at once.
     */
    private void bindLikeClick(TextView likeTextView, final int position) {
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // A liked post sends the cancel request, clears flag and lowers approveCount by
                // one; an unliked post sends the approve request, sets flag and raises it by one,
                // for example 9 becoming 10.
                if (getItem(position).flag) {
                    cancelApprove(getItem(position).id);
                    likeTextView.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    getItem(position).flag = false;
                    getItem(position).approveCount = getItem(position).approveCount - 1;
                    likeTextView.setText(NumberFormatUtil.formatCount(getItem(position).approveCount));
                    likeTextView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    approve(getItem(position).id);
                    likeTextView.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    getItem(position).flag = true;
                    getItem(position).approveCount = getItem(position).approveCount + 1;
                    likeTextView.setText(NumberFormatUtil.formatCount(getItem(position).approveCount));
                    likeTextView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_d82d4b));
                }
            }
        });
    }

    /**
     * Sends removeByUser for the feed id; onNext is empty, so the response is discarded and the
     * local like state is not revised.
     */
    private void approve(String id) {
        AssociationRepository.getInstance()
                .removeByUser(id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Sends deleteRecord for the feed id and discards the response in the same way as approve.
     */
    private void cancelApprove(String id) {
        AssociationRepository.getInstance()
                .deleteRecord(id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    public void setLoadListener(OnDataChangedListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Skips binding when the view is missing; the click reads the feed again at click time.
     */
    private void bindFollowClick(TextView tvFollow, String userId, final int position) {
        if (tvFollow == null) return;

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getItem(position) != null) {
                    // A followStatus of 2 is handed to followListener with the position, status
                    // and user id; any other status opens the post detail screen after the login
                    // check.
                    if (getItem(position).followStatus == 2) {
                        if (followListener != null && getItem(position) != null) {
                            followListener.onAction(position, getItem(position).followStatus, userId);
                        }
                    } else {
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                            return;
                        }
                        ClubStyleDetailActivity.start(context, getItem(position).id, 1000, true);
                    }
                }
            }
        });
    }

    @Override
    public Observable<List<Feed>> loadPage(int pageNum, int pageSize) {

        // Page numbers below 1 are raised to 1, so 0 or -3 both request the first page.
        if (pageNum < 1) {
            pageNum = 1;
        }

        // The last argument is true only when recommendations exist, and doOnNext tells
        // loadListener about each page before the base class's subscriber receives it.
        return AssociationRepository.getInstance()
                .listItemsOrDefault(clubId, pageSize, pageNum, recommendUsers != null && recommendUsers.size() > 0)
                .doOnNext(new Consumer<List<Feed>>() {
                    @Override
                    public void accept(List<Feed> feeds) throws Exception {
                        if (loadListener != null) {
                            loadListener.onDataChanged();
                        }
                    }
                });
    }
}
