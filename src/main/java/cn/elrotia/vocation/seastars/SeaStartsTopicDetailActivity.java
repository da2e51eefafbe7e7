/*
 * Shows one topic's detail screen: a header with the topic's images and introduction, fetched
 * through the view model, followed by a paged list of posts from TrendRepository for the
 * industryId passed in the Intent. onCreate binds the toolbar, builds the adapter and starts the
 * first load in init, and only then subscribes to EventBus login and StarItem events, because
 * those handlers act on the adapter. Liking a post updates the row at once and asks the view model
 * to approve or cancel. The view model's result then re-posts a StarItem through EventBus, which
 * comes back into subscribeCommentEvents and overwrites the count with the total it carries. The
 * fields scrollOffset, topicLoaded and pendingPost are shared between the scroll listener, the
 * header binding, the event handlers and the like flow.
 */
package cn.elrotia.vocation.seastars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.seastars.viewmodel.SeaStartTopicDetailViewModel;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.seastars.widget.ExpandableNewTextView;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adapter positions 0 and 1 are the topic header and a spacer, so the first post sits at adapter
 * position 2, and every data index found by findPostPosition is shifted by 2 before it is used as
 * an adapter position.
 */
public class SeaStartsTopicDetailActivity extends BaseViewModelActivity<SeaStartTopicDetailViewModel> {

    /**
     * The same key is written by startActivity and read back in onCreate, so both must stay in
     * step.
     */
    private static final String INDUSTRY_ID_KEY = "industryId";
    @BindView(R.id.info_more_recycler)
    RecyclerView contentRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.title_back)
    ImageView classroom_pay_title_back;
    @BindView(R.id.title_tv)
    TextView titleTv;

    private BaseListAdapter2<Post> adapter;
    private Disposable commentSubscription;
    private Disposable loginSubscription;
    private TopicDetail topic;
    /**
     * Shared by every image grid's touch listener; only one touch gesture runs at a time, so a
     * single pair of coordinates is enough.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private ExpandableNewTextView introView;
    /**
     * onCreate replaces this default with getStringExtra, which returns null when the extra is
     * absent, so the empty string only holds until then.
     */
    private String industryId = "";
    /**
     * Gates bindTopicHeader so that the topic detail is requested until a non-null result arrives;
     * the login handler sets it back to false to force a reload.
     */
    private boolean topicLoaded = false;
    /**
     * A running sum of the dy values from onScrolled, kept at zero or above; it decides whether
     * the toolbar is shown transparent or white.
     */
    private long scrollOffset = 0;
    /**
     * The post from the latest like or unlike request; the approve observers read it when the
     * result arrives, so it always reflects the most recent request.
     */
    private Post pendingPost;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts_topic_detail;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public SeaStartTopicDetailViewModel createViewModel() {
        // Scoped to this activity, so the same view model instance and its LiveData survive a
        // configuration change.
        return new ViewModelProvider(this).get(SeaStartTopicDetailViewModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        // The CommentParams value is ignored; only pendingPost is used, with 6 for a cancelled
        // like and 5 for a like, matching the operation codes that subscribeCommentEvents handles.
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                publishUpdateEvent(6, pendingPost);
            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                publishUpdateEvent(5, pendingPost);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, false);
        // Read before init because loadPage and the topic header both query by industryId.
        industryId = getIntent().getStringExtra(INDUSTRY_ID_KEY);
        init();
        // The subscriptions come after init so that an early event never finds adapter unset.
        subscribeLoginEvents();
        subscribeCommentEvents();
        observeFollowStatus();
    }

    @Override
    protected void onDestroy() {
        // Each subscription is disposed here so that the EventBus does not keep delivering to a
        // finished activity.
        if (commentSubscription != null) {
            commentSubscription.dispose();
        }
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause reports the screen event together with industryId, while onResume reports it
        // without context.
        AnalyticsTracker.getInstance().trackEventWithId("2_102_ocean_topics_detail", industryId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_ocean_topics_detail");
    }

    private void init() {
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Clamps before adding, so a negative sum left by over-scroll at the top is
                    // reset to 0 first. For example, -12 becomes 0 and then dy is added.
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    scrollOffset += dy;
                    int height = StatusBarUtils.getStatusBarHeight(SeaStartsTopicDetailActivity.this);
                    // Switches once the header has scrolled past the 180dp dimension minus the
                    // status bar height. For example, if the dimension came to 540px and the
                    // status bar to 72px, offsets below 468 keep the transparent toolbar with a
                    // dark status bar, and 468 or more give a white toolbar with a light status
                    // bar and the topic name.
                    if (scrollOffset < getResources().getDimension(R.dimen.height_dp_180) - height) {
                        StatusBarUtils.setLightStatusBar(SeaStartsTopicDetailActivity.this, false);
                        classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
                        mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        titleTv.setText("");
                    } else {
                        mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                        classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                        StatusBarUtils.setLightStatusBar(SeaStartsTopicDetailActivity.this, true);
                        titleTv.setText(topic.topicName != null ? topic.topicName : "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clamping again when the scroll state changes means the next onScrolled starts
                // from a non-negative sum.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        });
        (adapter = new BaseListAdapter2<Post>(R.layout.adapter_item_sea_starts_topic_list_detail) {

            @Override
            @SuppressLint("CheckResult")
            public Observable<List<Post>> loadPage(int page, int pageSize) {
                // Pages start at 1, and lower values are raised to 1. getTrendListByTopic takes the page
                // size before the page number.
                if (page < 1) {
                    page = 1;
                }
                return TrendRepository.getInstance().getTrendListByTopic(pageSize, page, industryId);
            }

            @Override
            public void onBindHeader(ListViewHolder listViewHolder, int position) {
                // Only header 0 holds the topic views; the spacer header needs no binding.
                // introView keeps the latest header text view.
                if (position == 0) {
                    ImageView headImg = listViewHolder.getView(R.id.image);
                    ImageView imgLabel = listViewHolder.getView(R.id.label_img);
                    introView = listViewHolder.getView(R.id.study_circle_item_content);
                    TextView labelTitle = listViewHolder.getView(R.id.label_content_tv);
                    bindTopicHeader(headImg, imgLabel, introView, labelTitle);
                }
            }

            @Override
            public int getEmptyLayoutId(boolean empty) {
                return R.layout.layout_master_matrix_empty;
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
            public void onBindFooter(ListViewHolder listViewHolder) {
                super.onBindFooter(listViewHolder);
                // The end-of-list text is shown only once four or more posts are loaded; shorter
                // lists get an empty, hidden footer.
                if (adapter.getData().size() >= 4) {
                    listViewHolder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    listViewHolder.setVisible(R.id.tv_content, true);
                } else {
                    listViewHolder.setText(R.id.tv_content, "");
                    listViewHolder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindEmptyView(ListViewHolder listViewHolder, boolean empty) {
                super.onBindEmptyView(listViewHolder, empty);
                // getEmptyLayoutId returns the same layout whatever its flag, so this binding
                // always finds these views and moves the image 40dp down.
                ImageView img = listViewHolder.getView(R.id.study_circle_empty_image);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_40);
                img.setLayoutParams(layoutParams);
                img.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_msg_empty));
                TextView tv = listViewHolder.getView(R.id.study_circle_empty_tv);
                tv.setText(getString(R.string.study_circle_empty_comment_detail));
            }

            @Override
            public int getHeaderLayoutId(int position) {
                // Header positions 0 and 1 get their own layouts, and any other position falls
                // back to the base layout for position 0.
                if (position == 0) {
                    return R.layout.head_sea_starts_topic_detail;
                } else if (position == 1) {
                    return R.layout.head_master_matrix_no_view;
                }
                return super.getHeaderLayoutId(0);
            }

            @Override
            public void onBindItem(ListViewHolder<Post> holder, int position) {
                ConstraintLayout cl = holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) cl.getLayoutParams();
                // Position 2 is the first post directly below the spacer header, so it gets no top
                // margin; every later post gets 12dp.
                if (position == 2) {
                    holder.setVisible(R.id.top_view, false);
                    param.topMargin = (int) getResources().getDimension(R.dimen.dp_0);
                } else {
                    holder.setVisible(R.id.top_view, false);
                    param.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                cl.setLayoutParams(param);
                // The time line is set only for a positive creation time, written as the relative
                // time, four spaces and the school, or an empty string when the school is null.
                if (getItem(position).getCreateTime() > 0) {
                    holder.setText(R.id.study_circle_item_time_lately,
                            TimeUtil.formatTimeAgoOrDate(getItem(position).getCreateTime()) + "    " + (getItem(position).getCreateSchool() == null ? "" : getItem(position).getCreateSchool()));
                }

                ImageView hotIv = holder.getView(R.id.hot_iv);
                TextView labelNameTv = holder.getView(R.id.lable_name_tv);

                // Consumes the click so that it does not reach the item.
                labelNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                ExpandTextViewLin6 linContentExpandTextView6 = holder.getView(R.id.study_circle_item_content_6);
                ExpandTextViewLin3 linContentExpandTextView = holder.getView(R.id.study_circle_item_content);

                if (getItem(position).getTopicName() != null) {
                    // Names longer than ten characters are cut. For example, a 13-character name
                    // shows its first 10 characters plus "...", while a 10-character name is shown
                    // whole.
                    labelNameTv.setText(getItem(position).getTopicName().length() > 10 ? getItem(position).getTopicName().substring(0, 10) + "..." : getItem(position).getTopicName());
                }
                if (getItem(position).isHot()) {
                    hotIv.setVisibility(View.VISIBLE);
                } else {
                    hotIv.setVisibility(View.GONE);
                }

                // The value returned by loadAvatarOrDefault is stored back on the post, so the
                // model keeps the avatar URL that was actually used.
                getItem(position).setAvatarUrl(UserViewHelper.getInstance()
                        .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(position).getAvatar(), (ImageView) holder.getView(R.id.study_circle_item_avatar)));

                UserViewHelper.getInstance().bindAvatarClick(SeaStartsTopicDetailActivity.this, getItem(position).getCreateUid(), (ImageView) holder.getView(R.id.study_circle_item_avatar));

                TextView likeTv = holder.getView(R.id.study_circle_item_like);
                holder.setText(R.id.study_circle_item_name, getItem(position).getCreateNickName());

                RecyclerView imgList = holder.getView(R.id.img_list);
                // Registered on each bind with this holder's position, so the touch listener
                // always opens the post currently shown in the row.
                bindItemTouch(imgList, position);

                // The returned flag tells bindContent whether images were shown, which picks the
                // text view used for the content.
                boolean hasImg = PictureGridUtils.bindImageList(getItem(position).getId(), SeaStartsTopicDetailActivity.this,
                        imgList, getItem(position).getImageList(),
                        getItem(position).getThumbnailFileUrlList(),
                        getItem(position).getImageNum(), R.drawable.default_big,
                        2);

                bindContent(getItem(position).getContent().trim(), linContentExpandTextView, linContentExpandTextView6, hasImg);
                holder.setText(R.id.study_circle_item_like, NumberFormatUtil.formatCount(getItem(position).getApproveCount()) + "");
                holder.setText(R.id.study_circle_item_comment, NumberFormatUtil.formatCount(getItem(position).getCommentCount()) + "");
                // The icon and colour follow the post's liked flag; bindLikeClick and the event
                // handlers for codes 5 and 6 apply the same pairs of drawable and colour when the
                // flag changes.
                if (getItem(position) != null && getItem(position).isAlreadyApproveQuestion()) {
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default),
                            null, null, null);
                    likeTv.setTextColor(getResources().getColor(R.color.find_image));
                } else {
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new),
                            null, null, null);
                    likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
                }

                TextView followTV = holder.getView(R.id.user_attention);
                // The button is drawn from the post's stored follow status; observeFollowStatus
                // later rewrites that status and this button when a follow result arrives.
                UserViewHelper.getInstance().setFollowButtonState(
                        SeaStartsTopicDetailActivity.this,
                        getItem(position).getFollowStatus(),
                        getItem(position).getCreateUid(), followTV, true
                );
                bindFollowClick(followTV, getItem(position).getCreateUid(), position);
                bindLikeClick(likeTv, getItem(position));
            }

            // The topic header and a spacer header come before the posts.
            @Override
            public int getHeaderCount() {
                return 2;
            }

        }).setPageSize(10);
        // The refresh layout and the RecyclerView are attached before refresh so that the first
        // page load shows its spinner and fills the bound list.
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(contentRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh();
            }
        });

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a post requires a login; when the check fails, the tap stops here.
                if (LoginUtils.ensureLoggedIn(SeaStartsTopicDetailActivity.this) == false) {
                    return;
                }
                SeaStarsDetailActivity.start(SeaStartsTopicDetailActivity.this, adapter.getItem(position).getId(), 1000);
            }
        });

    }

    private void bindTopicHeader(ImageView imgHead, ImageView imgLabel, ExpandableNewTextView contentTv, TextView labelTitle) {
        // Once a non-null topic has arrived, rebinding the header keeps its views as they are and
        // makes no new request.
        if (!topicLoaded) {
            getViewModel().loadTopicDetail(industryId).observe(SeaStartsTopicDetailActivity.this, new Observer<TopicDetail>() {
                @Override
                public void onChanged(TopicDetail topicDetail) {
                    if (topicDetail != null) {
                        // Set before the destroyed check, so a result that arrives after the
                        // activity is gone still marks the topic as loaded.
                        topicLoaded = true;
                        if (ActivityUtil.isDestroyed(SeaStartsTopicDetailActivity.this)) {
                            return;
                        }
                        com.bumptech.glide.Glide.with(SeaStartsTopicDetailActivity.this)
                                .load(topicDetail.backgroundImage == null ? "" : topicDetail.backgroundImage)
                                .placeholder(R.drawable.default_big)
                                .into(imgHead);

                        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(
                                SeaStartsTopicDetailActivity.this, imgLabel, topicDetail.image == null ? "" : topicDetail.image, R.drawable.default_big,
                                (int) getResources().getDimension(R.dimen.size_dp_5)
                        );

                        // Blank lines are removed from the introduction before it is shown; see
                        // replaceLineBlanks.
                        contentTv.setText(SeaStartsTopicDetailActivity.replaceLineBlanks(topicDetail.introduction));
                        labelTitle.setText(topicDetail.topicName);
                        // Expanding the introduction stretches the header image to fill, and
                        // collapsing it crops the image again.
                        contentTv.setExpandListener(new ExpandableNewTextView.OnExpandListener() {
                            @Override
                            public void onExpand(ExpandableNewTextView textView) {
                                imgHead.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onCollapse(ExpandableNewTextView textView) {
                                imgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        });
                        // Stored last; addClick and the toolbar title read topic, so both wait
                        // until this point before they can use it.
                        topic = topicDetail;
                    }
                }
            });
        }
    }

    /**
     * Splits on newline, drops empty lines and rejoins with newlines. For example, "\na\n\nb\n"
     * splits into "", "a", "" and "b", because Java's split drops trailing empty strings, and the
     * result is "a\nb". Null or empty input returns "".
     */
    public static String replaceLineBlanks(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }
        String[] arrStr = originStr.split("\n");
        StringBuffer resultStr = new StringBuffer();

        for (int i = 0; i < arrStr.length; i++) {
            if (!TextUtils.isEmpty(arrStr[i])) {
                resultStr.append(arrStr[i]);
                // A newline is added only after a piece that is not the last in the array. Because
                // trailing empties are already gone, the result never ends with a newline.
                if (i != arrStr.length - 1) {
                    resultStr.append("\n");
                }
            }
        }

        return resultStr.toString();
    }

    /**
     * Empty content hides both views. Posts with images use the ExpandTextViewLin3 view, and posts
     * without images use the ExpandTextViewLin6 view, so exactly one of them is visible otherwise.
     */
    private void bindContent(String content, ExpandTextViewLin3 expandTextView, ExpandTextViewLin6 expandTextView6, boolean hasImg) {
        if (TextUtils.isEmpty(content)) {
            expandTextView.setVisibility(View.GONE);
            expandTextView6.setVisibility(View.GONE);
        } else if (hasImg) {
            expandTextView.setVisibility(View.VISIBLE);
            expandTextView6.setVisibility(View.GONE);
            expandTextView.setContent(content.trim(), false, false, null);
        } else {
            expandTextView.setVisibility(View.GONE);
            expandTextView6.setVisibility(View.VISIBLE);
            expandTextView6.setContent(content.trim(), false, false, null);
        }
    }

    private void observeFollowStatus() {
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief userStatus) {
                if (adapter != null && adapter.getData() != null) {
                    // Every adapter position is scanned, headers included. Each post by the same
                    // author gets the new status, so several rows can change at once.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (userStatus != null && adapter.getItem(i) != null && TextUtils.equals(userStatus.uid, adapter.getItem(i).getCreateUid())) {
                            if (adapter.getItem(i) != null) {
                                adapter.getItem(i).setFollowStatus(userStatus.followStatus);
                            }
                            ListViewHolder holder = null;
                            if (contentRecyclerView != null) {
                                holder = (ListViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(i);
                            }
                            // A visible row with a follow button is updated in place; otherwise
                            // notifyItemChanged rebinds it from the updated model when it is next
                            // shown.
                            if (holder != null) {
                                TextView followTV = holder.getView(R.id.user_attention);
                                if (followTV != null) {
                                    UserViewHelper.getInstance().setFollowButtonState(
                                            SeaStartsTopicDetailActivity.this, userStatus.followStatus, userStatus.uid, followTV, true);
                                } else {
                                    adapter.notifyItemChanged(i);
                                }
                            } else {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        });
    }

    // A touch on the image grid that barely moves opens the post like a tap on the item.
    private void bindItemTouch(RecyclerView imgList, int itemPosition) {
        imgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == 0) {
                    return false;
                }
                // The down position is recorded so that the up event can measure how far the
                // finger moved.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // When the user is not logged in, LoginUtils.ensureLoggedIn handles the tap and
                    // the post does not open.
                    if (LoginUtils.ensureLoggedIn(SeaStartsTopicDetailActivity.this) == false) {
                        return false;
                    }
                    if (v.getId() == 0) {
                        return false;
                    }
                    // Both axes must stay within 5 pixels to count as a tap. For example, down at
                    // (100, 200) and up at (103, 204) opens the post, while an up at (100, 210)
                    // does not.
                    if (Math.abs(touchDownX - event.getX()) <= 5 && Math.abs(touchDownY - event.getY()) <= 5) {
                        SeaStarsDetailActivity.start(SeaStartsTopicDetailActivity.this, adapter.getItem(itemPosition).getId(), 1000);
                    }
                }
                // Always returning false lets the image grid still receive the events, so
                // scrolling and taps inside it keep working.
                return false;
            }
        });
    }

    private void bindFollowClick(TextView followTV, final String uid, final int position) {
        if (followTV == null) {
            return;
        }

        followTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || adapter.getItem(position) == null) {
                    return;
                }
                // Status 2 goes through the view model's toggleFollow, whose result reaches
                // observeFollowStatus; any other status needs a login and then opens the post
                // instead.
                if (adapter.getItem(position).getFollowStatus() == 2) {
                    getViewModel().toggleFollow(SeaStartsTopicDetailActivity.this, uid, adapter.getItem(position).getFollowStatus());
                } else {
                    if (LoginUtils.ensureLoggedIn(SeaStartsTopicDetailActivity.this) == false) {
                        return;
                    }
                    SeaStarsDetailActivity.start(SeaStartsTopicDetailActivity.this, adapter.getItem(position).getId(), 1000);
                }
            }
        });
    }

    private void bindLikeClick(TextView likeTV, Post item) {
        likeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the login check, so offline users get a toast and
                // no login prompt.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
                    ToastUtils.show(SeaStartsTopicDetailActivity.this,
                            getString(R.string.api_error_network_not_available));
                    return;
                }

                if (LoginUtils.ensureLoggedIn(SeaStartsTopicDetailActivity.this) == false) {
                    return;
                }

                // The row is updated at once by flipping the flag and adding or subtracting one.
                // For example, 9 likes become 10 on a like, and the server result later replaces
                // the count through the handler for code 5 or 6.
                if (item.isAlreadyApproveQuestion()) {
                    cancelLikePost(item.getId(), item);
                    likeTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new),
                            null, null, null);
                    item.setAlreadyApproveQuestion(false);
                    item.setApproveCount(item.getApproveCount() - 1);
                    likeTV.setText(NumberFormatUtil.formatCount(item.getApproveCount()));
                    likeTV.setTextColor(getResources().getColor(R.color.gray_a200));
                } else {
                    likePost(item.getId(), item);
                    likeTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default),
                            null, null, null);
                    item.setAlreadyApproveQuestion(true);
                    item.setApproveCount(item.getApproveCount() + 1);
                    likeTV.setText(NumberFormatUtil.formatCount(item.getApproveCount()));
                    likeTV.setTextColor(getResources().getColor(R.color.find_image));
                }
            }
        });
    }

    private void cancelLikePost(String postId, Post post) {
        // pendingPost is set before the request so that the result observer can build the event
        // for this post.
        pendingPost = post;
        getViewModel().cancelApproveComment(postId, null, 1, 6);
    }

    private void likePost(String postId, Post post) {
        pendingPost = post;
        getViewModel().approveComment(postId, null, 1, 6);
    }

    private void publishUpdateEvent(int operateType, Post post) {
        try {
            // The StarItem carries the comment count and like total; the position field is set
            // only for codes 5 and 6 and is read as the operation code by subscribeCommentEvents.
            StarItem item = new StarItem(post.getId(), null);
            item.setCount(post.getCommentCount());
            item.setTotal(post.getApproveCount());
            if (operateType == 5 || operateType == 6) {
                item.setPosition(operateType);
            }
            EventBus.getInstance().post(item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登录事件订阅
     */
    private void subscribeLoginEvents() {
        // Disposing any earlier subscription first means a repeated call leaves a single live
        // listener; the new disposable is captured in onSubscribe.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String msg) {
                        // After a login the header is marked unloaded and the list reloads, so the
                        // topic and per-user states such as likes and follows are fetched again.
                        if (TextUtils.equals(msg, "login_success")) {
                            if (adapter != null) {
                                topicLoaded = false;
                                adapter.refresh();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loginSubscription = disposable;
                    }
                });
    }

    /**
     * 评论信息
     */
    private void subscribeCommentEvents() {
        if (commentSubscription != null) {
            commentSubscription.dispose();
        }

        EventBus.getInstance().toObservable(StarItem.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<StarItem>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                commentSubscription = disposable;
            }

            @Override
            public void onNext(StarItem msg) {
                try {
                    // The StarItem's position field holds the operation code: 1 reloads and
                    // scrolls to the top, 3 and 8 update a comment count, 2 removes a post, and 5
                    // and 6 set a post as liked or not liked.
                    int operateType = msg.getPosition();
                    if (1 == operateType) {
                        adapter.refresh();

                        if (contentRecyclerView != null) {
                            contentRecyclerView.smoothScrollToPosition(0);
                            // With the sum reset to 0, the first branch below runs whenever the
                            // threshold is positive, bringing back the transparent toolbar to
                            // match the top of the list.
                            scrollOffset = 0;
                            int height = StatusBarUtils.getStatusBarHeight(SeaStartsTopicDetailActivity.this);
                            if (scrollOffset < getResources().getDimension(R.dimen.height_dp_180) - height) {
                                StatusBarUtils.setLightStatusBar(SeaStartsTopicDetailActivity.this, false);
                                classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
                                mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                                titleTv.setText("");
                            } else {

                                mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                                classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                                StatusBarUtils.setLightStatusBar(SeaStartsTopicDetailActivity.this, true);
                                titleTv.setText(topic.topicName != null ? topic.topicName : "");
                            }
                        }

                    } else if (3 == operateType) {
                        // Adapter positions are shifted by the two headers.
                        int publishPos = findPostPosition(msg.getTitle()) + 2;
                        // findPostPosition returns -1 when nothing matches, which becomes 1 here,
                        // so any value below 2 means the post is not in the list.
                        if (publishPos < 2) {
                            return;
                        }
                        //发布信息
                        adapter.getItem(publishPos).setCommentCount(msg.getCount());
                        ListViewHolder holder = (ListViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(publishPos);
                        if (holder != null) {
                            ((TextView) holder.getView(R.id.study_circle_item_comment)).setText(NumberFormatUtil.formatCount(adapter.getItem(publishPos).getCommentCount()) + "");
                        } else {
                            adapter.notifyItemChanged(publishPos);
                        }
                    } else if (8 == operateType) {

                        int publishPos = findPostPosition(msg.getTitle()) + 2;
                        if (publishPos < 2) {
                            return;
                        }
                        //发布信息
                        adapter.getItem(publishPos).setCommentCount(msg.getCount());
                        ListViewHolder holder = (ListViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(publishPos);
                        if (holder != null) {
                            ((TextView) holder.getView(R.id.study_circle_item_comment)).setText(NumberFormatUtil.formatCount(adapter.getItem(publishPos).getCommentCount()) + "");
                        } else {
                            adapter.notifyItemChanged(publishPos);
                        }
                    } else if (2 == operateType) {
                        //删除信息
                        int deletePosition = findPostPosition(msg.getTitle());
                        // Removal uses the data index directly, with no header shift, unlike the
                        // other codes.
                        if (deletePosition >= 0 && adapter.getData().get(deletePosition) != null) {
                            adapter.removeItem(deletePosition);
                        }
                    } else if (5 == operateType) {
                        int position = findPostPosition(msg.getTitle());
                        if (position < 0) {
                            return;
                        }
                        // The shift by 2 is applied only after the -1 check, because a missing
                        // post would otherwise look like a valid header position.
                        position = position + 2;
                        ListViewHolder holder = (ListViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(position);
                        if (adapter.getItem(position) != null) {
                            adapter.getItem(position).setAlreadyApproveQuestion(true);
                            // The total from the event replaces the count set by the optimistic
                            // update, so the row ends up with the server's figure.
                            adapter.getItem(position).setApproveCount(msg.getTotal());
                            adapter.getItem(position).setApproveCount(adapter.getItem(position).getApproveCount());
                        }

                        if (holder != null) {
                            TextView likeTv = holder.getView(R.id.study_circle_item_like);
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default),
                                    null, null, null);
                            likeTv.setText(NumberFormatUtil.formatCount(adapter.getItem(position).getApproveCount()));
                            likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    } else if (6 == operateType) {
                        int position = findPostPosition(msg.getTitle());
                        if (position < 0) {
                            return;
                        }
                        position = position + 2;
                        ListViewHolder holder = (ListViewHolder) contentRecyclerView.findViewHolderForAdapterPosition(position);
                        if (adapter.getItem(position) != null) {
                            adapter.getItem(position).setAlreadyApproveQuestion(false);
                            adapter.getItem(position).setApproveCount(msg.getTotal());
                            adapter.getItem(position).setApproveCount(adapter.getItem(position).getApproveCount());
                        }
                        if (holder != null) {
                            TextView likeTv = holder.getView(R.id.study_circle_item_like);
                            likeTv.setText(NumberFormatUtil.formatCount(adapter.getItem(position).getApproveCount()));
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new),
                                    null, null, null);
                            likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the index in the adapter data, not the adapter position. It returns -1 when the id is
     * null or empty, when the adapter or its data is missing or empty, when no post matches, or
     * when an exception occurs.
     */
    private int findPostPosition(String postId) {
        // A post whose id is null would throw inside the loop; the catch then logs it and -1 is
        // returned.
        int result = -1;
        try {
            if (postId == null || postId.length() <= 0 || adapter == null) {
                return result;
            }
            List<Post> items = adapter.getData();
            if (items == null || items.size() <= 0) {
                return result;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(postId)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @OnClick(R.id.title_back)
    void backClick() {
        finish();
    }

    @OnClick(R.id.classroom_pay_title_add)
    void addClick() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
            ToastUtils.show(SeaStartsTopicDetailActivity.this, getString(R.string.api_error_network_not_available));
        } else {
            // topic is set only after the header data has arrived, so before that the tap does
            // nothing.
            if (topic != null) {
                SeaStartsCreateActivity.start(SeaStartsTopicDetailActivity.this, topic, 1);
            }
        }
    }

    /**
     * The industryId extra is the only input; onCreate reads it back under the same key.
     */
    public static void startActivity(Context context, String industryId) {
        Intent intent = new Intent(context, SeaStartsTopicDetailActivity.class);
        intent.putExtra(INDUSTRY_ID_KEY, industryId);
        context.startActivity(intent);
    }
}
