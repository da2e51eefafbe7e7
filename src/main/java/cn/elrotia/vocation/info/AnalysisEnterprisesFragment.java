package cn.elrotia.vocation.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.model.CompanyInfo;
import cn.elrotia.vocation.info.model.FilterItem;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AnalysisEnterprisesFragment extends BaseFragment {

    private Disposable loadSubscription;

    private BaseListAdapter2<CompanyInfo> adapter;

    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    private SharePopDialog listState;
    private Unbinder unbinder;

    private int indexOfCompany(String companyId) {
        try {
            if (companyId == null || companyId.length() <= 0 || adapter == null) {
                return -1;
            }
            List<CompanyInfo> companyInfos = adapter.getData();
            if (companyInfos != null && companyInfos.size() > 0) {
                for (int i = 0; i < companyInfos.size(); i++) {
                    CompanyInfo companyInfo = companyInfos.get(i);
                    if (companyInfo.id.equals(companyId)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** The collected items of this tab, one page. */
    protected Observable<List<CompanyInfo>> loadCollected(int page, int pageSize) {
        return InfoRepository.getInstance().loadCollectCompanies(page, pageSize);
    }

    /** Opens the page of a collected item. */
    protected void openItem(CompanyInfo companyInfo) {
        CompanyDetailActivity.start(getActivity(), companyInfo.id, 1);
    }

    /** The FilterItem position that the opened page posts when it is (un)collected. */
    protected int collectEventPosition() {
        return 3;
    }

    private void initAdapter() {
        adapter = new BaseListAdapter2<CompanyInfo>(R.layout.item_collect_industry) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean hasData) {
                super.onBindEmptyView(holder, hasData);

                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint, getString(R.string.world_topic_collect_empty));
            }

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                TextView tv_content = holder.getView(R.id.load_retry);
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.refresh();
                    }
                });
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int hasData) {
                super.onBindLoadMoreView(holder, hasData);

                if (adapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<CompanyInfo> holder, int position) {
                holder.setVisible(R.id.two_cl, true);

                CompanyInfo info = getItem(position);
                ImageView cover = holder.getView(R.id.cover_2_img);
                int radius = (int) getResources().getDimension(R.dimen.size_dp_4);

                UserViewHelper.getInstance().loadRoundedImageWithRing(getActivity(), cover, info.coverUrl, R.drawable.default_big, radius);


                holder.setText(R.id.content_2_tv, info.companyName);

                if (position == getSize() - 1) {
                    holder.setBackgroundColor(R.id.lin_2, getResources().getColor(R.color.white));
                } else {
                    holder.setBackgroundColor(R.id.lin_2, getResources().getColor(R.color.line_color));
                }
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                if (adapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public Observable<List<CompanyInfo>> loadPage(int page, int pageSize) {
                int curPage = page < 1 ? 1 : page;
                return loadCollected(curPage, pageSize);
            }

            @Override
            public int getLoadingLayoutId(boolean hasData) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getEmptyLayoutId(boolean hasData) {
                return R.layout.info_empty_layout;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };

        adapter.setLoadMoreEnabled(true);
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mSwipeLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.refresh();
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(view.getContext())) return;

                openItem(adapter.getItem(position));

            }
        });

    }


    /**
     * 通过从 EventBus 发过来的消息，来实现间接的刷新
     */
    private void subscribeCollectEvents() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (adapter == null) {
            return;
        }

        EventBus.getInstance().toObservable(FilterItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FilterItem>() {
                    @Override
                    public void onNext(final FilterItem filterItem) {

                        try {
                            if (filterItem == null) {
                                return;
                            }
                            if (filterItem.getPosition() == collectEventPosition() && adapter != null) {
                                if (filterItem.isSelected()) {
                                    adapter.clear();
                                    adapter.refresh();
                                } else {
                                    int removeIndex = indexOfCompany(filterItem.getLabel());
                                    if (removeIndex < 0) {
                                        return;
                                    }

                                    adapter.getData().remove(removeIndex);
                                    adapter.notifyItemRemoved(removeIndex);
                                    adapter.notifyItemRangeChanged(removeIndex, adapter.getItemCount());

                                    if (adapter.getData().size() == 0) {
                                        adapter.showEmptyView();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        super.onSubscribe(disposable);
                        loadSubscription = disposable;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.info_activity_collect, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        super.onDestroyView();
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
        initAdapter();
        subscribeCollectEvents();
    }
}
