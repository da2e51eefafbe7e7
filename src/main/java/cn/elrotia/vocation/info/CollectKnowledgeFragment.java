/*
 * Shows the signed-in account's collected articles as a paged, pull-to-refresh list and keeps that
 * list in step with events posted on the app's EventBus. Once the view is created, setupAdapter
 * builds the adapter that fetches pages from InfoRepository and binds rows, then subscribeEvents
 * listens for comment-count changes and for removals of a collected article. Both subscriptions
 * are kept in fields so they can be disposed when the view or fragment goes away. The adapter must
 * exist before subscribing, because both listeners read it.
 */
package cn.elrotia.vocation.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.model.FilterItem;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CollectKnowledgeFragment extends BaseFragment {

    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbind in onDestroyView, so it
     * is only valid between those two calls.
     */
    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    private BaseListAdapter2<Info> adapter;

    /**
     * Subscriptions created in subscribeEvents, held so they can be disposed on re-subscription
     * and on teardown.
     */
    private Disposable commentDisposable, removeDisposable;

    private Unbinder unbinder;

    private SharePopDialog stateHolder;

    /**
     * Disposes any earlier subscriptions first, so calling this again after the view is recreated
     * does not leave two listeners updating the same adapter.
     */
    private void subscribeEvents() {
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
        if (removeDisposable != null) {
            removeDisposable.dispose();
        }

        // Nothing is subscribed if setupAdapter has not run, since both listeners read the
        // adapter.
        if (adapter != null) {
            EventBus.getInstance().toObservable(WorldTopicCommentState.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<WorldTopicCommentState>() {
                        @Override
                        public void onNext(WorldTopicCommentState worldTopicCommentState) {
                            // Only states tagged for this list and pointing at a row that exists
                            // are applied; states with any other tag are ignored.
                            if (TextUtils.equals("refresh_collect_world_topic_comment", worldTopicCommentState.getTag()) && adapter.getItem(worldTopicCommentState.getPosition()) != null) {
                                // A loading state lowers the row's count by one with a floor of
                                // zero, so 4 becomes 3 and 0 stays 0; any other state raises it by
                                // one.
                                if (worldTopicCommentState.isLoading()) {
                                    if (adapter.getItem(worldTopicCommentState.getPosition()).commentCount > 0) {
                                        adapter.getItem(worldTopicCommentState.getPosition()).commentCount = adapter.getItem(worldTopicCommentState.getPosition()).commentCount - 1;
                                    }
                                } else {
                                    adapter.getItem(worldTopicCommentState.getPosition()).commentCount = adapter.getItem(worldTopicCommentState.getPosition()).commentCount + 1;
                                }
                                // Rebinds just that row so its count is redrawn.
                                adapter.notifyItemChanged(worldTopicCommentState.getPosition());
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Stored so that later calls to subscribeEvents and the lifecycle
                            // callbacks can dispose it.
                            commentDisposable = d;
                        }
                    });
        }

        if (adapter != null) {
            EventBus.getInstance().toObservable(FilterItem.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FilterItem>() {
                        @Override
                        public void onNext(FilterItem item) {
                            // Any exception during the removal is swallowed here, so it is not
                            // thrown out of onNext.
                            try {
                                // Only items with position 1 cause a removal, and the item's label
                                // is matched against article ids.
                                if (item != null && item.getPosition() == 1) {
                                    if (adapter != null) {
                                        int position = indexOfInfo(item.getLabel());
                                        // -1 means the id is not among the loaded rows, so the
                                        // list is left unchanged.
                                        if (position < 0) {
                                            return;
                                        }
                                        adapter.getData().remove(position);
                                        adapter.notifyItemRemoved(position);
                                        // Rows below the removed one have each moved up by one, so
                                        // they are rebound to pick up their new positions;
                                        // removing row 2 of 5 refreshes row 2 onward.
                                        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                        // Once the last collected article is removed, the list
                                        // switches to the empty layout rather than showing
                                        // nothing.
                                        if (adapter.getData().size() == 0) {
                                            adapter.showEmptyView();
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            removeDisposable = d;
                        }
                    });
        }
    }

    /**
     * Searches the list in order for the article with this id. Returns -1 when the id is null or
     * empty, when nothing matches, or when the search throws.
     */
    private int indexOfInfo(String infoId) {
        try {
            if (infoId != null && infoId.length() > 0) {
                if (adapter != null) {
                    List<Info> infoList = adapter.getData();
                    if (infoList != null && infoList.size() > 0) {
                        for (int i = 0; i < infoList.size(); i++) {
                            Info info = infoList.get(i);
                            // An entry with a null id throws here and falls through to the catch,
                            // which also gives -1.
                            if (info.id.equals(infoId)) {
                                return i;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds the adapter with its page loader and layouts, attaches it to the bound views and
     * starts the first load. It must run after onCreateView, while the ButterKnife fields are set.
     */
    private void setupAdapter() {
        (adapter = new BaseListAdapter2<Info>(R.layout.item_essence_layout) {

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean hasMore) {
                super.onBindEmptyView(holder, hasMore);
                // Replaces the default empty layout's image and hint with the ones for collected
                // articles.
                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint, getString(R.string.world_topic_collect_empty));
            }

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                // The retry button restarts loading through adapter.refresh.
                TextView loadRetry = (TextView) holder.getView(R.id.load_retry);
                loadRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.refresh();
                    }
                });
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // With fewer than 10 loaded items, which matches the page size set below, both the
                // spinner and the text are hidden. For example, 7 items show nothing, while 10 or
                // more show both.
                if (adapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text appears only once at least 20 items are loaded. Shorter lists
                // get an empty, hidden footer.
                if (adapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<Info> listViewHolder, int position) {
                Info info = getItem(position);
                ImageView imageView = (ImageView) (listViewHolder.getView(R.id.cover_img));
                UserViewHelper.getInstance().loadCoverImage(getActivity(), imageView, info.cover);
                listViewHolder.setText(R.id.title, info.title);
                listViewHolder.setText(R.id.excerpt, info.excerpt);

                List<InfoLabel> infoLabels = info.labels;
                LinearLayout labelLayout = (LinearLayout) listViewHolder.getView(R.id.label_layout);
                //填充标签
                if (infoLabels != null && infoLabels.size() > 0) {
                    // Visibility is set on both branches because a recycled row may have been
                    // hidden or shown by its previous article.
                    labelLayout.setVisibility(View.VISIBLE);
                    LabelLayoutUtils.fillLabels(getActivity(), labelLayout, infoLabels);
                } else {
                    labelLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public Observable<List<Info>> loadPage(int page, int pageSize) {
                // Clamps the page to at least 1, so a request for page 0 or a negative page loads
                // page 1.
                page = page < 1 ? 1 : page;
                // Fetches the collected articles for the account currently held in UserCache.
                return InfoRepository.getInstance().loadCollectedArticles(page,
                        pageSize, UserCache.getAccountId(), 3);
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public int getLoadingLayoutId(boolean showNoNetwork) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getEmptyLayoutId(boolean showNoNetwork) {
                return R.layout.info_empty_layout;
            }
        })
                .setLoadMoreEnabled(true);
        // Ten items per page. The load-more check in onBindLoadMoreView compares against this same
        // number.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mSwipeLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        // The first page is requested only after the adapter is attached to both the swipe layout
        // and the RecyclerView.
        adapter.refresh();

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening an article requires a logged-in, online user; otherwise the click does
                // nothing.
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                Info info = adapter.getItem(position);
                String id = info.id;
                // Rows whose id is null, "00" or "000" do not open a detail screen when clicked.
                if (id != null && !"00".equals(id) && !"000".equals(info.id)) {
                    EssenceDetailActivity.start(getActivity(), info);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container. ButterKnife then fills both bound view fields.
        View view = inflater.inflate(R.layout.info_activity_collect, null);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes again in case the view teardown was skipped. Disposing an already-disposed
        // RxJava subscription has no further effect.
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }

        if (removeDisposable != null) {
            removeDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // The subscriptions are dropped before unbind clears the view fields, so no event updates
        // the adapter after its views are released.
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
        if (removeDisposable != null) {
            removeDisposable.dispose();
        }
        super.onDestroyView();
        // unbinder is null only when onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built first because subscribeEvents subscribes nothing while the adapter
        // is null.
        setupAdapter();
        subscribeEvents();
    }
}
