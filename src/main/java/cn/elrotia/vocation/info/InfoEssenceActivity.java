/*
 * Lists public essence articles in a paged RecyclerView with pull to refresh, using an anonymous
 * BaseListAdapter2, and opens EssenceDetailActivity for a tapped row. Load failures show a
 * separate error body instead of an empty layout. The adapter shows it when the first page fails
 * and hides it on any success, and the retry button hides it and reloads from the start.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Knowledge essentials: the paged list of public essence articles; a row opens the article.
 */
public class InfoEssenceActivity extends NavBaseActivity {
    /**
     * Rows requested per page; set on the adapter before the first load.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.info_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.app_error_body)
    View appErrorBody;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private BaseListAdapter2<Info> adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, InfoEssenceActivity.class));
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.info_activity_essence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.info_essence_title);
        adapter = new BaseListAdapter2<Info>(R.layout.item_essence_layout, true) {
            @Override
            public Observable<List<Info>> loadPage(int page, int pageSize) {
                // Page numbers below 1 are raised to 1, so a request for page 0 fetches page 1.
                return InfoRepository.getInstance().loadPublicArticles(page < 1 ? 1 : page, pageSize);
            }

            @Override
            public void onLoadSuccess(List<Info> result) {
                // Any successful page hides the error body, including the page loaded after a
                // retry.
                appErrorBody.setVisibility(View.GONE);
            }

            @Override
            public void onBindItem(ListViewHolder<Info> holder, int position) {
                Info info = getItem(position);
                ImageView cover = holder.getView(R.id.cover_img);
                UserViewHelper.getInstance().loadCoverImage(InfoEssenceActivity.this, cover, info.cover);
                holder.setText(R.id.title, info.title);
                holder.setText(R.id.excerpt, info.excerpt);
                LinearLayout labelLayout = holder.getView(R.id.label_layout);
                // Labels show only for a non-empty list; otherwise the layout is hidden so a
                // recycled row doesn't keep old labels.
                if (info.labels != null && info.labels.size() > 0) {
                    labelLayout.setVisibility(View.VISIBLE);
                    LabelLayoutUtils.fillLabels(InfoEssenceActivity.this, labelLayout, info.labels);
                } else {
                    labelLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                if (isError) {
                    // A failed first page shows the error body with its retry button instead.
                    appErrorBody.setVisibility(View.VISIBLE);
                    return 0;
                }
                return R.layout.info_empty_collect_layout;
            }
        };
        adapter.setPageSize(PAGE_SIZE);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If getItem returns null, the tap does nothing.
                Info info = adapter.getItem(position);
                if (info != null) {
                    EssenceDetailActivity.start(InfoEssenceActivity.this, info);
                }
            }
        });
        // The refresh layout and the list are attached before refresh() so the first load has a
        // place to show its progress and rows.
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.refresh();
    }

    @OnClick(R.id.load_retry)
    void retryLoad() {
        // Hidden first so the list is visible while the reload runs; if it fails again,
        // getEmptyLayoutId shows the error body again.
        appErrorBody.setVisibility(View.GONE);
        adapter.refresh();
    }
}
