/*
 * Shows a paged feed of posts for one source type in a RecyclerView, with like, follow, topic and
 * detail actions on each row. newInstance stores the source id and type as arguments, and
 * onViewCreated reads them back while building the adapter, whose loadPage fetches pages from
 * TrendRepository. The first load waits until the view exists and the fragment is visible, using
 * three flags shared by onViewCreated, setUserVisibleHint and loadPage. Events from EventBus and
 * the view model's follow LiveData patch matching rows in place: a visible row is updated
 * directly, and an off-screen row is rebound by the adapter.
 */
package cn.elrotia.vocation.seastars;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SeaStartsNewFragment extends BaseFragment<ApproveViewModel> {
    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    @BindView(R.id.classroom_child_rv)
    RecyclerView mScRv;
    private BaseListAdapter2<Post> adapter;
    /**
     * Where the last finger-down landed on a row's image list. One pair is shared by every row and
     * read again on finger-up to tell a tap from a drag.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private Unbinder unbinder;
    /**
     * The current EventBus subscription. observeEvents replaces it on each call, and onDestroy
     * disposes it.
     */
    private Disposable disposable;
    private String sourceId;
    /**
     * Set in onViewCreated and checked by loadIfReady together with visibleToUser and dataLoaded.
     */
    private boolean viewCreated;
    private boolean visibleToUser;
    /**
     * Set when any page arrives and reset for each new view, so the first load runs at most once
     * per view.
     */
    private boolean dataLoaded;
    /**
     * Defaults to 1 until setupList reads the arguments. It is sent with every page request and
     * chooses which analytics event the visibility callbacks report.
     */
    private int sourceType = 1;

    private void cancelApprove(String id) {
        getViewModel().cancelApproveComment(id, null, 1, 6);
    }

    /**
     * The values go into arguments rather than fields because arguments survive fragment
     * recreation; setupList reads them back.
     */
    public static SeaStartsNewFragment newInstance(String sourceId, int sourceType) {
        SeaStartsNewFragment instance = new SeaStartsNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SOURCE_ID, sourceId);
        bundle.putInt(EXTRA_SOURCE_TYPE, sourceType);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Scans the loaded posts in order and returns the index of the first post whose id equals
     * tempid. It returns -1 for an empty id, no adapter, no data or no match. A post with a null
     * id makes the equals call throw, and the catch turns that into -1 as well.
     */
    private int findPosition(String tempid) {
        try {
            if (!TextUtils.isEmpty(tempid) && null != adapter) {
                List<Post> ss = adapter.getData();
                if (ss != null && ss.size() > 0) {
                    for (int head = 0; head < ss.size(); head++) {
                        if (ss.get(head).getId().equals(tempid)) {
                            return head;
                        }
                    }
                }
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Runs from onViewCreated, so each new view gets a new adapter and starts with no rows;
     * observeEvents and loadIfReady rely on the adapter built here.
     */
    private void setupList() {
        if(getArguments() != null) {
            sourceId = getArguments().getString(EXTRA_SOURCE_ID);
            sourceType = getArguments().getInt(EXTRA_SOURCE_TYPE, 1);
        }
        this.adapter = new BaseListAdapter2<Post>(R.layout.adapter_item_sea_starts_list) {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onBindItem(final ListViewHolder<Post> holder, final int position) {
                Post item = getItem(position);
                if (item == null) {
                    return;
                }
                if (item.isHot()) {
                    holder.setVisible(R.id.hot_iv, true);
                } else {
                    holder.setVisible(R.id.hot_iv, false);
                }
                final TextView labelNameTv = holder.getView(R.id.lable_name_tv);
                if (StringUtils.isEmpty(item.getTopicName())) {
                    labelNameTv.setVisibility(View.INVISIBLE);
                } else {
                    labelNameTv.setVisibility(View.VISIBLE);
                    String topicName = item.getTopicName();
                    // Long topic names are cut to 10 characters: a 14-character name shows its
                    // first 10 characters plus "...", 13 characters in all.
                    labelNameTv.setText(topicName.length() > 10 ? topicName.substring(0, 10) + "..." : topicName);
                }
                ConstraintLayout constraintLayout = holder.getView(R.id.study_circle_item_layout);
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                // Only the row at adapter position 2 gets the 8dp top margin; every other row gets
                // 12dp, and top_view is hidden in both cases.
                if (position == 2) {
                    holder.setVisible(R.id.top_view, false);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_8);
                } else {
                    holder.setVisible(R.id.top_view, false);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                // The params object is changed in place, so it has to be set back for the new
                // margin to apply to a recycled row.
                constraintLayout.setLayoutParams(params);
                // Formatted time, four spaces, then the school; a null school leaves just the
                // trailing spaces.
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(item.getCreateTime()) + "    " + (item.getCreateSchool() == null ? "" : item.getCreateSchool()));
                ImageView avatar = holder.getView(R.id.study_circle_item_avatar);
                // String.valueOf turns a null avatar into the text "null" instead of passing null
                // to the loader.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(item.getAvatar()), avatar);
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.getCreateUid(), avatar);
                TextView likeView = holder.getView(R.id.study_circle_item_like);
                holder.setText(R.id.study_circle_item_name, item.getCreateNickName());
                final ExpandTextViewLin3 contentTv = holder.getView(R.id.study_circle_item_content);
                final ExpandTextViewLin6 content6Tv = holder.getView(R.id.study_circle_item_content_6);
                holder.getView(R.id.lable_name_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        // Reads the item again by the bound position at click time, then opens the
                        // topic detail for that post's topic.
                        SeaStartsTopicDetailActivity.startActivity(getActivity(), adapter.getItem(position).getTopicId());
                    }
                });
                RecyclerView imgRv = holder.getView(R.id.img_list);
                // The boolean returned here decides the text view: bindContent shows
                // ExpandTextViewLin3 when it is true and ExpandTextViewLin6 when it is false.
                boolean shortImg = PictureGridUtils.bindImageList(item.getId(), getActivity(), imgRv, item.getImageList(), item.getThumbnailFileUrlList(), item.getImageNum(), R.drawable.default_big, 2);
                bindContent(item.getContent().trim(), contentTv, content6Tv, shortImg);
                holder.setText(R.id.study_circle_item_like, NumberFormatUtil.formatCount(item.getApproveCount()) + "");
                holder.setText(R.id.study_circle_item_comment, NumberFormatUtil.formatCount(item.getCommentCount()) + "");
                // Liked posts get the filled icon and red text, and others get the grey style;
                // setupLikeButton and handleApproveEvent use the same pairs.
                if (item.isAlreadyApproveQuestion()) {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    likeView.setTextColor(getResources().getColor(R.color.color_d82d4b));
                } else {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    likeView.setTextColor(getResources().getColor(R.color.gray_a200));
                }
                // 设置关注按钮状态
                TextView follow = holder.getView(R.id.user_attention);
                // Listeners are set again on every bind, so a recycled row always acts on its
                // current item and position.
                UserViewHelper.getInstance().setFollowButtonState(getActivity(), item.getFollowStatus(), item.getCreateUid(), follow, true);
                setupFollowClick(follow, item.getCreateUid(), position);
                setupTouchListener(imgRv, position);
                setupLikeButton(likeView, item);
            }

            @Override
            public Observable<List<Post>> loadPage(int page, int pageSize) {
                // Pages are 1-based, so a page of 0 or below is requested as page 1.
                if (page < 1) {
                    page = 1;
                }
                // doOnNext sets dataLoaded only when a page is emitted. A failed request emits
                // nothing and leaves the flag false, so a later loadIfReady can try again.
                return TrendRepository.getInstance().getTrendList(pageSize, page, sourceType).doOnNext(new Consumer<List<Post>>() {
                    @Override
                    public void accept(List<Post> posts) throws Exception {
                        // 标记数据已加载
                        dataLoaded = true;
                    }
                });
            }

            @Override
            public int getEmptyLayoutId(boolean isEmptyResult) {
                return R.layout.layout_study_circle_empty;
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
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
            }

        };
        // This must run before bindRecyclerView and refresh, so the first request already
        // uses pages of 10.
        this.adapter.setPageSize(10);
        // The second argument and setLoadMoreEnabled let further pages of 10 load as the list
        // scrolls.
        this.adapter.bindRecyclerView(mScRv, true);
        this.adapter.setLoadMoreEnabled(true);
        // A row tap opens the post detail only after the login-and-online check passes; otherwise
        // nothing happens.
        this.adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                    return;
                }
                SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).getId(), 1000);
            }
        });
    }

    /**
     * Empty text hides both views. Otherwise exactly one of the two is visible and gets the text,
     * chosen by shortImg.
     */
    private void bindContent(String text, ExpandTextViewLin3 contentTv, ExpandTextViewLin6 content6Tv, boolean shortImg) {
        if (TextUtils.isEmpty(text)) {
            contentTv.setVisibility(View.GONE);
            content6Tv.setVisibility(View.GONE);
            return;
        }
        if (shortImg) {
            contentTv.setVisibility(View.VISIBLE);
            content6Tv.setVisibility(View.GONE);
            contentTv.setContent(text.trim(), false, false, null);
        } else {
            contentTv.setVisibility(View.GONE);
            content6Tv.setVisibility(View.VISIBLE);
            content6Tv.setContent(text.trim(), false, false, null);
        }
    }

    /**
     * Called from onViewCreated and from setUserVisibleHint; whichever comes second starts the
     * first load.
     */
    private void loadIfReady() {
        // 视图已创建且对用户可见时才首次加载
        if (viewCreated && visibleToUser && !dataLoaded) {
            adapter.refresh();
        }
    }

    /**
     * Observes with the fragment's view lifecycle as owner, so the observer is removed with the view
     * and added again when the view is recreated. The adapter null checks remain as a guard.
     */
    private void observeFollowStatus() {
        if (getActivity() == null) {
            return;
        }
        getViewModel().getFollowLiveData().observe(getViewLifecycleOwner(), new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief user) {
                if (null == adapter || null == adapter.getData()) {
                    return;
                }
                // Checks every row, because one user may have written several posts; each match
                // takes the new follow status.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (null != user && null != adapter.getItem(i) && TextUtils.equals(user.uid, adapter.getItem(i).getCreateUid())) {
                        if (null != adapter.getItem(i)) {
                            adapter.getItem(i).setFollowStatus(user.followStatus);
                        }
                        ListViewHolder holder = null;
                        if (mScRv != null) {
                            // A row on screen has its follow button updated directly. An
                            // off-screen row, or one without the button, is rebound by
                            // notifyItemChanged.
                            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(i);
                        }
                        if (holder != null) {
                            TextView followTv = (TextView) holder.getView(R.id.user_attention);
                            if (followTv != null) {
                                UserViewHelper.getInstance().setFollowButtonState(getActivity(), user.followStatus, user.uid, followTv, true);
                            } else {
                                adapter.notifyItemChanged(i);
                            }
                        } else {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Updates optimistically: the view model request is sent and the row changes at once without
     * waiting for a result. For example, a post with 12 likes shows 13 after a like and 11 after
     * an unlike, and the captured item is changed too so a later rebind stays consistent.
     */
    private void setupLikeButton(final TextView likeTv, final Post item) {
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                    return;
                }
                if (item.isAlreadyApproveQuestion()) {
                    cancelApprove(item.getId());
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    item.setAlreadyApproveQuestion(false);
                    item.setApproveCount(item.getApproveCount() - 1);
                    likeTv.setText(NumberFormatUtil.formatCount(item.getApproveCount()));
                    likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                        return;
                    }
                    approve(item.getId());
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    item.setAlreadyApproveQuestion(true);
                    item.setApproveCount(item.getApproveCount() + 1);
                    likeTv.setText(NumberFormatUtil.formatCount(item.getApproveCount()));
                    likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
                }
            }
        });
    }

    /**
     * With follow status 2 the click asks the view model to toggle the follow for that user;
     * observeFollowStatus updates rows when the follow LiveData changes. Any other status opens
     * the post detail after a login check.
     */
    private void setupFollowClick(TextView follow, final String userId, final int position) {
        if (follow == null) {
            return;
        }
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || null == adapter || null == adapter.getItem(position)) {
                    return;
                }
                if (adapter.getItem(position).getFollowStatus() == 2) {
                    getViewModel().toggleFollow(getActivity(), userId, adapter.getItem(position).getFollowStatus());
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                        return;
                    }
                    SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).getId(), 1000);
                }
            }
        });
    }

    /**
     * Counts a tap on the image grid as a row tap. For example, down at (100,200) and up at
     * (104,203) opens the detail, while up at (106,200) does not, because each axis may move at
     * most 5 pixels.
     */
    private void setupTouchListener(RecyclerView imgRv, final int position) {
        imgRv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() != 0) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Only the down position is stored; moves are ignored and the up event is
                        // compared against it.
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                    }
                    // 图片列表上的轻触视为点击条目
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                            return false;
                        }
                        if (view.getId() != 0 && (Math.abs(touchDownX - motionEvent.getX()) <= 5) && (Math.abs(touchDownY - motionEvent.getY()) <= 5)) {
                            SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).getId(), 1000);
                        }
                    }
                }
                // Returning false leaves the event to the image RecyclerView, so it still scrolls
                // and handles its own clicks.
                return false;
            }
        });
    }

    /**
     * Disposes any earlier subscription first, so a recreated view keeps one subscription. Nothing
     * subscribes when the adapter has not been built.
     */
    private void observeEvents() {
        if (null != disposable) {
            disposable.dispose();
        }
        if (this.adapter != null) {
            // The subscription is made on the io scheduler and events are delivered on the main
            // thread, because the handlers touch views.
            EventBus.getInstance().toObservable(StarItem.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<StarItem>() {
                @Override
                public void onNext(StarItem starItem) {
                    try {
                        // Events that arrive after the fragment is detached are dropped.
                        if (isDetached()) {
                            return;
                        }
                        int position = starItem.getPosition();
                        // The event's position value selects the action: 1 reloads and scrolls to
                        // the top, 3 or 8 update a comment count, 2 removes a post, and 5 or 6
                        // update a like. Any other value does nothing.
                        if (1 == position) {
                            adapter.refresh();
                            // The scroll to the top runs 600 ms later instead of right after the
                            // refresh call.
                            mScRv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScRv.smoothScrollToPosition(0);
                                }
                            }, 600);
                        } else if (3 == position || 8 == position) {
                            handleCommentEvent(starItem);
                        } else if (2 == position) {//删除话题
                            //1.定位adapter
                            int index = findPosition(starItem.getTitle());
                            if (index < 0) {
                                return;
                            }
                            //2.删除item
                            if (adapter.getData().get(index) != null) {
                                adapter.removeItem(index);
                            }
                        } else if (5 == position || 6 == position) {//赞
                            handleApproveEvent(starItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Keeps the handle so the next observeEvents call or onDestroy can end this
                    // subscription.
                    disposable = d;
                }
            });
        }
    }

    private void approve(String id) {
        getViewModel().approveComment(id, null, 1, 6);
    }

    /**
     * Position 5 means liked; any other value that reaches here (6) means unliked. Both set the
     * count from getTotal instead of adding or subtracting one, so the row matches the total
     * carried by the event. When the row is on screen, the item and its like view are updated;
     * otherwise the adapter is asked to rebind the row.
     */
    private void handleApproveEvent(StarItem starItem) {
        int index = findPosition(starItem.getTitle());
        if (index < 0 || mScRv == null || adapter == null) {
            return;
        }
        ListViewHolder holder = null;
        if (mScRv != null) {
            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(index);
        }
        if (holder != null) {
            TextView likeTv = (TextView) holder.getView(R.id.study_circle_item_like);
            if (starItem.getPosition() == 5) {//点赞
                if (null != adapter.getItem(index)) {
                    adapter.getItem(index).setAlreadyApproveQuestion(true);
                    adapter.getItem(index).setApproveCount(starItem.getTotal());
                }
                likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                likeTv.setText(NumberFormatUtil.formatCount(adapter.getItem(index).getApproveCount()));
                likeTv.setTextColor(getResources().getColor(R.color.color_d82d4b));
            } else {//取消点赞
                if (null != adapter.getItem(index)) {
                    adapter.getItem(index).setAlreadyApproveQuestion(false);
                    adapter.getItem(index).setApproveCount(starItem.getTotal());
                }
                likeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                likeTv.setText(NumberFormatUtil.formatCount(adapter.getItem(index).getApproveCount()));
                likeTv.setTextColor(getResources().getColor(R.color.gray_a200));
            }
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Sets the comment count from the event and raises negative values to 0, for example -2
     * becomes 0. The item is updated before checking visibility, so an off-screen row shows the
     * new count when notifyItemChanged rebinds it.
     */
    private void handleCommentEvent(StarItem starItem) {
        int index = findPosition(starItem.getTitle());
        if (index < 0) {
            return;
        }
        if (null != adapter.getItem(index)) {
            adapter.getItem(index).setCommentCount(starItem.getCount());
            if (adapter.getItem(index).getCommentCount() <= 0) {
                adapter.getItem(index).setCommentCount(0);
            }
        }
        ListViewHolder holder = null;
        if (mScRv != null) {
            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(index);
        }
        if (holder != null) {
            TextView likeTv = (TextView) holder.getView(R.id.study_circle_item_comment);
            if (null != adapter.getItem(index)) {
                likeTv.setText(NumberFormatUtil.formatCount(adapter.getItem(index).getCommentCount()) + "");
            } else {
                likeTv.setText("0");
            }
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public ApproveViewModel createViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives view
        // recreation but not the fragment.
        return new ViewModelProvider(this).get(ApproveViewModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Both like and unlike results ask the host activity to refresh its read-message count;
        // hosts other than SeaStartsActivity are ignored.
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                if (getActivity() instanceof SeaStartsActivity) {
                    ((SeaStartsActivity) getActivity()).getMessageReadNum();
                }
            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                if (getActivity() instanceof SeaStartsActivity) {
                    ((SeaStartsActivity) getActivity()).getMessageReadNum();
                }
            }
        });
    }

    /**
     * Empties the list before reloading. It does nothing until setupList has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.clear();
            adapter.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_content, container, false);
        // Binding fills mScRv; the unbinder is kept so onDestroyView can release it.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EventBus subscription is ended here, at fragment end; a recreated view replaces it
        // in observeEvents instead.
        if (null != this.disposable) {
            this.disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            // Unbinding sets mScRv back to null, so any code that runs after this must check it
            // first.
            this.unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is set and dataLoaded cleared before loadIfReady runs, so each new view
        // loads again. setupList must come before loadIfReady and observeEvents, because both need
        // the adapter.
        viewCreated = true;
        dataLoaded = false;
        setupList();
        loadIfReady();
        observeEvents();
        observeFollowStatus();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The hint can arrive before the view exists; loadIfReady then waits for onViewCreated.
        visibleToUser = visible;
        loadIfReady();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Source type 1 reports one event name, and any other type reports the other; onInvisible
        // mirrors this without a context.
        if (sourceType == 1) {
            AnalyticsTracker.getInstance().trackEvent("2_102_ocean_latest");
        } else {
            AnalyticsTracker.getInstance().trackEvent("2_102_ocean_hottest");
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (sourceType == 1) {
            AnalyticsTracker.getInstance().trackEventNoContext("2_102_ocean_latest");
        } else {
            AnalyticsTracker.getInstance().trackEventNoContext("2_102_ocean_hottest");
        }
    }
}
