/*
 * Shows one industry label: a post list with two headers, a collapsing toolbar and a button to
 * create a post. DetailsAdapter binds the headers and calls back loadDetailHeader and
 * loadSonLabels, which fetch the label detail, store it in detail and fill the header views and
 * the teacher and sub-label lists. Listeners in other classes read detail and read and write downX
 * and downY here. A swipe refresh or a create-success message on the EventBus reloads the list,
 * and a comment event raises one post's count. Scrolling past a threshold turns the toolbar from
 * transparent to white and shows the label name as its title.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.ApiEmptyObserver;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixApi;
import cn.elrotia.vocation.masterMatrix.model.CommentCreatedEvent;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.masterMatrix.model.MasterMatrixDetail;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大师矩阵详情
 */
public class MasterMatrixDetailsNewActivity extends NavBaseActivity {
    /**
     * The post list adapter. It is created in initList and read by the footer binder, the row
     * click handler and the bus handlers.
     */
    BaseListAdapter2<ForumPost> adapter;
    /**
     * The latest label detail from either header load. It stays null until the first response, and
     * click handlers check for that before using it.
     */
    MasterMatrixDetail detail;
    // list
    @BindView(R.id.info_more_recycler)
    RecyclerView contentRecyclerView;
    // top
    RecyclerView topRecyclerView;
    // head
    RecyclerView headRecyclerView;
    // toolbar
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    // toolbar返回
    @BindView(R.id.classroom_pay_title_back)
    ImageView classroom_pay_title_back;
    // head
    ImageView backgroundImageView;
    TextView lableNameTv;
    TextView lableContentTv;
    // toolbar标题
    @BindView(R.id.title_tv)
    TextView titleTv;
    // swipe
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Header sub-adapters. A null value makes the next response build a new adapter on the new
     * list; a non-null one only redraws the old list.
     */
    private BaseListAdapter2<MasterMatrixDetail.SubLabel> analysisAdapter;
    private BaseListAdapter2<IndustryDetail.ExpertInfo> teacherAdapter;
    private String lableName = "";

    //头部显示图片
    private int backgroundLoaded = 0;

    private String keyword = null;

    /**
     * Read from the launch intent and sent with every request this screen makes.
     */
    String industryId = "";

    /**
     * Set when a reload starts, and cleared by RefreshConsumer when a page arrives.
     */
    boolean refreshing;

    /**
     * Kept so that a newer request can cancel the previous one and onDestroy can cancel all four.
     */
    private Disposable detailDisposable;
    private Disposable sonLabelDisposable;
    private Disposable createBusDisposable;
    private Disposable commentBusDisposable;
    private static final String EXTRA_INDUSTRY_ID = "industryId";

    public static void startActivity(Context context, String industryId) {
        Intent intent = new Intent(context, MasterMatrixDetailsNewActivity.class);
        intent.putExtra(EXTRA_INDUSTRY_ID, industryId);
        context.startActivity(intent);
    }

    @OnClick(R.id.add_btn)
    void addClick() {

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }
        // Returns quietly until the detail has loaded. The create screen is told whether the label
        // has any teachers.
        MasterMatrixDetail detail = this.detail;
        if (detail == null) {
            return;
        }
        MasterMatrixCreateActivity.start(this, detail.id, detail.lableName,
                detail.teacherList != null && !detail.teacherList.isEmpty());
    }

    private int pageIndex = 0;
    /**
     * Touch-down point written by ImageListTouchListener and read back on release to tell a tap
     * from a scroll.
     */
    float downX = 0;
    float downY = 0;

    /**
     * Running sum of vertical scroll deltas since the top, reset to 0 whenever it is found
     * negative.
     */
    private long scrollY = 0;

    @OnClick(R.id.title_back)
    void backClick() {
        finish();
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with light status bar mode off, the same state the scroll listener uses below the
        // threshold.
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, false);
        // industryId is read before initList starts the first refresh, because loadPage and both
        // header loads send it.
        industryId = getIntent().getStringExtra(EXTRA_INDUSTRY_ID);
        initList();
        registerBusEvents();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests and bus subscriptions, so no callback touches this screen's
        // views after it is gone.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        if (sonLabelDisposable != null) {
            sonLabelDisposable.dispose();
        }
        if (createBusDisposable != null) {
            createBusDisposable.dispose();
        }
        if (commentBusDisposable != null) {
            commentBusDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 初始化List
     */
    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        contentRecyclerView.setLayoutManager(linearLayoutManager);

        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A negative sum is reset to 0 whenever the scroll state changes.
                if (scrollY < 0) {
                    scrollY = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    // The toolbar state follows the sum. If, say, dp_196 is 588 px and the status
                    // bar is 72 px, the threshold is 516: scrollY 500 keeps the toolbar
                    // transparent, and 520 turns it white with the label name.
                    scrollY += dy;
                    int statusBarHeight = StatusBarUtils.getStatusBarHeight(MasterMatrixDetailsNewActivity.this);
                    if (scrollY < getResources().getDimension(R.dimen.dp_196) - statusBarHeight) {
                        StatusBarUtils.setLightStatusBar(MasterMatrixDetailsNewActivity.this, false);
                        classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
                        mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        titleTv.setText("");
                    } else {
                        mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                        classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                        StatusBarUtils.setLightStatusBar(MasterMatrixDetailsNewActivity.this, true);
                        titleTv.setText(lableName);
                    }
                } catch (Exception e) {
                    // Any failure while restyling is printed rather than thrown, so the scroll
                    // callback does not end the screen.
                    e.printStackTrace();
                }
            }
        });

        // list
        this.adapter = new DetailsAdapter(this, R.layout.adapter_item_master_matrix_list_detail);
        // Ten posts per page, with paging enabled below.
        this.adapter.setPageSize(10);

        this.adapter.setSwipeRefreshLayout(mRefreshLayout);
        this.adapter.bindRecyclerView(
                contentRecyclerView,
                true);

        this.adapter.setLoadMoreEnabled(true);

        this.adapter.refresh();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping both header adapters makes the next header responses build them afresh
                // on the new lists.
                refreshing = true;
                teacherAdapter = null;
                analysisAdapter = null;
                adapter.refresh();
            }
        });

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row taps open the post's forum page by id and position; offline, they only show
                // a toast.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(MasterMatrixDetailsNewActivity.this, getString(R.string.api_error_network_not_available));
                    return;
                }
                ForumDetailsActivity.start(MasterMatrixDetailsNewActivity.this,
                        adapter.getItem(position).id, position);
            }
        });
    }

    /**
     * 加载头部详情
     */
    final void loadDetailHeader() {
        // A request still running from an earlier bind is cancelled first, so a late answer cannot
        // overwrite a newer one.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        MasterMatrixApi.getInstance().getDetail(industryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<MasterMatrixDetail>() {
                    @Override
                    public void onNext(MasterMatrixDetail masterMatrixDetail) {
                        detail = masterMatrixDetail;
                        // The background loads only once per screen: backgroundLoaded goes from 0
                        // to 1 after the first non-empty URL, and later refreshes skip it. An
                        // empty URL leaves it at 0, so a later response can still set it.
                        if (backgroundLoaded == 0) {
                            if (detail.backgroundImage != null
                                    && detail.backgroundImage.length() > 0) {
                                Glide.with(MasterMatrixDetailsNewActivity.this)
                                        .load(detail.backgroundImage)
                                        .error(R.drawable.default_big)
                                        .into(backgroundImageView);

                                backgroundLoaded++;  // 标记为1表示图片已加载
                            }
                        }
                        lableNameTv.setText(masterMatrixDetail.lableName);
                        // Kept for the toolbar title that appears once the header scrolls away.
                        lableName = masterMatrixDetail.lableName;
                        lableContentTv.setText(masterMatrixDetail.industryIntroduction);

                        bindTeachers(masterMatrixDetail.teacherList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs first; the extra print only logs the error.
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is saved on subscribe, so the next call or onDestroy can
                        // cancel this request.
                        detailDisposable = d;
                    }
                });
    }

    /**
     * 加载领域全部数据
     */
    final void loadSonLabels() {
        if (sonLabelDisposable != null) {
            sonLabelDisposable.dispose();
        }
        // Calls the same detail endpoint as loadDetailHeader, on its own disposable, and uses only
        // its sub-label list. It also replaces detail.
        MasterMatrixApi.getInstance().getDetail(industryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<MasterMatrixDetail>() {
                    @Override
                    public void onNext(MasterMatrixDetail masterMatrixDetail) {
                        detail = masterMatrixDetail;
                        bindAnalysis(masterMatrixDetail.sonLableList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        sonLabelDisposable = d;
                    }
                });
    }

    private void bindTeachers(List<IndustryDetail.ExpertInfo> teacherList) {
        if (teacherAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            headRecyclerView.setLayoutManager(linearLayoutManager);
            List<IndustryDetail.ExpertInfo> tempList = new ArrayList<>();
            if (teacherList != null && teacherList.size() > 5) {
                teacherList = teacherList.subList(0, 4);
            }
            // Each avatar tap opens TimeSpaceBullActivity with the whole detail.teacherList as
            // read at click time, not with the list bound here.
            teacherAdapter = new BaseListAdapter2<IndustryDetail.ExpertInfo>(R.layout.item_head_img, teacherList) {
                @Override
                public void onBindItem(ListViewHolder<IndustryDetail.ExpertInfo> holder, int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.image);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                if (detail == null || detail.teacherList == null) {
                                    return;
                                }
                                TimeSpaceBullActivity.startActivity(
                                        headRecyclerView.getContext(),
                                        detail.teacherList, 1);
                            } else {
                                ToastUtils.show(MasterMatrixDetailsNewActivity.this, getString(R.string.api_error_network_not_available));
                            }
                        }
                    });
                    // Rows with no item or an empty avatar URL skip the image load.
                    if (getItem(position) == null || TextUtils.isEmpty((getItem(position).avatar))) {
                        return;
                    }
                    Glide.with(MasterMatrixDetailsNewActivity.this)
                            .load(getItem(position).avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageView);
                }
            };
            headRecyclerView.setAdapter(teacherAdapter);
        } else {
            // A kept adapter is only redrawn; the teacherList argument goes unused in this branch.
            teacherAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Cleaned analysis texts, index-aligned with the sub-label list that AnalysisAdapter shows.
     */
    List<String> analysisTexts = new ArrayList<>();

    private void bindAnalysis(List<MasterMatrixDetail.SubLabel> sonLableList) {
        if (analysisAdapter == null) {
            analysisAdapter = new AnalysisAdapter(this, R.layout.item_hang_ye_layout, sonLableList);

            // Rebuilt together with the new adapter, so position i in both refers to the same
            // sub-label. sonLableList must be non-null here because its size is read.
            analysisTexts.clear();
            for (int i = 0; i < sonLableList.size(); i++) {
                // A null or empty analysis becomes an empty string.
                analysisTexts.add(delHTMLTag(sonLableList.get(i).analysis));
            }

            LinearLayoutManager analysisLinearLayoutManager = new LinearLayoutManager(this);
            analysisLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            topRecyclerView.setLayoutManager(analysisLinearLayoutManager);

            topRecyclerView.setAdapter(analysisAdapter);
        } else {
            analysisAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a like for the post; the reply is ignored.
     */
    final void like(String questionId) {
        MasterMatrixApi.getInstance().approve(questionId)
                .subscribe(new ApiEmptyObserver<>());
    }

    /**
     * Sends an unlike. onNext does nothing, so only the base subscriber's handling applies.
     */
    final void cancelLike(String questionId) {
        MasterMatrixApi.getInstance().cancelApprove(questionId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }
                });

    }

    private void registerBusEvents() {
        // Every String posted on the bus reaches this subscriber, but only the create-success
        // message acts.
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (s.equals("master_matrix_create_success")) {
                            refreshing = true;
                            adapter.refresh();
                            // After the reload, the list scrolls to the top and scrollY is reset
                            // first, so the toolbar is restyled as it is at the top. With scrollY
                            // at 0, the transparent branch runs whenever dp_196 is taller than the
                            // status bar.
                            if (contentRecyclerView != null) {
                                contentRecyclerView.smoothScrollToPosition(0);
                                scrollY = 0;
                                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MasterMatrixDetailsNewActivity.this);
                                if (scrollY < getResources().getDimension(R.dimen.dp_196) - statusBarHeight) {
                                    StatusBarUtils.setLightStatusBar(MasterMatrixDetailsNewActivity.this, false);
                                    classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
                                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    titleTv.setText("");
                                } else {
                                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                                    classroom_pay_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                                    StatusBarUtils.setLightStatusBar(MasterMatrixDetailsNewActivity.this, true);
                                    titleTv.setText(lableName);
                                }
                            }

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        createBusDisposable = d;
                    }
                });

        EventBus.getInstance()
                .toObservable(CommentCreatedEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentCreatedEvent>() {
                    @Override
                    public void onNext(CommentCreatedEvent event) {
                        // The event position indexes the post list. A missing item or a null count
                        // is skipped; otherwise the count rises by one and only that row is
                        // rebound.
                        if (adapter.getItem(event.getPosition()) != null &&
                                adapter.getItem(event.getPosition()).commentCount != null) {
                            adapter.getItem(event.getPosition()).commentCount += 1;
                            adapter.notifyItemChanged(event.getPosition());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentBusDisposable = d;
                    }
                });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_detail_new;
    }
    /**
     * The match is non-greedy and case-insensitive, so a whole script block is removed only up to
     * its first closing tag.
     */
    private static final String SCRIPT_PATTERN  = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
    private static final String STYLE_PATTERN  = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
    private static final String TAG_PATTERN  = "<[^>]+>"; //定义HTML标签的正则表达式
    /**
     * Strips HTML to plain text for the sub-label cards. Null or empty input gives an empty
     * string. Input is cut to 1500 characters before stripping, so a tag split by the cut, which
     * lacks its closing >, stays in the text. Example: <p>Hi<script>x</script></p> becomes Hi.
     */
    public static String delHTMLTag(String htmlStr){
        if(htmlStr == null || htmlStr.length() == 0){
            return "";
        }
        if(htmlStr.length() > 1500){
            htmlStr = htmlStr.substring(0,1500);
        }
        //删除script
        Pattern pattern = Pattern.compile(SCRIPT_PATTERN , Pattern.CASE_INSENSITIVE);
        // Script and style blocks go first, together with their contents; the later tag pass alone
        // would keep the text between their tags.
        Matcher matcher = pattern.matcher(htmlStr);
        String str =  matcher.replaceAll("");
        //删除style
        pattern = Pattern.compile(STYLE_PATTERN , Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(str);
        str =  matcher.replaceAll("");
        //删除标签
        pattern = Pattern.compile(TAG_PATTERN , Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(str);
        str = matcher.replaceAll("");
        // Trimming removes the whitespace left at either end where tags stood.
        return str.trim(); //返回文本字符串
    }
}
