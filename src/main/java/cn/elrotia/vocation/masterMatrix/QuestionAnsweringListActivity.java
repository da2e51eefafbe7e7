/*
 * Shows a vertically scrolling, paged list of topics loaded from MasterMatrixRepository, but only
 * when UserCache reports an account id. onCreate configures the toolbar and status bar, then
 * initList builds a BaseListAdapter2 subclass that supplies layouts for the empty, loading, error,
 * load-more and footer states, binds it to the RecyclerView and calls refresh to start loading.
 * Tapping a row or its cover image checks the network and then opens
 * QuestionAnsweringDetailActivity with that topic's id. The view fields are filled by
 * QuestionAnsweringListActivity_ViewBinding and must be set before onCreate reads them.
 */
package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class QuestionAnsweringListActivity extends NavBaseActivity {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;

    @BindView(R.id.title_tv)
    TextView title_tv;

    /**
     * Stays null when no account id is cached; the adapter's own callbacks also reach it through
     * this field.
     */
    private BaseListAdapter2<TopicInfo> listAdapter;
    /**
     * Derived in onCreate: with a 1080 px screen and dp_12 resolving to 36 px, (1080 − 72) × 0.29
     * = 292.32, which is truncated to 292.
     */
    private int imageHeight=0;

    /**
     * Disposed in onDestroy when non-null.
     */
    private Disposable disposable;

    /**
     * The title and layout manager are always set, but the adapter and the first load depend on
     * the account check below.
     */
    private void initList() {
        title_tv.setText(getString(R.string.course_Q_A));
        mClassroomChildRv.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManager);

        // With no account id, the RecyclerView gets a layout manager but no adapter, so nothing is
        // requested or shown.
        if (UserCache.getAccountId() != null) {
            listAdapter = new BaseListAdapter2<TopicInfo>(R.layout.adapter_image_item) {
                @Override
                public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                    super.onBindEmptyView(holder, isEmpty);
                    ImageView view = (ImageView) holder.getView(R.id.study_circle_empty_image);
                    // The cast needs the empty image's parent in layout_master_matrix_empty to be
                    // a ConstraintLayout; any other parent throws ClassCastException.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = (int) QuestionAnsweringListActivity.this.getResources().getDimension(R.dimen.dp_40);
                    view.setLayoutParams(layoutParams);
                    view.setImageDrawable(QuestionAnsweringListActivity.this.getResources().getDrawable(R.drawable.ic_my_msg_empty));
                    TextView textView = (TextView) holder.getView(R.id.study_circle_empty_tv);
                    textView.setText(QuestionAnsweringListActivity.this.getString(R.string.study_circle_empty_comment_detail));
                }

                @Override
                public void onBindErrorView(final ListViewHolder holder) {
                    super.onBindErrorView(holder);
                    ((TextView) holder.getView(R.id.load_retry)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listAdapter.refresh();
                        }
                    });
                }

                @Override
                public void onBindLoadMoreView(ListViewHolder holder, int position) {
                    super.onBindLoadMoreView(holder, position);
                    // 10 matches setPageSize below, so this compares the loaded count with one
                    // page; for example, 7 items hide both the spinner and the text, while 10 or
                    // more show both.
                    if (listAdapter.getData().size() < 10) {
                        //不足1页正在加载中
                        holder.setVisible(R.id.progress_view, false);
                        holder.setVisible(R.id.tv_content, false);
                    } else {
                        //超过1页有加载时
                        holder.setVisible(R.id.progress_view, true);
                        holder.setVisible(R.id.tv_content, true);
                    }
                }

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    super.onBindFooter(holder);
                    // The "no more" text needs at least 20 loaded items; for example, 15 items
                    // leave an empty, hidden footer and 25 items show the text.
                    if (listAdapter.getData().size() >= 20) {
                        //超过1页全部加载完成
                        holder.setText(R.id.tv_content,  getString(R.string.list_no_more));
                        holder.setVisible(R.id.tv_content, true);
                    } else {
                        //不足1页全部加载完成
                        holder.setText(R.id.tv_content, "");
                        holder.setVisible(R.id.tv_content, false);
                    }
                }

                @Override
                public void onBindItem(ListViewHolder<TopicInfo> holder, final int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.top_image_view);
                    // The cover is drawn with corners rounded by size_dp_8, and default_big shows
                    // while it loads.
                    UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, holder.getItem().coverImage, R.drawable.default_big,
                            (int) getResources().getDimension(R.dimen.size_dp_8));
                    // Giving the image its own listener makes it take the tap itself, so the
                    // network check and navigation from the row listener are repeated here.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                ToastUtils.show(QuestionAnsweringListActivity.this, getString(R.string.api_error_network_not_available));
                                return;
                            }
                            // The item is looked up by the position captured at bind time.
                            TopicInfo item = listAdapter.getItem(position);
                            QuestionAnsweringDetailActivity.startActivity(QuestionAnsweringListActivity.this,item.id);
                        }
                    });
                }

                @Override
                public Observable<List<TopicInfo>> loadPage(int page, int pageSize) {
                    // Page numbers below 1 are raised to 1, so page 0 requests page 1. The
                    // repository takes pageSize before page.
                    if (page < 1) {
                        page = 1;
                    }
                    return MasterMatrixRepository.getInstance()
                            .fetchTopicPage(pageSize, page)
                            .doOnNext(new Consumer<List<TopicInfo>>() {
                                @Override
                                public void accept(List<TopicInfo> appContents) throws Exception {
                                }
                            });
                }

                // The same empty layout is used whatever isEmpty says.
                @Override
                public int getEmptyLayoutId(boolean isEmpty) {
                    return R.layout.layout_master_matrix_empty;
                }

                @Override
                public int getLoadingLayoutId(boolean errorSetRequest) {
                    return R.layout.recycler_default_loading;
                }

                @Override
                public int getErrorLayoutId() {
                    return R.layout.app_error_layout;
                }

                @Override
                public int getLoadingMoreLayoutId() {
                    return R.layout.recycler_default_loading_more;
                }

                @Override
                public int getFooterLayoutId() {
                    return R.layout.famous_activity_course_stage_item_footer;
                }
            };
            // Configuration comes before refresh, so the first load already runs with page size
            // 10, load-more on and the click listener attached.
            listAdapter.setPageSize(10);
            listAdapter.bindRecyclerView(mClassroomChildRv, true);
            listAdapter.setLoadMoreEnabled(true);
            listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, final int position) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        ToastUtils.show(QuestionAnsweringListActivity.this, getString(R.string.api_error_network_not_available));
                        return;
                    }

                    TopicInfo item = listAdapter.getItem(position);
                    QuestionAnsweringDetailActivity.startActivity(QuestionAnsweringListActivity.this,item.id);
                }
            });
            // Starts the first load through loadPage.
            listAdapter.refresh();
        }
    }

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, QuestionAnsweringListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is read from a bound field, so binding must have happened during
        // super.onCreate.
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setTranslucentStatus(this,true);
        initList();
        //屏幕宽度减去左右边距后的 0.29 倍
        imageHeight = (int) ((DensityUtils.getScreenWidth() - getResources().getDimension(R.dimen.dp_12) * 2 ) * 0.29);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.back_img)
    void payBackOnclick() {
        finish();
    }
    /**
     * Opens SearchActivity with request code 1; on a pick, that screen returns result code 1 with
     * the selected industry under "IndustryBean".
     */
    @OnClick(R.id.search_img)
    void searchOnclick() {
        SearchActivity.startForResult(QuestionAnsweringListActivity.this,1);
    }

    @Override
    protected boolean hasToolbar() {
        // This layout carries its own toolbar, which onCreate hands to setToolbarParams.
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_industry_time_space_list;
    }
}
