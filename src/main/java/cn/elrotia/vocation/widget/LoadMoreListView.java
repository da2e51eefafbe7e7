/*
 * A ListView that loads more when scrolled to the end. It registers itself as its own scroll
 * listener and forwards events to the caller's listener. When scrolling stops with the last row
 * visible, it shows a MaterialHeader spinner as a footer, then one second later removes it and
 * calls onLoadMore or onNoMoreData according to hasMore. The loading flag blocks a second start
 * until stopLoadMore clears it, and footerAdded tracks whether the footer is attached.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.elrotia.vocation.R;

import in.srain.cube.views.ptr.header.MaterialHeader;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{

    private boolean footerAdded =false;

    /**
     * The caller's scroll listener, which gets every event before the load-more check.
     */
    private OnScrollListener wrappedScrollListener;

    private boolean loading;

    public interface LoadMoreListener{
        void onNoMoreData();
        void onLoadMore();
    }

    private boolean hasMore = true;

    private boolean pullLoadEnabled = true;

    /**
     * The spinner view, reused as the footer and added or removed as loads start and end.
     */
    private final MaterialHeader footer;

    private LoadMoreListView.LoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        this.footer = new MaterialHeader(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.footer = new MaterialHeader(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.footer = new MaterialHeader(context);
        initFooter(context);
    }

    private void initFooter(Context context){
        // Uses super because the overridden setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
        int[] colors = {getResources().getColor(R.color.blue_bright),
                getResources().getColor(R.color.green_light),
                getResources().getColor(R.color.orange_light),
                getResources().getColor(R.color.red_light)};
        this.footer.setColorSchemeColors(colors);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(params);
        footer.setPadding(0, in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(15.0F), 0, in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(10.0F));
    }

    /**
     * Resets the spinner, marks loading, adds the footer once and starts its animation.
     */
    private void startLoadMore(){
        this.footer.onUIReset(null);
        this.loading = true;
        synchronized (this.footer) {
            if (!this.footerAdded) {
                this.footerAdded = true;
                this.addFooterView(this.footer);
            }
            this.footer.onUIRefreshBegin(null);
        }
        // stopLoadMore runs before the listener, so the footer is gone and loading is false by the
        // time onLoadMore or onNoMoreData runs.
        this.postDelayed(new Runnable() {
            public void run() {
                LoadMoreListView.this.stopLoadMore();
                if(LoadMoreListView.this.loadMoreListener != null) {
                    if(LoadMoreListView.this.hasMore) {
                        LoadMoreListView.this.loadMoreListener.onLoadMore();
                    } else {
                        LoadMoreListView.this.loadMoreListener.onNoMoreData();
                    }
                }

            }
        }, 1000L);
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Does nothing when no load is running.
     */
    public void stopLoadMore() {
        if(this.loading) {
            this.loading = false;
            synchronized(this.footer) {
                this.footer.onUIRefreshComplete(null);
                if(this.footerAdded) {
                    this.footerAdded = false;
                    this.removeFooterView(this.footer);
                }

            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(this.wrappedScrollListener != null) {
            this.wrappedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(this.wrappedScrollListener != null) {
            this.wrappedScrollListener.onScrollStateChanged(view, scrollState);
        }

        // State 0 is SCROLL_STATE_IDLE, and getCount includes footers. Example: with 20 rows and
        // no footer, last visible position 19 + 1 = 20 matches.
        if(scrollState == 0 && this.pullLoadEnabled && this.getLastVisiblePosition() + 1 == this.getCount() && !this.loading) {
            this.startLoadMore();
        }

    }

    public void setHasMore(boolean more) {
        this.hasMore = more;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Replaces only the forwarded listener; the view stays its own real listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.wrappedScrollListener = listener;
    }

    /**
     * Disabling only stops new loads. Enabling clears loading and resets the spinner, so the next
     * stop at the end can start a load.
     */
    public void setPullLoadEnable(boolean enabled) {
        this.pullLoadEnabled = enabled;
        if(!enabled) {
            this.footer.setOnClickListener(null);
        } else {
            this.loading = false;
            this.footer.onUIReset(null);
            this.footer.onUIRefreshComplete(null);
        }

    }

    /**
     * Adding the footer before super.setAdapter makes ListView wrap the adapter for headers and
     * footers. The wrapper stays after the footer is removed, so startLoadMore can add the footer
     * later.
     */
    public void setAdapter(ListAdapter adapter) {
        synchronized(this.footer) {
            if(!this.footerAdded) {
                this.footerAdded = true;
                this.addFooterView(this.footer);
            }

            super.setAdapter(adapter);
            if(this.footerAdded) {
                this.footerAdded = false;
                this.removeFooterView(this.footer);
            }

        }
    }
}
