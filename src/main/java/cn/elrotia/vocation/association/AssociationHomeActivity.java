package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.member.HotAssociationAdapter;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.association.viewmodel.ClubHomeViewModel;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.banner.HomeBannerAdapter;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.FollowViewModel;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.webview.FunctionWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.schedulers.Schedulers;

public class AssociationHomeActivity extends BaseViewModelActivity<ClubHomeViewModel> {

    @BindView(R.id.association_top_title_body)
    ConstraintLayout mTitleLayout;
    @BindView(R.id.banner_view)
    Banner mBannerView;
    @BindView(R.id.top_recycler_view)
    RecyclerView mHotAssociationRecycle;
    @BindView(R.id.circle_msg_dot)
    TextView mCircleMsgDot;
    @BindView(R.id.recyclerView)
    RecyclerView mAssociationTopic;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.association_bar)
    AppBarLayout mAppbar;
    @BindView(R.id.association_title)
    TextView mAssociationTitle;
    @BindView(R.id.association_banner_body)
    View mBannerBody;

    private HomeBannerAdapter bannerAdapter;

    private float touchDownX = 0;
    private float touchDownY = 0;

    private HotAssociationAdapter hotAdapter;
    private BaseListAdapter2<Feed> listAdapter;
    private Disposable busDisposable;

    private Disposable bannerDisposable;

    private void cancelLike(String itemId) {
        getViewModel().cancelApproveComment(itemId, null, 1, 10);
    }

    private void setupHotAssociations() {
        if (hotAdapter == null) {
            hotAdapter = new HotAssociationAdapter(this, 6);
            if (mHotAssociationRecycle != null) {
                mHotAssociationRecycle.addItemDecoration(
                        new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_10), 1,
                                (int) getResources().getDimension(R.dimen.dp_10)));
                mHotAssociationRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                // The adapter is attached only when the view was bound, but loading starts either
                // way.
                hotAdapter.bindRecyclerView(mHotAssociationRecycle, false);
            }
            hotAdapter.refresh();
            hotAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if (hotAdapter == null) return;
                    if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) return;
                    // Opening a club requires a logged-in, online user.
                    AssociationItem item = hotAdapter.getItem(position);
                    AssociationDetailActivity.startActivity(AssociationHomeActivity.this, item.id);
                }
            });
        } else {
            // A repeat call reuses the existing adapter and only redraws it.
            hotAdapter.notifyDataSetChanged();
        }
    }

    private void setupFeedList() {
        listAdapter = new BaseListAdapter2<Feed>(R.layout.item_association_show) {

            @Override
            public Observable<List<Feed>> loadPage(int page, int size) {
                // Pages below 1 are raised to 1 before the request. The repository takes size
                // first, then page.
                int current = page >= 1 ? page : 1;

                return AssociationRepository.getInstance().listItems(size, current);
            }

            @Override
            public int getLoadingLayoutId(boolean isFirstPage) {
                return R.layout.layout_study_circle_loading;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean withEmptyView) {
                return R.layout.layout_study_circle_empty;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onBindItem(ListViewHolder<Feed> viewHolder, int position) {

                Feed feed = getItem(position);
                // Both branches set visibility because holders are recycled. A hidden badge must
                // be hidden again on reuse.
                if (feed.hot) {
                    viewHolder.setVisible(R.id.hot_iv, true);
                } else {
                    viewHolder.setVisible(R.id.hot_iv, false);
                }

                ConstraintLayout container = viewHolder.getView(R.id.item_layout);
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) container.getLayoutParams();
                viewHolder.setVisible(R.id.top_view, false);
                // The top margin and the hidden top view are reset on every bind, so a recycled
                // holder never keeps another layout's spacing.
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                container.setLayoutParams(layoutParams);

                TextView textName = viewHolder.getView(R.id.item_from_club);
                TextView realName = viewHolder.getView(R.id.item_name);
                LinearLayout linearLayout = viewHolder.getView(R.id.item_from_club_body);
                if (!TextUtils.isEmpty(feed.name)) {
                    viewHolder.setVisible(R.id.item_from_club_body, true);
                    textName.setText(feed.name);
                } else {
                    viewHolder.setVisible(R.id.item_from_club_body, false);
                }

                // The listeners are attached even when the club row is hidden. An empty clubId
                // makes the tap do nothing.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(feed.clubId)) {
                            AssociationDetailActivity.startActivity(AssociationHomeActivity.this, feed.clubId);
                        }
                    }
                });
                realName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(feed.clubId)) {
                            AssociationDetailActivity.startActivity(AssociationHomeActivity.this, feed.clubId);
                        }
                    }
                });

                TextView indentity = viewHolder.getView(R.id.item_indentity);
                // Only jurisdiction 1 and 2 show a badge, each with its own text and colour. Any
                // other value hides it.
                if (feed.jurisdiction == 1 || feed.jurisdiction == 2) {
                    indentity.setVisibility(View.VISIBLE);
                    if (feed.jurisdiction == 1) {
                        indentity.setText(getString(R.string.association_department_7));
                        indentity.setBackground(
                                getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        indentity.setText(getString(R.string.association_department_8));
                        indentity.setBackground(
                                getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                    }
                } else {
                    indentity.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(feed.position)) {
                    viewHolder.setText(R.id.position_tv, feed.position);
                    viewHolder.setVisible(R.id.position_tv, true);
                } else {
                    viewHolder.setVisible(R.id.position_tv, false);
                }

                ImageView sexImage = viewHolder.getView(R.id.item_gender);
                // Only sex 1 shows the male icon; every other value, including 0, shows the female
                // icon.
                if (feed.sex == 1) {
                    sexImage.setImageResource(R.mipmap.ic_gender_male);
                } else {
                    sexImage.setImageResource(R.mipmap.ic_gender_female);
                }

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), feed.avatar,
                        (ImageView) viewHolder.getView(R.id.item_avatar));

                UserViewHelper.getInstance().bindAvatarClick(AssociationHomeActivity.this, feed.createUid,
                        (ImageView) viewHolder.getView(R.id.item_avatar));

                TextView likeTv = viewHolder.getView(R.id.study_circle_item_like);

                viewHolder.setText(R.id.item_name, feed.realName);
                ExpandTextViewLin3 contentTv3 = viewHolder.getView(R.id.item_content);
                ExpandTextViewLin6 contentTv6 = viewHolder.getView(R.id.item_content_6);

                RecyclerView recyclerView = viewHolder.getView(R.id.img_list);
                // The returned flag picks the text view. With it set, content goes into the
                // three-line view; otherwise it goes into the six-line view.
                boolean droplMode = PictureGridUtils.bindImageList(feed.id, AssociationHomeActivity.this,
                        recyclerView,
                        feed.imageList, feed.thumbnailFileUrlList, feed.imageNum, R.drawable.default_big, 2);
                // feed.content must not be null here, because trim is called before bindContent
                // checks for empty text.
                bindContent(feed.content.trim(), contentTv3, contentTv6, droplMode);

                viewHolder.setText(R.id.study_circle_item_like, NumberFormatUtil.formatCount(feed.approveCount) + "");
                viewHolder.setText(R.id.study_circle_item_comment, NumberFormatUtil.formatCount(feed.commentCount) + "");

                if (feed.flag) {
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_like_default), null,
                            null, null);
                    likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
                } else {
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_like_default_new), null, null,
                            null);
                    likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
                }

                TextView followTv = viewHolder.getView(R.id.user_attention);

                UserViewHelper.getInstance().setFollowButtonState(AssociationHomeActivity.this, feed.followStatus, feed.createUid, followTv, true);

                bindFollowButton(followTv, feed.createUid, position);
                bindImageTouch(recyclerView, position);
                bindLikeButton(likeTv, feed);
            }
        };
        // Ten feeds are requested per page.
        listAdapter.setPageSize(10);
        listAdapter.setSwipeRefreshLayout(mRefreshLayout);
        listAdapter.bindRecyclerView(mAssociationTopic, true);
        listAdapter.setLoadMoreEnabled(true);
        listAdapter.refresh();

        listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                    return;
                }
                Feed feed = listAdapter.getItem(position);
                ClubStyleDetailActivity.start(AssociationHomeActivity.this, feed.id, 1000, true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                observeBanners();
                // A pull refresh reloads the banners, the hot club row, the feed and the unread
                // count together.
                hotAdapter.refresh();
                listAdapter.refresh();
                getMsgFlag();
            }
        });
    }

    private void observeBanners() {

        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
        try {
            getViewModel().loadClubs().observe(this,
                    new Observer<List<ActivityResponse.ActivityInfo>>() {
                        @Override
                        public void onChanged(List<ActivityResponse.ActivityInfo> bannerResponse) {

                            try {
                                // An empty or null list hides both the banner and its container.
                                if (bannerResponse == null || bannerResponse.size() == 0) {
                                    mBannerBody.setVisibility(View.GONE);
                                    mBannerView.setVisibility(View.GONE);
                                    return;
                                }

                                mBannerBody.setVisibility(View.VISIBLE);
                                mBannerView.setVisibility(View.VISIBLE);

                                if (mBannerView == null) {
                                    return;
                                }

                                try {
                                    // The first non-empty list builds the adapter and configures
                                    // the banner once. Later lists only swap the data.
                                    if (bannerAdapter == null) {
                                        bannerAdapter = new HomeBannerAdapter(bannerResponse, AssociationHomeActivity.this);

                                        mBannerView.addBannerLifecycleObserver(AssociationHomeActivity.this)
                                                .setAdapter(bannerAdapter)
                                                .setIndicator(new RectangleIndicator(AssociationHomeActivity.this))
                                                .setIndicatorSpace(DensityUtils.dp2px(2))
                                                .setIndicatorWidth(DensityUtils.dp2px(8), DensityUtils.dp2px(8))
                                                .setIndicatorRadius(DensityUtils.dp2px(6))
                                                .setOnBannerListener(new OnBannerListener() {
                                                    @Override
                                                    public void OnBannerClick(Object data, int position) {
                                                        if (bannerAdapter == null) {
                                                            return;
                                                        }
                                                        // Banner clicks require a logged-in, online user,
                                                        // like the other entry points on this screen.
                                                        if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                                                            return;
                                                        }
                                                        bannerAdapter.handleBannerClick(position);
                                                    }
                                                }).start();
                                    } else {
                                        mBannerView.setDatas(bannerResponse);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据id的到listAdapter的position
    private int findPositionById(String id) {
        try {
            if (id != null && id.length() > 0 && listAdapter != null) {
                List<Feed> feedList = listAdapter.getData();

                if (feedList != null && feedList.size() > 0) {
                    for (int i = 0; i < feedList.size(); i++) {
                        if (feedList.get(i).id.equals(id)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 is returned when nothing matches. That covers a null or empty id, no adapter, no
        // data, a feed with a null id, or any exception. Callers check for it before using it.
        return -1;
    }

    private void initData() {

        // Order matters here: subscribeBusEvents returns without subscribing if listAdapter is
        // still null, so setupFeedList must run first.
        observeBanners();
        setupHotAssociations();
        setupFeedList();
        subscribeBusEvents();
        observeUserChanges();
    }

    private void bindContent(String content, ExpandTextViewLin3 contentTv3,
                             ExpandTextViewLin6 contentTv6, boolean hasPictures) {
        if (TextUtils.isEmpty(content)) {
            contentTv3.setVisibility(View.GONE);
            contentTv6.setVisibility(View.GONE);
        } else {
            if (hasPictures) {
                contentTv3.setVisibility(View.VISIBLE);
                contentTv6.setVisibility(View.GONE);

                contentTv3.setContent(content.trim(), false, false, null);
            } else {
                contentTv3.setVisibility(View.GONE);
                contentTv6.setVisibility(View.VISIBLE);

                contentTv6.setContent(content.trim(), false, false, null);
            }
        }
    }

    private void observeUserChanges() {
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief user) {
                if (listAdapter == null || listAdapter.getData() == null) {
                    return;
                }
                for (int i = 0; i < listAdapter.getItemCount(); i++) {

                    if (user == null || listAdapter.getItem(i) == null) {
                        continue;
                    }
                    // Every feed by the changed user gets the new follow status, not just the one
                    // clicked. Visible rows are patched directly; the rest are rebound through
                    // notifyItemChanged.
                    if (TextUtils.equals(user.uid, listAdapter.getItem(i).createUid)) {

                        if (listAdapter.getItem(i) != null) {
                            listAdapter.getItem(i).followStatus = user.followStatus;
                        }
                        ListViewHolder holder = null;
                        if (mAssociationTopic != null) {
                            holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(i);
                        }
                        if (holder != null) {
                            TextView followTv = (TextView) holder.getView(R.id.user_attention);
                            if (followTv != null) {
                                UserViewHelper.getInstance().setFollowButtonState(AssociationHomeActivity.this,
                                        user.followStatus, user.uid, followTv, true);
                            } else {
                                listAdapter.notifyItemChanged(i);
                            }
                        } else {
                            listAdapter.notifyItemChanged(i);
                        }

                    }
                }
            }
        });
    }

    private void bindLikeButton(final TextView likeTv, final Feed feed) {
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                    return;
                }
                // The like state and count flip locally before the request's result arrives. If
                // the request fails, the screen keeps the flipped state until a bus event or a
                // refresh corrects it.
                if (feed.flag) {
                    cancelLike(feed.id);
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_like_default_new), null,
                            null, null);
                    feed.flag = false;
                    // approveCount is lowered and raised here without bounds, mirroring the flag
                    // toggle.
                    --feed.approveCount;
                    likeTv.setText(NumberFormatUtil.formatCount(feed.approveCount));
                    likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                        return;
                    }
                    approveLike(feed.id);
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_like_default), null, null,
                            null);
                    feed.flag = true;
                    ++feed.approveCount;
                    likeTv.setText(NumberFormatUtil.formatCount(feed.approveCount));
                    likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
                }
            }
        });
    }

    private void bindFollowButton(TextView attentionTv, final String uid, final int position) {
        if (attentionTv == null) {
            return;
        }
        // position is captured at bind time, so the click reads whatever item sits at that index
        // in the adapter when tapped.
        attentionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listAdapter == null) {
                    return;
                }
                if (listAdapter.getItem(position) == null) {
                    return;
                }
                // A followStatus of 2 sends a follow request with the current status. Any other
                // status opens the feed's detail page instead.
                if (listAdapter.getItem(position).followStatus == 2) {
                    // This assignment compiles only because ClubHomeViewModel is a
                    // FollowViewModel.
                    FollowViewModel followViewModel = getViewModel();
                    followViewModel
                            .toggleFollow(AssociationHomeActivity.this, uid, listAdapter.getItem(position).followStatus);
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                        return;
                    }
                    ClubStyleDetailActivity
                            .start(AssociationHomeActivity.this, listAdapter.getItem(position).id, 1000, true);
                }
            }
        });
    }

    private void bindImageTouch(RecyclerView recyclerView, final int position) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == 0) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The down position is stored on the activity, so one touch is tracked at a
                    // time for all rows.
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (!LoginUtils.ensureLoggedInAndOnline(AssociationHomeActivity.this)) {
                        return false;
                    }
                    int id = v.getId();
                    if (id == 0) {
                        return false;
                    }

                    // 避免拖拽事件的触发
                    if (Math.abs(touchDownX - event.getX()) <= 5f &&
                            Math.abs(touchDownY - event.getY()) <= 5f) {
                        ClubStyleDetailActivity.start(AssociationHomeActivity.this,
                                listAdapter.getItem(position).id, 1000, true);
                    }
                }
                // Always returning false leaves the event to the picture grid, so its own
                // scrolling and clicks keep working.
                return false;
            }
        });
    }

    private void approveLike(String itemId) {

        getViewModel().approveComment(itemId, null, 1, 10);
    }

    private void handleApproveEvent(Category category) {
        int position = findPositionById(category.getTitle());
        if (position < 0) {
            return;
        }
        if (listAdapter.getItem(position) != null) {
            // The like count from the event's level replaces the count changed locally on click,
            // so the server value wins.
            listAdapter.getItem(position).approveCount = category.getLevel();
        }

        ListViewHolder holder = null;
        if (mAssociationTopic != null) {
            holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
        }
        if (holder != null && listAdapter.getItem(position) != null) {
            // Type 5 marks the feed liked and type 6 unliked. The visible row is restyled in
            // place, so it matches what onBindItem draws for the same flag.
            if (category.getType2() == 5) {
                listAdapter.getItem(position).flag = true;
                TextView likeTv = (TextView) holder.getView(R.id.study_circle_item_like);
                likeTv.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.icon_like_default), null, null,
                        null);
                likeTv.setText(NumberFormatUtil.formatCount(listAdapter.getItem(position).approveCount));
                likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
            } else if (category.getType2() == 6) {
                listAdapter.getItem(position).flag = false;

                TextView likeTv = (TextView) holder.getView(R.id.study_circle_item_like);
                likeTv.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.icon_like_default_new), null, null,
                        null);
                likeTv.setText(NumberFormatUtil.formatCount(listAdapter.getItem(position).approveCount));
                likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
            } else {
                listAdapter.notifyItemChanged(position);
            }
        } else {
            // When the row is off screen, it is rebound from the updated Feed when it next
            // appears.
            listAdapter.notifyItemChanged(position);
        }
    }

    private void handleCommentEvent(Category category) {
        int position = findPositionById(category.getTitle());
        if (position < 0) {
            return;
        }
        if (listAdapter.getItem(position) != null) {
            // The comment count comes from the event's count and is clamped to 0 if it is
            // negative.
            listAdapter.getItem(position).commentCount = category.getCount();
            if (listAdapter.getItem(position).commentCount < 0) {
                listAdapter.getItem(position).commentCount = 0;
            }
        }
        ListViewHolder holder = null;
        if (mAssociationTopic != null) {
            holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
        }
        // A visible row gets only its comment text replaced. Otherwise the whole item is rebound.
        if (holder != null && listAdapter.getItem(position) != null) {
            TextView commentTv = (TextView) holder.getView(R.id.study_circle_item_comment);
            commentTv.setText(
                    NumberFormatUtil.formatCount(listAdapter.getItem(position).commentCount) + "");
        } else {
            listAdapter.notifyItemChanged(position);
        }
    }

    private void subscribeBusEvents() {

        if (busDisposable != null) {
            busDisposable.dispose();
        }

        // Without a list adapter, no subscription is made, and feed events posted on the bus are
        // not handled by this screen.
        if (listAdapter == null) {
            return;
        }

        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(final Category category) {
                        try {
                            // type2 selects the action. 1 reloads the whole feed; 3 or 8 updates a
                            // comment count; 2 removes a feed; 5 or 6 updates likes; 11, 16, 17
                            // and 18 reload the hot club row. Other values are ignored.
                            int type2 = category.getType2();
                            if (1 == type2) {
                                listAdapter.refresh();
                            } else if (3 == type2 || 8 == type2) {
                                handleCommentEvent(category);
                            } else if (2 == type2) {
                                // The event's title carries the id of the feed to act on.
                                final int positions = findPositionById(category.getTitle());
                                if (positions < 0) {
                                    return;
                                }
                                Feed feed = listAdapter.getData().get(positions);
                                if (feed != null) {
                                    listAdapter.removeItem(positions);
                                }
                            } else if (5 == type2 || 6 == type2) {
                                handleApproveEvent(category);
                            } else if (11 == type2 || 16 == type2 || 17 == type2 || 18 == type2) {
                                if (hotAdapter != null) {
                                    hotAdapter.refresh();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is kept so that a new subscribeBusEvents call and
                        // onDestroy can dispose it.
                        busDisposable = d;
                    }
                });
    }

    private void getMsgFlag() {
        getViewModel().loadUnreadCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer unReadNumber) {
                // A null count leaves the dot as it was.
                if (unReadNumber != null && mCircleMsgDot != null) {
                    if (unReadNumber > 0) {
                        mCircleMsgDot
                                .setText(String.valueOf(unReadNumber > 99 ? "99+" : unReadNumber));
                        mCircleMsgDot.setVisibility(View.VISIBLE);
                    } else {
                        mCircleMsgDot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AssociationHomeActivity.class);

        context.startActivity(intent);
    }

    @Override
    public ClubHomeViewModel createViewModel() {
        // The view model is scoped to this activity, so it survives configuration changes.
        return new ViewModelProvider(this).get(ClubHomeViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // After a like or unlike result, the unread message count is fetched again.
        super.initViewObservable();
        getViewModel().cancelApproveResult
                .observe(this,
                        new Observer<CommentParams>() {
                            @Override
                            public void onChanged(CommentParams params) {
                                getMsgFlag();
                            }
                        });

        getViewModel().approveResult
                .observe(this,
                        new Observer<CommentParams>() {
                            @Override
                            public void onChanged(CommentParams params) {
                                getMsgFlag();
                            }
                        });
    }

    @OnClick(R.id.club_msg_layout)
    void onClickAllAssociation() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        AssociationListActivity.startActivity(this);
    }

    @OnClick(R.id.back_association)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.association_init_bt)
    void onClickCreateAssociation() {

        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        AssociationRepository.getInstance().fetchOverview()
                .subscribe(new CommonSubscriber<ClubApi.CreatedResult>() {
                    @Override
                    public void onNext(@NonNull ClubApi.CreatedResult createdResult) {

                        // The overview result decides whether the creation flow opens or a message
                        // is shown instead.
                        if (createdResult.created) {
                            AssociationCreateOneActivity.startActivity(AssociationHomeActivity.this);
                        } else {
                            ToastUtils.show(AssociationHomeActivity.this, getString(R.string.association_create_4));
                        }
                    }
                });
    }

    @OnClick(R.id.associcao_issues_function)
    void onClickFunction() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        FunctionWebActivity.start(this, 6);
    }

    @OnClick(R.id.club_msg_layout_border)
    void onClickMsg() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        MessageCenterSettingActivity
                .start(this, 5);
    }

    @OnClick(R.id.mine_association)
    void onClickMyAssociation() {

        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        AssociationMineActivity.startActivity(this);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_home_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is pushed down by the status bar height only on Lollipop and above. Below
        // that, it keeps its layout margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(AssociationHomeActivity.this);
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mTitleLayout.setLayoutParams(layoutParams);
        }
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mBannerView.getLayoutParams();
        /*
        强制设定大小
         */
        int margin = (int) getResources().getDimension(R.dimen.dp_16);
        double width;
        // A width of 0 or less covers MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0, none of which is
        // a real pixel size. In those cases the width falls back to the screen width minus the
        // 16dp margin on each side.
        if (layoutParams.width <= 0) {
            width = DensityUtils.getScreenWidth() - margin * 2;
        } else {
            width = layoutParams.width;
        }

        // The banner height is fixed at 0.388 of its width. For example, a 1080px screen with
        // dp_16 at 48px gives a width of 1080 - 96 = 984 and a height of (int)(984 * 0.388) = 381.
        layoutParams.height = (int) (width * 0.388);

        mBannerView.setLayoutParams(layoutParams);
        initData();

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded. Pull-to-refresh is only
                // enabled then, so a downward drag on a collapsed bar scrolls instead of
                // refreshing.
                if (verticalOffset >= 0) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });

        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.AppBarState state) {
                // This compares the enum constant's name as a string, so renaming COLLAPSED in
                // AppBarStateListener silently changes which title is shown.
                if (state.name().equals("COLLAPSED")) {
                    mAssociationTitle.setText(getString(R.string.association_show));
                } else {
                    mAssociationTitle.setText(getString(R.string.main_nav_tab_club));
                }
            }
        });
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Disposing the bus subscription stops events from reaching this activity's adapters after
        // it is destroyed.
        super.onDestroy();

        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }

        if (busDisposable != null) {
            busDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page end here pairs with the page start in onResume under the same key.
        AnalyticsTracker.getInstance().trackEvent("2_102_community");
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().trackEventNoContext("2_102_community");
        // The unread dot is refreshed every time the screen returns to the front.
        getMsgFlag();
    }
}
