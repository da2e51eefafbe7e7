package cn.elrotia.vocation.seastars;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.PostRequest;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 海星基地
 */
public class SeaStartsFragment extends CommonBaseFragment {

    private static final String EXTRA_SOURCE_ID = "extra_source_id";

    @BindView(R.id.study_circle_title_layout)
    ConstraintLayout mTitleLayout;
    @BindView(R.id.study_circle_msg)
    ImageView mScMsg; // 消息
    @BindView(R.id.study_circle_msg_dot)
    TextView mMsgDot; // 消息数量
    @BindView(R.id.study_circle_create)
    ImageView mScCreate; // 创建

    @BindView(R.id.study_circle_rv)
    RecyclerView mScRv;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    RecyclerView topRecyclerView;
    FrameLayout selectPositionLayout;
    View position1View;
    View position2View;
    private Unbinder unbinder;

    private BaseListAdapter2<TopicInfo> topAdapter;
    private TrendApi.TrendCounts unreadInfo;
    BaseListAdapter2<Post> listAdapter;

    String sourceId;

    private Disposable busDisposable;

    boolean needsReload;
    boolean initTopView = true;
    // 用来记录touch down时的坐标 以判断是否滑动
    float touchDownX = 0;
    float touchDownY = 0;
    private List<PostRequest> pendingTopics = new ArrayList<>();

    public static SeaStartsFragment newInstance(String sourceId) {
        SeaStartsFragment fragment = new SeaStartsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sea_starts, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        if (MyApplication.getApp().isLogined()) {
            loadUnreadCount();
        }
    }

    private void loadUnreadCount() {
        TrendRepository.getInstance().getUnreadCounts()
                .subscribe(new CommonSubscriber<TrendApi.TrendCounts>() {
                    @Override
                    public void onNext(TrendApi.TrendCounts msgCount) {
                        unreadInfo = msgCount;
                        int unreadTotal = msgCount.commentCount + msgCount.approveCount;
                        if (unreadTotal > 0) {
                            mMsgDot.setText(String.valueOf(unreadTotal > 99 ? "99+" : unreadTotal));
                            mMsgDot.setVisibility(View.VISIBLE);
                        } else {
                            mMsgDot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initList() {
        if (getArguments() != null) {
            sourceId = getArguments().getString(EXTRA_SOURCE_ID);
        }
        if (sourceId != null) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        //初始化列表View

        listAdapter = new SeaStartsListAdapter(this,
                R.layout.adapter_item_sea_starts_list);
        listAdapter.setPageSize(10);
        listAdapter.setSwipeRefreshLayout(mRefreshLayout);
        listAdapter.bindRecyclerView(mScRv, true);
        listAdapter.setLoadMoreEnabled(true);
        listAdapter.refresh();

        mRefreshLayout.setOnRefreshListener(() -> onRefresh());

        listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                boolean result = LoginUtils.ensureLoggedIn(getContext());
                if (result) {
                    //item点击事件
                    SeaStarsDetailActivity.start(getActivity(), listAdapter.getItem(position).getId(), 1000);
                }
            }
        });
    }


    private void onRefresh() {
        needsReload = true;
        listAdapter.refresh();
        loadUnreadCount();
        if (position1View != null && position2View != null) {
            position1View.setVisibility(View.VISIBLE);
            position2View.setVisibility(View.GONE);
        }
    }

    private void registerBusEvents() {
        if (busDisposable != null) busDisposable.dispose();
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;
                    }

                    @Override
                    public void onNext(String action) {
                        if (action.equals("topic_create_success")) {
                            needsReload = true;
                            listAdapter.refresh();
                            if (mScRv != null) {
                                mScRv.scrollToPosition(0);
                            }
                        }
                    }
                });

        if (listAdapter != null) {
            EventBus.getInstance().toObservable(StarItem.class).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<StarItem>() {

                        @Override
                        public void onNext(StarItem commentRefreshEvent) {
                            if (TextUtils.equals("refresh_sea_start_comment", commentRefreshEvent.getTitle())) {
                                if (listAdapter.getItem(commentRefreshEvent.getPosition()) != null) {
                                    if (commentRefreshEvent.isSelected()) {
                                        if (listAdapter.getItem(commentRefreshEvent.getPosition()).getCommentCount() > 0) {
                                            listAdapter.getItem(commentRefreshEvent.getPosition()).setCommentCount(listAdapter.getItem(commentRefreshEvent.getPosition()).getCommentCount() - 1);
                                        } else {
                                            listAdapter.getItem(commentRefreshEvent.getPosition()).setCommentCount(0);
                                        }
                                    } else {
                                        listAdapter.getItem(commentRefreshEvent.getPosition()).setCommentCount(listAdapter.getItem(commentRefreshEvent.getPosition()).getCommentCount() + 1);
                                    }
                                }
                                listAdapter.notifyItemChanged(commentRefreshEvent.getPosition());
                            }
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mTitleLayout.setLayoutParams(layoutParams);
        }

        initList();
        registerBusEvents();
    }

    @OnClick(R.id.study_circle_back)
    void back() {
        getActivity().finish();
    }

    @OnClick(R.id.study_circle_msg)
    void onClickMsg() {
        boolean result = LoginUtils.ensureLoggedIn(getContext());
        if (result) {
            if (unreadInfo != null) {
                MyMsgActivity.start(getActivity(), unreadInfo.commentCount,
                        unreadInfo.approveCount);
            } else {
                MyMsgActivity.start(getActivity(), 0, 0);
            }
        }

    }

    @OnClick(R.id.study_circle_create)
    void onClickCreate() {
        boolean result = LoginUtils.ensureLoggedIn(getContext());
        if (result) {
            //进入创作页
            SeaStartsCreateActivity.start(getActivity(), null, -1);
        }
    }

    final void initTopHeader() {
        if (topAdapter == null || needsReload) {
            (topAdapter = new BaseListAdapter2<TopicInfo>(R.layout.adapter_item_sea_starts_home_top) {
                @Override
                public void onBindItem(ListViewHolder<TopicInfo> viewHolder, int position) {
                    TopicInfo item = getItem(position);

                    UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(viewHolder.itemView.getContext(), (ImageView) viewHolder.getView(R.id.image_item), item.getImage(), R.drawable.default_mini,
                            (int) getResources().getDimension(R.dimen.size_dp_5));
                    if (StringUtils.isEmpty(item.getTopicName())) {
                        viewHolder.setVisible(R.id.item_name, false);
                    } else {
                        viewHolder.setText(R.id.item_name, "#" + item.getTopicName() + "#");
                        viewHolder.setVisible(R.id.item_name, true);
                    }

                    viewHolder.setText(R.id.item_content, item.getIntroduction());

                    TextView nameTv = (TextView) viewHolder.getView(R.id.item_name);
                    if (item.isHot()) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nameTv.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nameTv.setCompoundDrawables(null, null, null, null);
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int width = viewHolder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;

                    ConstraintLayout articleListItemLayout = (ConstraintLayout) viewHolder.getView(R.id.item);
                    if (getItemCount() > 3 && position < 3) {
                        width -= (int) getResources().getDimension(R.dimen.dp_40);
                        articleListItemLayout.setPadding((int) getResources().getDimension(R.dimen.dp_16), 0, 0, 0);
                    }
                    layoutParams.width = width;
                    articleListItemLayout.setLayoutParams(layoutParams);
                }

                @Override
                public Observable<List<TopicInfo>> loadPage(int page, int size) {
                    return TrendRepository.getInstance().getHotTopics()
                            .doOnNext(new Consumer<List<TopicInfo>>() {
                                @Override
                                public void accept(List<TopicInfo> topicBeans) throws Exception {
                                    LinearLayoutManager my_layoutManager = new GridLayoutManager(getContext(), topicBeans.size() <= 3 ? topicBeans.size() : 3);
                                    my_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    topRecyclerView.setLayoutManager(my_layoutManager);
                                    topRecyclerView.setNestedScrollingEnabled(false);
                                    if (topicBeans.size() <= 3) {
                                        selectPositionLayout.setVisibility(View.GONE);
                                    } else {
                                        selectPositionLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                }
            }).bindRecyclerView(topRecyclerView, false);
        }
        topAdapter.refresh();
        if (initTopView) {
            GridSpacingDecoration snapHelper = new GridSpacingDecoration(3, 1);
            snapHelper.setOnPageChangeListener(new GridSpacingDecoration.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position < 3) {
                        position1View.setVisibility(View.VISIBLE);
                        position2View.setVisibility(View.GONE);
                    } else {
                        position1View.setVisibility(View.GONE);
                        position2View.setVisibility(View.VISIBLE);
                    }
                }
            });
            snapHelper.attachToRecyclerView(topRecyclerView);
            initTopView = false;
        }
        topAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                boolean result = LoginUtils.ensureLoggedIn(getContext());
                if (result) {
                    //item点击事件
                    SeaStartsTopicDetailActivity.startActivity(getActivity(), topAdapter.getItem(position).getId());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busDisposable != null) busDisposable.dispose();
    }

    final void approve(String questionId) {
        CommonApiHelper.getInstance().commentHand(postRef(questionId))
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        loadUnreadCount();
                    }
                });
    }

    final void cancelApprove(String questionId) {
        CommonApiHelper.getInstance().cancelCommentHand(postRef(questionId))
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        loadUnreadCount();
                    }
                });
    }

    /**
     * A like on the post itself (resource type 1) in the sea-stars module (6).
     */
    private static ResourceRef postRef(String postId) {
        ResourceRef ref = new ResourceRef();
        ref.resourceId = postId;
        ref.resourceType = 1;
        ref.moduleType = 6;
        return ref;
    }

}
