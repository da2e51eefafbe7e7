/*
 * Watches the scroll events of a RecyclerView and calls onLoadMore with a rising page number when
 * the last visible row comes within VISIBLE_THRESHOLD rows of the end. Three fields hold the
 * shared state. currentPage is the last page requested, and previousTotal is the item count at the
 * time of that request. loading stays true until the count grows past previousTotal, the list
 * shrinks, loadFailed rolls the page back, or reset starts over.
 */
package cn.elrotia.common.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener for a list filled page by page outside an adapter: when the user scrolls to within
 * {@link #VISIBLE_THRESHOLD} rows of the end, it asks for the next page. Page 1 is taken as loaded
 * already; a request counts as done once the list has grown.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;

    private final RecyclerView recyclerView;
    private int currentPage = 1;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Asks for the given page (2 on the first call). */
    public abstract void onLoadMore(int page);

    /** The last requested page did not arrive: it will be asked for again on the next scroll. */
    public void loadFailed() {
        if (loading) {
            loading = false;
            // Undoes the increment made in onScrolled, so the next scroll that passes the
            // threshold asks for the same page again. previousTotal is left unchanged.
            currentPage--;
        }
    }

    /** Starts over from page 1, for example after a pull-to-refresh. */
    public void reset() {
        currentPage = 1;
        previousTotal = 0;
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // RecyclerView also reports (0, 0) after a layout pass; skipping those calls means only
        // real scrolling can start a load.
        if (dx == 0 && dy == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int total = manager.getItemCount();
        if (total < previousTotal) {
            // the list was cleared or replaced
            previousTotal = total;
            loading = false;
        }
        // A larger count means the requested page has arrived, so the threshold check below may
        // fire again.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Example: with 20 items and row 16 last visible, 16 + 2 >= 19 asks for the next page;
        // with row 15 last visible, 17 < 19 does not.
        if (!loading && lastVisiblePosition(manager) + VISIBLE_THRESHOLD >= total - 1) {
            loading = true;
            previousTotal = total;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            // A staggered grid reports one last position per span; the largest one is the row
            // furthest down, and NO_POSITION (-1) is kept when no span shows a row.
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        // For other layout managers, the last attached child view is taken as the last visible
        // row.
        return manager.getChildCount() > 0
                ? manager.getPosition(manager.getChildAt(manager.getChildCount() - 1))
                : RecyclerView.NO_POSITION;
    }
}
