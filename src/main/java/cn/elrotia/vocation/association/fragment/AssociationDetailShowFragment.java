/*
 * Shows one association's feed posts in a pull-to-refresh list that pages them from
 * AssociationRepository by the association id passed in the fragment arguments. onCreateView binds
 * the views, and onViewCreated reads the arguments to choose between a hint panel and the list. It
 * then builds and refreshes the adapter, subscribes to Category events on the shared event bus,
 * and observes follow changes from the view model. initAdapter must run before subscribeBusEvents,
 * which returns without subscribing while the adapter is null. Row listeners, bus handlers and the
 * follow observer all change the same Feed objects held by the adapter, then restyle the visible
 * row or call notifyItemChanged.
 */
package cn.elrotia.vocation.association.fragment;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin6;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AssociationDetailShowFragment extends BaseFragment<ApproveViewModel> {

    @BindView(R.id.recycle_view)
    RecyclerView mAssociationTopic;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;
    private BaseListAdapter2<Feed> adapter;

    /**
     * Holds the event-bus subscription that onSubscribe stores; it is disposed in onDestroyView
     * and before any new subscription, so events stop reaching the adapter once the view is gone.
     */
    private Disposable disposable;
    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    @BindView(R.id.img)
    ImageView hitImg;
    @BindView(R.id.hint)
    TextView hitText;

    // bundle 传递过来的数据
    private String associationId;
    /**
     * Read from the "association_bean" argument; when it is absent, identityType falls back to 4
     * and restricted becomes true.
     */
    private AssociationItem association;

    private int identityType;
    private boolean restricted;

    /**
     * Shared by every image list's touch listener: the last ACTION_DOWN position, compared on
     * ACTION_UP to tell a tap from a drag.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    @Override
    public ApproveViewModel createViewModel() {
        return new ViewModelProvider(this).get(ApproveViewModel.class);
    }

    /**
     * Sends the unlike request through the view model without waiting for its result;
     * bindLikeClick updates the row itself right after this call.
     */
    private void cancelApprove(String id) {
        getViewModel().cancelApproveComment(id, null,1,10);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.swip_recycle_layout, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    public static AssociationDetailShowFragment newInstance() {
        return new AssociationDetailShowFragment();
    }

    /**
     * A null bundle leaves the arguments unset, so onViewCreated skips its argument block:
     * associationId stays null and the hint and list keep the visibility the layout gives them.
     */
    public static AssociationDetailShowFragment newInstance(Bundle bundle) {
        AssociationDetailShowFragment fragment = new AssociationDetailShowFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            associationId = bundle.getString("association_id");
            association = (AssociationItem) bundle.getSerializable("association_bean");
            // Example: no association gives identityType 4 and restricted true, so the list shows;
            // an association with styleIsForeign false and identityType 4 shows the hint panel
            // instead; any other identityType shows the list.
            identityType = association != null ? association.identityType : 4;
            restricted  = association == null || association.styleIsForeign;
            if (restricted || identityType != 4) {
                hintLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                hitText.setText(getString(R.string.association_show_1));
                hitImg.setImageResource(R.mipmap.ic_club_style);
                mRefreshLayout.setVisibility(View.GONE);
            }
        }

        // The adapter is built and refreshed even when the hint panel is shown; only the refresh
        // layout is hidden.
        initAdapter();
        // Must come after initAdapter, since subscribeBusEvents returns early while the adapter is
        // null.
        subscribeBusEvents();
        observeUserChanges();
    }

    /**
     * Returns 0 when the id is null or empty, is not found, or the lookup throws. Callers that do
     * not check the id then act on the first item.
     */
    private int findPositionById(String id) {
        try {
            if (id != null && id.length() > 0 && adapter != null) {
                List<Feed> items = adapter.getData();
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id.equals(id)) {
                            return i;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Creates the paging adapter with its row, empty, loading and footer layouts and a page size
     * of 10, attaches it to the recycler view, starts the first load and sets the row click.
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<Feed>(R.layout.item_association_show) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                holder.setText(R.id.empty_title,getString(R.string.association_style_2));
                holder.setImageResource(R.id.study_circle_empty_image,R.mipmap.ic_club_style);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // "No more" text appears only once at least 5 posts are loaded: with 3 posts the
                // footer text is cleared and hidden, with 5 or more it is shown.
                if (adapter.getData().size() >= 5) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onBindItem(ListViewHolder<Feed> holder, int position) {
                Feed feed = getItem(position);
                if (feed.hot) {
                    holder.setVisible(R.id.hot_iv,true);
                } else {
                    holder.setVisible(R.id.hot_iv,false);
                }

                ConstraintLayout layout = holder.getView(R.id.item_layout);
                ConstraintLayout.LayoutParams params =  (ConstraintLayout.LayoutParams) layout.getLayoutParams();

                // Rows are recycled, so the top view is hidden and the 12dp top margin is set
                // again on every bind rather than left from a previous row.
                holder.setVisible(R.id.top_view,false);
                params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                layout.setLayoutParams(params);

                TextView  textView = holder.getView(R.id.item_indentity);
                int jurisdiction = feed.jurisdiction;
                // Only jurisdiction values 1 and 2 get a badge, each with its own text and
                // background; any other value hides the badge.
                if (jurisdiction == 1 || jurisdiction == 2) {
                    textView.setVisibility(View.VISIBLE);
                    if (feed.jurisdiction == 1) {
                        textView.setText(getString(R.string.association_department_7));
                        textView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        textView.setText(getString(R.string.association_department_8));
                        textView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(feed.position)) {
                    holder.setText(R.id.position_tv, feed.position);
                    holder.setVisible(R.id.position_tv, true);
                } else {
                    holder.setVisible(R.id.position_tv, false);
                }


                //author
                ImageView iv_gender = holder.getView(R.id.item_gender);
                // sex 1 picks the male icon; every other value, including 0, picks the female
                // icon.
                iv_gender.setImageResource(feed.sex == 1 ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), feed.avatar, holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), feed.createUid, holder.getView(R.id.item_avatar));
                TextView tvLike = holder.getView(R.id.study_circle_item_like);
                String author = feed.realName;
                holder.setText(R.id.item_name, author);

                ExpandTextViewLin3 contentTv = holder.getView(R.id.item_content);
                ExpandTextViewLin6 contentTv6 = holder.getView(R.id.item_content_6);
                RecyclerView imgRecyclerView = (RecyclerView) holder.getView(R.id.img_list);
                // The returned flag chooses the text view in bindContent: true uses the three-line
                // expandable view, false the six-line one.
                boolean isOneImg = PictureGridUtils.bindImageList(feed.id, getActivity(), imgRecyclerView, feed.imageList, feed.thumbnailFileUrlList, (feed.imageNum), R.drawable.default_big, 2);
                // Content is trimmed first, so whitespace-only content counts as empty and hides
                // both text views.
                bindContent(feed.content.trim(), contentTv, contentTv6, isOneImg);

                //likeCount
                holder.setText(R.id.study_circle_item_like, "" + NumberFormatUtil.formatCount(getItem(position).approveCount));
                holder.setText(R.id.study_circle_item_comment, "" + NumberFormatUtil.formatCount(getItem(position).commentCount));

                // flag marks a post the user has liked: liked rows get icon_like_default in the
                // red colour, others the gray style. bindLikeClick and updateLikeState apply the
                // same two styles.
                if (getItem(position).flag) {
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    tvLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
                } else {
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    tvLike.setTextColor(getResources().getColor(R.color.gray_a200));
                }

                TextView followTv = holder.getView(R.id.user_attention);
                UserViewHelper.getInstance().setFollowButtonState(getActivity(), feed.followStatus, feed.createUid, followTv, true);

                // These listeners are set again on each bind, capturing this bind's position and
                // Feed, so a recycled row never keeps a previous post's handlers.
                bindFollowClick(followTv, feed.createUid, position);

                bindImageTouch(imgRecyclerView,position);

                bindLikeClick(tvLike, feed);

            }

            @Override
            public Observable<List<Feed>> loadPage(int pageNum, int pagesize) {
                // Page numbers below 1 are clamped: a request for page 0 loads page 1.
                final int pageNo = pageNum < 1 ? 1 : pageNum;
                // associationId comes from the arguments; without them it is null here.
                return AssociationRepository.getInstance().pageItemsByName(associationId,pagesize, pageNo);
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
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
        }).setPageSize(10);

        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Items must be attached and configured before refresh so the first result goes
        // through this adapter.
        adapter.bindRecyclerView(mAssociationTopic, true);
        adapter.setLoadMoreEnabled(true);
        // Loads the first page through loadPage; later pages load on scroll because load-more is
        // enabled above.
        adapter.refresh();

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a post requires a logged-in, online user; otherwise nothing opens.
                if (LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    ClubStyleDetailActivity.start(getActivity(), adapter.getItem(position).id,1000,false);
                }
            }
        });
    }

    /**
     * Empty text hides both views; otherwise exactly one of them is visible. isAllImage true shows
     * the three-line view and false the six-line view, and only the visible one gets the content.
     */
    private void bindContent(String content, ExpandTextViewLin3 contentTv, ExpandTextViewLin6 contentTv6, boolean isAllImage) {
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
            contentTv6.setVisibility(View.GONE);
        } else {
            if (isAllImage) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv6.setVisibility(View.GONE);
                contentTv.setContent(content.trim(), false, false, null);
            } else {
                contentTv.setVisibility(View.GONE);
                contentTv6.setVisibility(View.VISIBLE);
                contentTv6.setContent(content.trim(), false, false, null);
            }
        }
    }

    /**
     * The LiveData is observed with this view's lifecycle as owner, so the observer goes with the
     * view and is added again when the view is recreated. The adapter and recycler view are null-checked.
     */
    private void observeUserChanges() {
        // Without an activity the observer is never added, and nothing adds it later for this
        // view.
        if (getActivity() == null) {
            return;
        }
        getViewModel().getFollowLiveData().observe(getViewLifecycleOwner(), new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief user) {
                // Every loaded post by the changed user is updated, so several posts from one
                // author all switch state together. Visible rows have their follow button restyled
                // directly; rows without a view holder, or whose button cannot be restyled, get
                // notifyItemChanged and pick up the new followStatus on their next bind.
                if (adapter != null && adapter.getData() != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (user != null && adapter.getItem(i) != null && TextUtils.equals(user.uid, adapter.getItem(i).createUid)) {
                            if (adapter.getItem(i) != null) {
                                adapter.getItem(i).followStatus = user.followStatus;
                            }
                            ListViewHolder<Feed> viewHolder = null;
                            if (mAssociationTopic != null) {
                                viewHolder = (ListViewHolder<Feed>) mAssociationTopic.findViewHolderForAdapterPosition(i);
                            }
                            if (viewHolder != null) {
                                TextView followTv = viewHolder.getView(R.id.user_attention);
                                if (followTv != null && getActivity() != null) {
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
            }
        });
    }

    /**
     * Toggles the like optimistically: the request is sent, then the shared Feed and the row
     * change at once. Example: a liked post with approveCount 7 becomes unliked with 6, and
     * clicking again returns it to liked with 7.
     */
    private void bindLikeClick(TextView tvLike, Feed feed) {
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                if (feed.flag) {
                    cancelApprove(feed.id);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    feed.flag = false;
                    // Pre-decrement changes the stored count and the shown value together, so a
                    // later rebind displays the same number.
                    int count = --feed.approveCount;
                    tvLike.setText(NumberFormatUtil.formatCount(count));
                    tvLike.setTextColor(getResources().getColor(R.color.gray_a200));
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                        return;
                    }
                    approve(feed.id);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    feed.flag = true;
                    int count = ++feed.approveCount;
                    tvLike.setText(NumberFormatUtil.formatCount(count));
                    tvLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
                }

            }
        });

    }

    /**
     * With followStatus 2 the click asks the view model to toggle the follow; any other status
     * opens the post's detail screen instead, after the login check. observeUserChanges applies
     * changes that arrive on the follow LiveData.
     */
    private void bindFollowClick(TextView followTv, final String targetCode, final int position) {
        if (followTv == null) {
            return;
        }
        followTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // The position captured at bind time is used to look the item up again when the
                // click happens.
                if(adapter != null && adapter.getItem(position) != null){
                    if(adapter.getItem(position).followStatus == 2){
                        getViewModel().toggleFollow(getActivity(), targetCode, adapter.getItem(position).followStatus);
                    }else if(LoginUtils.ensureLoggedInAndOnline(getActivity())){
                        // 跳到详情页面
                        ClubStyleDetailActivity.start(getActivity(), adapter.getItem(position).id,1000,false);
                    }
                }

            }
        });
    }

    /**
     * Treats the image grid as a tap target: a press that moves at most 5 pixels on both axes
     * opens the post. Example: down at (100, 200) and up at (103, 198) differ by 3 and 2, so it
     * opens; up at (110, 200) differs by 10, so it does not. Returning false leaves the event
     * unconsumed, so the grid still scrolls and its own children still get touches.
     */
    private void bindImageTouch(RecyclerView recyclerView, int position) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != 0) { //图片
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The login check runs only on the release, and a failed check also
                        // returns false, leaving the event to the grid.
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return false;
                        }
                        if (v.getId() != 0 && Math.abs(touchDownX - event.getX()) <= 5 && Math.abs(touchDownY - event.getY()) <= 5) {
                            ClubStyleDetailActivity.start(getActivity(), adapter.getItem(position).id,1000,false);
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Replaces any earlier subscription, then handles Category events on the main thread. getTitle
     * carries the post id for removal, like and comment events.
     */
    private void subscribeBusEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        if(adapter == null){
            return;
        }
        EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(Category event) {
                        // The try keeps a failure while handling one event inside onNext, so it
                        // only prints a stack trace.
                        try {
                            // 1: reload list, 2: remove item, 5/6: like state changed, 8/3: comment count changed
                            final int type = event.getType2();
                            if (1 == type) {
                                if (mAssociationTopic != null) {
                                    // Scrolls to the top before reloading so the refreshed first
                                    // page is shown from its start.
                                    mAssociationTopic.scrollToPosition(0);
                                }
                                adapter.refresh();
                            } else if (2 == type) {
                                // An id that is not found resolves to position 0, so the item's
                                // id is checked before it is removed.
                                int position = findPositionById(event.getTitle());
                                if (adapter.getData().get(position) != null && TextUtils.equals(adapter.getData().get(position).id, event.getTitle())) {
                                    adapter.removeItem(position);
                                }
                            } else if (5 == type || 6 == type) {
                                updateLikeState(event);
                            } else if (8 == type  || 3 == type) {
                                updateCommentCount(event);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so onDestroyView, or a later subscribeBusEvents call, can dispose
                        // this subscription.
                        disposable = d;
                    }
                });

    }

    /**
     * Sends the like request through the view model; bindLikeClick changes the row without waiting
     * for the result.
     */
    private void approve(String commentId) {
        getViewModel().approveComment(commentId, null,1,10);
    }

    /**
     * Applies a like change from the bus: getLevel gives the new approve count, and type 5 marks
     * the post liked while type 6 marks it unliked. The event is applied only when the post at the
     * found position has the event's id. A visible row is restyled in place; otherwise
     * notifyItemChanged rebinds it from the updated Feed.
     */
    private void updateLikeState(Category event) {
        int position = findPositionById(event.getTitle());
        if (adapter.getItem(position) != null && TextUtils.equals(adapter.getItem(position).id, event.getTitle())) {
            adapter.getItem(position).approveCount = event.getLevel();
            ListViewHolder<Feed> viewHolder = null;
            if (mAssociationTopic != null) {
                viewHolder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
            }
            if (viewHolder != null) {
                TextView tv = viewHolder.getView(R.id.study_circle_item_like);
                tv.setText(NumberFormatUtil.formatCount(adapter.getItem(position).approveCount));
                if (event.getType2() == 5) {
                    adapter.getItem(position).flag = true;
                    tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                    tv.setTextColor(getResources().getColor(R.color.color_d82d4b));
                } else {
                    adapter.getItem(position).flag = false;
                    tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                    tv.setTextColor(getResources().getColor(R.color.gray_a200));
                }
            } else {
                adapter.notifyItemChanged(position);
            }
        } else {
            // An id that is not found resolves to position 0, so this rebinds the first row
            // without changing its data.
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * Sets the comment count from getCount, clamping negative values: a count of -1 is stored as
     * 0. When the id does not match, the post is left unchanged and only the row at the found
     * position is redrawn.
     */
    private void updateCommentCount(Category event) {
        int position = findPositionById(event.getTitle());
        if (adapter.getItem(position) != null && TextUtils.equals(adapter.getItem(position).id, event.getTitle())) {
            adapter.getItem(position).commentCount = event.getCount();
            if(adapter.getItem(position).commentCount <= 0){
                adapter.getItem(position).commentCount = 0;
            }
        }
        ListViewHolder<Feed> viewHolder = null;

        if (mAssociationTopic != null) {
            viewHolder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
        }
        if (viewHolder != null) {
            TextView tv = viewHolder.getView(R.id.study_circle_item_comment);
            // With no item at the position, the row shows 0.
            if (adapter.getItem(position) != null) {
                tv.setText("" + NumberFormatUtil.formatCount(adapter.getItem(position).commentCount));
            } else {
                tv.setText("" + 0);
            }
        } else {
            adapter.notifyItemChanged(position);
        }
    }

}
