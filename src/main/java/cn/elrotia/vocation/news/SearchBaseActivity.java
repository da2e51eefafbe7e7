/*
 * Base activity for paged search results with pull-to-refresh and load-more. Subclasses supply the
 * layout, an initView that assigns the view fields and adapter, and a loadPage that requests one
 * page and hands it to the given subscriber. onCreate calls initView and then setupListeners.
 * Refresh and load-more both call loadPage with a ListLoadSubscriber bound to the page they asked
 * for. The callbacks share the page counter and items list: page 1 replaces the list, later pages
 * append, and an empty or failed later page steps the counter back.
 */
package cn.elrotia.vocation.news;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的基础界面.
 */
public abstract class SearchBaseActivity<T> extends NavBaseActivity {

    protected PtrFrameLayout refreshLayout;

    protected LoadMoreListView listView;

    protected ImageView noInfoImage;
    protected TextView noInfoText;

    /**
     * 返回图片
     */
    protected ImageView backButton;

    /**
     * 取消按钮
     */
    protected TextView cancelButton;

    protected BaseAdapter adapter;

    /**
     * Must run after initView, because it dereferences refreshLayout. If listView is null,
     * load-more is simply not wired.
     */
    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check, which allows a pull only when the content can
                // be pulled down from its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        if (listView != null) {
            listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Skipped while a pull refresh is running, so the two loads don't both change
                    // page and items. Example: after page 1, a load-more sets page to 2 and
                    // requests page 2.
                    if (!refreshLayout.isRefreshing()) {
                        page++;
                        loadPage(page, newPageSubscriber(page));
                    }
                }

                @Override
                public void onNoMoreData() {
                    SearchBaseActivity.this.onNoMoreData();
                }
            });
        }
    }

    /**
     * If load-more is in flight, a pull refresh is ended at once by completing the header and
     * stopping load-more, so only one request runs.
     */
    protected void onRefresh(PtrFrameLayout frame) {
        // 列表正在加载时不再刷新
        if (listView.isLoading()) {
            if (frame.isRefreshing()) {
                frame.refreshComplete();
                listView.stopLoadMore();
            }
            return;
        }
        refreshLayout.autoRefresh(false, 100);
        page = 1;
        loadPage(page, newPageSubscriber(page));
    }

    /**
     * Subclasses may override this to supply their own page subscriber.
     */
    protected CommonSubscriber<List<T>> newPageSubscriber(int pageIndex) {
        return new ListLoadSubscriber(pageIndex);
    }

    protected abstract void loadPage(int pageIndex, CommonSubscriber<List<T>> subscriber);

    protected abstract void onNoMoreData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared results list when the activity is destroyed.
        items.clear();
    }

    /**
     * An inner class, so it updates the enclosing activity's page, items and views directly. Each
     * instance remembers the page index it was created for.
     */
    class ListLoadSubscriber extends CommonSubscriber<List<T>> {
        private int pageIndex;

        public ListLoadSubscriber(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onNext(List<T> list) {
            showProgressDialog("加载中...");
            // A first page always discards old results. If it is also empty, the list is hidden
            // and the empty-state image and text are shown instead.
            if (pageIndex == 1) {
                items.clear();
                listView.stopLoadMore();
                if (list.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);

                    noInfoText.setVisibility(View.VISIBLE);
                    noInfoImage.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
            // A non-empty page is appended and the list is marked as possibly having more.
            // Example: 20 items on page 1 plus a 20-item page 2 gives 40 items.
            if (list.size() > 0) {
                items.addAll(list);

                refreshLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

                noInfoText.setVisibility(View.GONE);
                noInfoImage.setVisibility(View.GONE);

                listView.setHasMore(true);
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
            } else {
                // An empty page ends paging. Example: load-more raises page to 3, page 3 comes
                // back empty, page drops to 2, and setHasMore(false) stops further requests.
                page--;
                listView.stopLoadMore();
                listView.setHasMore(false);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            dismissProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissProgressDialog();
            // After an error on a later page, the load-more increment is undone so the next
            // attempt asks for the same page. After a first-page error, load-more stays enabled.
            if (pageIndex > 1) {
                page--;
            } else {
                listView.setHasMore(true);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            listView.stopLoadMore();
        }
    }

    protected abstract void initView();

    /**
     * Shared by the subscriber, which fills it, and the adapter, which displays it.
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * 1-based page counter. It is set to 1 for a new search or refresh, raised by load-more, and
     * lowered after empty or failed later pages.
     */
    protected int page = 1;

}
