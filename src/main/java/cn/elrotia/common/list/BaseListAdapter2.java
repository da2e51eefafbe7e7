/*
 * Drives a paged list from a handful of shared flags. loading, loaded, loadFailed, hasMore and
 * currentPage are set by refresh, loadNextPage and the load callbacks. getItemCount and
 * getItemViewType read those flags on every layout to decide which rows are headers, items, a
 * single state row or the trailing row. bindRecyclerView and setSwipeRefreshLayout connect the
 * triggers (scrolling to the end, pulling down, binding the load-more row) to those two loading
 * methods. Each page request is subscribed on an IO thread and its results come back on the main
 * thread, where the flags and the item list are changed.
 */
package cn.elrotia.common.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.elrotia.vocation.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * RecyclerView adapter for one list of items, with optional paging.
 *
 * <p>Positions handed to {@link #getItem(int)}, {@link #onBindItem(ListViewHolder, int)} and the
 * click listeners are adapter positions: the {@link #getHeaderCount()} header rows come first, then
 * one row per item, then one trailing row (load-more while pages remain, the footer once the last
 * page is in). With no items the list shows one state row instead: loading, error or empty.
 *
 * <p>Paging: {@link #refresh()} asks {@link #loadPage(int, int)} for page 1 and replaces the items;
 * when load-more is enabled, reaching the end of the list (scrolling, or the load-more row coming
 * into view) asks for the next page and appends it. A page shorter than the page size is the last
 * one. An adapter that does not override {@code loadPage} just shows the items it is given.
 *
 * @param <T> the item type
 */
public class BaseListAdapter2<T> extends RecyclerView.Adapter<ListViewHolder<T>> {

    /** View type of item rows when {@link #getItemViewType(int)} is not overridden. */
    private static final int TYPE_ITEM = 0;
    /**
     * Negative, so these stay apart from TYPE_ITEM and from the header types at -2000 and below.
     */
    private static final int TYPE_EMPTY = -1001;
    private static final int TYPE_ERROR = -1002;
    private static final int TYPE_LOADING = -1003;
    private static final int TYPE_LOAD_MORE = -1004;
    private static final int TYPE_FOOTER = -1005;
    /** Header rows use TYPE_HEADER - index. */
    private static final int TYPE_HEADER = -2000;

    private static final int DEFAULT_PAGE_SIZE = 10;

    protected Context context;

    /** The items; the list handed to the constructor or to setData is used as it is, not copied. */
    private List<T> data = new ArrayList<>();
    private final int layoutId;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /** Last page loaded; 0 before the first page arrives. */
    private int currentPage;
    /**
     * Off unless set through a constructor or setLoadMoreEnabled; while it is off, the next page
     * is never asked for.
     */
    private boolean loadMoreEnabled;
    private boolean refreshEnabled = true;
    private boolean footerEnabled = true;
    private boolean useEmpty = true;
    /**
     * False until a full page arrives, so no load-more row shows before the first load.
     */
    private boolean hasMore;
    /**
     * True from the start of a request until its first emission, its failure or a cancel;
     * loadNextPage refuses to start while it is set.
     */
    private boolean loading;
    /**
     * Blocks loadNextPage until a new load, showEmptyView or the load-more row's click clears it,
     * so a failing page is not asked for again on every scroll.
     */
    private boolean loadFailed;
    /**
     * False only until data is first set, added or loaded; before that, no empty or error row is
     * shown.
     */
    private boolean loaded;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The running page request, disposed by cancelRequest so that a superseded page never lands.
     */
    private Disposable request;
    private ListViewHolder.OnItemClickListener onItemClickListener;
    private ListViewHolder.OnItemLongClickListener onItemLongClickListener;

    public BaseListAdapter2() {
        this(0);
    }

    public BaseListAdapter2(int layoutId) {
        this.layoutId = layoutId;
    }

    public BaseListAdapter2(int layoutId, boolean loadMoreEnabled) {
        this.layoutId = layoutId;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** Shows the given items (used as they are, not copied); the item layout comes from {@link #getItemLayoutId(int)}. */
    public BaseListAdapter2(List<T> data) {
        this(0, data);
    }

    public BaseListAdapter2(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        if (data != null) {
            this.data = data;
            // A given list counts as loaded, so an empty one goes straight to the empty-state rows
            // instead of showing nothing; a null list leaves the adapter waiting for a load.
            this.loaded = true;
        }
    }

    // ---------------------------------------------------------------- hooks

    /** Layout of item rows of the given view type; by default the layout given to the constructor. */
    public int getItemLayoutId(int viewType) {
        return layoutId;
    }

    /** Binds an item row; {@code holder.getItem()} and {@code getItem(position)} give its item. */
    public void onBindItem(ListViewHolder<T> holder, int position) {
    }

    /**
     * The request for one page (1-based). Returning null (the default) means the adapter does not
     * page and shows only the items set on it.
     */
    public Observable<List<T>> loadPage(int page, int pageSize) {
        return null;
    }

    /** Called with each page that arrived, after it was added to the items. */
    public void onLoadSuccess(List<T> result) {
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getHeaderLayoutId(int index) {
        return 0;
    }

    public void onBindHeader(ListViewHolder<T> holder, int index) {
    }

    /** Layout of the row shown when there are no items; {@code isError} when the last load failed. 0 = none. */
    public int getEmptyLayoutId(boolean isError) {
        return 0;
    }

    public void onBindEmptyView(ListViewHolder<T> holder, boolean isError) {
    }

    /** Layout shown when the first page failed; 0 falls back to {@link #getEmptyLayoutId(boolean)} with true. */
    public int getErrorLayoutId() {
        return 0;
    }

    /** By default a click on the error row loads the first page again. */
    public void onBindErrorView(ListViewHolder<T> holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /** Layout shown while the first page loads and there are no items yet. 0 = none. */
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.recycler_default_loading;
    }

    public void onBindLoadingView(ListViewHolder<T> holder) {
    }

    /** Layout of the trailing row while more pages remain. */
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    /**
     * Binds the load-more row. By default a failed next page can be retried with a click; otherwise
     * coming into view asks for the next page.
     */
    public void onBindLoadMoreView(ListViewHolder<T> holder, int position) {
        // loadNextPage refuses while loadFailed is set, so the retry click clears the flag first.
        if (loadFailed) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFailed = false;
                    loadNextPage();
                }
            });
        } else {
            // Cleared because holders are reused, and a listener bound for a failed page would
            // otherwise keep retrying.
            holder.itemView.setOnClickListener(null);
        }
    }

    /** Layout of the trailing row once the last page is in. 0 = none. */
    public int getFooterLayoutId() {
        return 0;
    }

    public void onBindFooter(ListViewHolder<T> holder) {
    }

    /** Columns when {@link #bindRecyclerView} sets the layout manager; more than 1 gives a grid. */
    public int getSpanCount() {
        return 1;
    }

    // ---------------------------------------------------------------- data

    /** The item at the adapter position, or null for header, state and trailing rows. */
    public T getItem(int position) {
        // Example: with 2 headers, position 2 is item 0 and position 1 gives null.
        int index = position - getHeaderCount();
        if (index < 0 || index >= data.size()) {
            return null;
        }
        return data.get(index);
    }

    /** The items (live list; call a notify method after changing it). */
    public List<T> getData() {
        return data;
    }

    public int getSize() {
        return data.size();
    }

    /** Shows the given list (used as it is, not copied); this does not change the paging state. */
    public void setData(List<T> items) {
        data = items != null ? items : new ArrayList<T>();
        loaded = true;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mutableData().addAll(items);
        loaded = true;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mutableData().add(item);
        loaded = true;
        notifyDataSetChanged();
    }

    /** Removes the item at the data index (header rows not counted), as every caller passes. */
    public void removeItem(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        mutableData().remove(index);
        notifyDataSetChanged();
    }

    /** Replaces the item at the adapter position. */
    public void replaceItem(int position, T item) {
        int index = position - getHeaderCount();
        if (index < 0 || index >= data.size()) {
            return;
        }
        mutableData().set(index, item);
        // Only that row is redrawn, since the row count does not change.
        notifyItemChanged(position);
    }

    public void clear() {
        mutableData().clear();
        notifyDataSetChanged();
    }

    /** The item list, first copied into an ArrayList when it is of a kind that may not be changeable. */
    private List<T> mutableData() {
        // Lists such as Arrays.asList or unmodifiable views throw on add or remove. After this
        // copy, the adapter no longer writes through to the caller's list, and getData returns the
        // copy.
        if (!(data instanceof ArrayList) && !(data instanceof LinkedList)) {
            data = new ArrayList<>(data);
        }
        return data;
    }

    // ---------------------------------------------------------------- setup

    public BaseListAdapter2<T> setPageSize(int pageSize) {
        // Zero or negative sizes are ignored, and the old size is kept.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
        return this;
    }

    /** Whether the next page is asked for when the end of the list is reached. */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        // Redrawn because whether the trailing row shows depends on this flag.
        notifyDataSetChanged();
    }

    /** Whether pulling the attached SwipeRefreshLayout reloads the first page. */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /** Whether the footer row is shown once the last page is in. */
    public BaseListAdapter2<T> setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
        notifyDataSetChanged();
        return this;
    }

    /** Whether the empty row is shown when there are no items. */
    public void setUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
        notifyDataSetChanged();
    }

    /** Shows the empty row now: drops the items and ends paging. While a page loads it waits for that page. */
    public void showEmptyView() {
        if (loading) {
            return;
        }
        // Also drops any request handle and marks paging as over, so no load-more row or further
        // page follows.
        cancelRequest();
        mutableData().clear();
        loaded = true;
        loading = false;
        loadFailed = false;
        hasMore = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ListViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ListViewHolder.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Shows this adapter in the RecyclerView. A RecyclerView without a layout manager gets a vertical
     * list (a grid of {@link #getSpanCount()} columns when that is more than 1). With
     * {@code loadOnScroll} the next page is also asked for when the list is scrolled to its end.
     */
    public void bindRecyclerView(RecyclerView recyclerView, boolean loadOnScroll) {
        // The context is kept for subclasses; whichever of this method, onCreateViewHolder and
        // onAttachedToRecyclerView runs first supplies it.
        if (context == null) {
            context = recyclerView.getContext();
        }
        if (recyclerView.getLayoutManager() == null) {
            int spanCount = getSpanCount();
            // The layout manager is set before setAdapter, so onAttachedToRecyclerView already
            // sees a grid and installs the full-width span lookup.
            recyclerView.setLayoutManager(spanCount > 1
                    ? new GridLayoutManager(recyclerView.getContext(), spanCount)
                    : new LinearLayoutManager(recyclerView.getContext()));
        }
        if (loadOnScroll) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Acts only while this adapter is still the one shown, and only once the list
                    // can scroll no further down or right.
                    if (rv.getAdapter() == BaseListAdapter2.this && !rv.canScrollVertically(1)
                            && !rv.canScrollHorizontally(1)) {
                        loadNextPage();
                    }
                }
            });
        }
        recyclerView.setAdapter(this);
    }

    /** Pulling the layout reloads the first page; its spinner stops when the load ends. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        this.refreshLayout = layout;
        if (layout == null) {
            return;
        }
        layout.setEnabled(refreshEnabled);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    // ---------------------------------------------------------------- loading

    /** Loads the first page again and replaces the items with it. */
    public void refresh() {
        // Asks for page 1 at the current page size. The old items stay on screen until it arrives,
        // because they are replaced only then.
        Observable<List<T>> page = loadPage(1, pageSize);
        if (page == null) {
            // A non-paging adapter has nothing to fetch, so a pulled spinner is stopped and the
            // rows are simply redrawn.
            stopRefreshing();
            notifyDataSetChanged();
            return;
        }
        // Any earlier request, for example an unfinished page 3, is disposed first, so it cannot
        // append after the new page 1.
        cancelRequest();
        load(page, 1);
    }

    /** Asks for the page after the last one, when paging is on and more pages remain. */
    public void loadNextPage() {
        // Proceeds only when no request is running, no failure is pending, paging is on, the last
        // page was full, and page 1 is already in (currentPage is 0 before that).
        if (loading || loadFailed || !loadMoreEnabled || !hasMore || currentPage < 1) {
            return;
        }
        Observable<List<T>> page = loadPage(currentPage + 1, pageSize);
        if (page == null) {
            // A subclass that returns null for a later page ends paging here.
            hasMore = false;
            return;
        }
        load(page, currentPage + 1);
    }

    public boolean hasMore() {
        return hasMore;
    }

    private void load(Observable<List<T>> page, final int pageNo) {
        loading = true;
        loadFailed = false;
        // For page 1 with no items, the loading row appears, so the rows are redrawn to show it;
        // existing rows otherwise stay until the page arrives.
        if (pageNo == 1 && data.isEmpty()) {
            notifyDataSetChanged();
        }
        // Rows before this page; a page that is emitted again (cache, then network) replaces itself.
        final int pageStart = pageNo == 1 ? 0 : data.size();
        // A one-element array so the anonymous callbacks can set it; it tells the completion
        // callback whether any page arrived.
        final boolean[] received = {false};
        // pages are fetched off the main thread (many loadPage overrides return a plain Retrofit call)
        request = page.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<T>>() {
            @Override
            public void accept(List<T> result) {
                received[0] = true;
                onPageLoaded(pageNo, pageStart, result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                onPageFailed(error);
            }
        }, new Action() {
            @Override
            public void run() {
                request = null;
                if (!received[0]) {
                    // A stream that completes without emitting counts as an empty page, which ends
                    // paging like any short page.
                    onPageLoaded(pageNo, pageStart, null);
                }
            }
        });
    }

    private void onPageLoaded(int pageNo, int pageStart, List<T> result) {
        loading = false;
        loaded = true;
        // Recorded for page 1 as well, so loadNextPage then asks for page 2.
        currentPage = pageNo;
        // A copy of the page: its caller may also have shown the same list with setData, which the trim below empties.
        List<T> items = result != null ? new ArrayList<T>(result) : new ArrayList<T>();
        List<T> rows = mutableData();
        // Example: page size 10 with 10 rows shown, so page 2 starts at 10. If it emits 10 cached
        // items and then 10 fresh ones, the second emission trims back to 10 rows and ends with
        // 20, not 30.
        while (rows.size() > pageStart) {
            rows.remove(rows.size() - 1);
        }
        rows.addAll(items);
        // Example with page size 10: a page of 10 leaves more to load, while a page of 7 or 0 is
        // the last.
        hasMore = items.size() >= pageSize;
        stopRefreshing();
        notifyDataSetChanged();
        // The hook gets the copy, which is the page as it arrived.
        onLoadSuccess(items);
    }

    private void onPageFailed(Throwable error) {
        request = null;
        loading = false;
        // A failure also counts as loaded, so with no items the error row, or the empty row in its
        // error form, replaces the loading row when those layouts exist.
        loaded = true;
        // currentPage is left as it was, so a retry asks for the same page again, and the items
        // already shown are kept.
        loadFailed = true;
        stopRefreshing();
        notifyDataSetChanged();
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void cancelRequest() {
        if (request != null) {
            request.dispose();
            request = null;
        }
        loading = false;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    private boolean showsTrailingRow() {
        // The load-more row wins whenever more pages remain and paging is on; it is left out only
        // when its layout is 0.
        if (hasMore && loadMoreEnabled) {
            return getLoadingMoreLayoutId() != 0;
        }
        // The footer waits until a load has ended; with the default footer layout of 0, there is
        // no footer.
        return footerEnabled && loaded && !loading && getFooterLayoutId() != 0;
    }

    /** The state row shown instead of items, or 0 when there is none. */
    private int stateRowType() {
        // The order decides the row: loading beats error and empty, nothing shows before the first
        // load, and an error layout beats the empty layout.
        if (loading) {
            return getLoadingLayoutId(true) != 0 ? TYPE_LOADING : 0;
        }
        if (!loaded) {
            return 0;
        }
        if (loadFailed && getErrorLayoutId() != 0) {
            return TYPE_ERROR;
        }
        // 0 means no row. It equals TYPE_ITEM but is never used as a type, because getItemCount
        // adds no row for it.
        return useEmpty && getEmptyLayoutId(loadFailed) != 0 ? TYPE_EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        int count = getHeaderCount();
        if (data.isEmpty()) {
            // Example: 1 header and no items while page 1 loads gives 2 rows; 1 header and 20
            // items, with load-more on and more pages left, gives 22.
            return count + (stateRowType() != 0 ? 1 : 0);
        }
        return count + data.size() + (showsTrailingRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            // Header index 2 becomes type -2002; layoutFor and onBindViewHolder turn it back into
            // the index as TYPE_HEADER minus the type.
            return TYPE_HEADER - position;
        }
        int index = position - headers;
        if (data.isEmpty()) {
            return stateRowType();
        }
        if (index < data.size()) {
            return TYPE_ITEM;
        }
        // Past the last item only the trailing row remains, and this test matches the choice made
        // in showsTrailingRow.
        return hasMore && loadMoreEnabled ? TYPE_LOAD_MORE : TYPE_FOOTER;
    }

    private static boolean isItemType(int viewType) {
        // Anything that is neither a header nor one of the fixed state types counts as an item, so
        // item types from an overriding getItemViewType still get click listeners and the grid's
        // item span.
        return viewType > TYPE_HEADER && viewType != TYPE_EMPTY && viewType != TYPE_ERROR
                && viewType != TYPE_LOADING && viewType != TYPE_LOAD_MORE && viewType != TYPE_FOOTER;
    }

    private int layoutFor(int viewType) {
        if (viewType <= TYPE_HEADER) {
            return getHeaderLayoutId(TYPE_HEADER - viewType);
        }
        switch (viewType) {
            case TYPE_EMPTY:
                return getEmptyLayoutId(loadFailed);
            case TYPE_ERROR:
                return getErrorLayoutId();
            case TYPE_LOADING:
                return getLoadingLayoutId(true);
            case TYPE_LOAD_MORE:
                return getLoadingMoreLayoutId();
            case TYPE_FOOTER:
                return getFooterLayoutId();
            default:
                // Item types go to getItemLayoutId, which by default ignores the type and returns
                // the constructor's layout.
                return getItemLayoutId(viewType);
        }
    }

    @Override
    public ListViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutFor(viewType), parent, false);
        final ListViewHolder<T> holder = new ListViewHolder<>(view);
        if (isItemType(viewType)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the position is still right after inserts and
                    // removals. It is NO_POSITION while the row is being removed or is not yet
                    // laid out, and it is an adapter position that includes the headers.
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    // Not consumed when no listener is set, so the long press falls through.
                    return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                            && onItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder<T> holder, int position) {
        // Uses the type the holder was created for rather than recomputing it from the position.
        int viewType = holder.getItemViewType();
        // Non-item rows get null, since getItem maps their positions outside the item range.
        holder.setItem(getItem(position));
        if (viewType <= TYPE_HEADER) {
            onBindHeader(holder, TYPE_HEADER - viewType);
            return;
        }
        switch (viewType) {
            case TYPE_EMPTY:
                onBindEmptyView(holder, loadFailed);
                break;
            case TYPE_ERROR:
                onBindErrorView(holder);
                break;
            case TYPE_LOADING:
                onBindLoadingView(holder);
                break;
            case TYPE_LOAD_MORE:
                onBindLoadMoreView(holder, position);
                // asked for after this layout pass, so the page never lands in the middle of one
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Repeated binds of this row start at most one request at a time, since
                        // loadNextPage returns while loading is set.
                        loadNextPage();
                    }
                });
                break;
            case TYPE_FOOTER:
                onBindFooter(holder);
                break;
            default:
                onBindItem(holder, position);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (context == null) {
            context = recyclerView.getContext();
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The lookup already set is kept for item rows, so per-item spans from the app still
            // apply.
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isItemType(type)) {
                        return itemLookup != null ? itemLookup.getSpanSize(position) : 1;
                    }
                    // Headers, state rows and the trailing row span the full width; in a 3-column
                    // grid, a header takes all 3 columns.
                    return grid.getSpanCount();
                }
            });
        }
    }
}
