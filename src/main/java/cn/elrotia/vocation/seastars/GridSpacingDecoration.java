/*
 * Snaps a RecyclerView so it comes to rest on an item whose adapter position is a multiple of rows
 * times columns. findSnapView picks the page-first item nearest the start edge.
 * calculateDistanceToFinalSnap gives the offset that brings it flush with the padding.
 * findTargetSnapPosition chooses the page a fling lands on from the sign of the velocity. The
 * orientation helpers are cached per layout manager, and the optional listener is wired up in
 * attachToRecyclerView.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Page-by-page snapping for a grid list: a page is rows x columns items, e.g. (3, 1) on a
 * horizontal three-row grid moves one column of three items per fling and stops with a column
 * against the start edge. Attach it with attachToRecyclerView; the list must have no other fling
 * listener at that moment.
 */
public class GridSpacingDecoration extends SnapHelper {

    private final int rows;
    private final int columns;
    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    @Nullable
    private OnPageChangeListener onPageChangeListener;

    public GridSpacingDecoration(int rows, int columns) {
        // Both dimensions are clamped to at least 1, so pageSize is never zero and the modulo
        // steps below cannot divide by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    /**
     * Told the adapter position of the page's first item each time the list comes to rest. Set
     * it before attachToRecyclerView.
     */
    public void setOnPageChangeListener(@Nullable OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The base class installs its own fling and scroll handling, and throws
        // IllegalStateException if the list already has a fling listener. The page listener is
        // added only after that call succeeds.
        super.attachToRecyclerView(recyclerView);
        // The listener is checked at attach time, so a listener set only after attaching never
        // gets a scroll listener.
        if (recyclerView != null && onPageChangeListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    // Reports only once scrolling has fully stopped, not while the list is being
                    // dragged or is settling.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null || onPageChangeListener == null) {
                        return;
                    }
                    View snapView = findSnapView(layoutManager);
                    if (snapView != null) {
                        onPageChangeListener.onPageSelected(layoutManager.getPosition(snapView));
                    }
                }
            });
        }
    }

    private int pageSize() {
        return rows * columns;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Measures from the target's decorated start, which includes margins and decorations,
            // to the first pixel inside the padding. For example, a start of 240 with 16 padding
            // gives 224 to scroll forward.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            out[1] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    /**
     * The first item of the page whose start is nearest the list's start edge.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Horizontal wins when both directions can scroll, the same choice findTargetSnapPosition
        // makes when it reads the velocity.
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager)
                : layoutManager.canScrollVertically() ? getVerticalHelper(layoutManager) : null;
        if (helper == null) {
            return null;
        }
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        int start = helper.getStartAfterPadding();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int position = layoutManager.getPosition(child);
            // Only page-first children are candidates: with a 3x1 page, positions 0, 3 and 6
            // qualify and 1, 2 and 4 are skipped. If none of them is attached, null is returned.
            if (position % pageSize() != 0) {
                continue;
            }
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * A forward fling goes to the next page, a backward one to the start of the current page.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        // Rounds down to the page start; for example, a page size of 3 and position 7 give 6.
        int pageStart = position - position % pageSize();
        // A velocity of zero counts as backward, so the list settles on the current page's start.
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int target = forward ? pageStart + pageSize() : pageStart;
        if (target >= itemCount) {
            // A target past the end is clamped to the start of the last page: 8 items with page
            // size 3 give 7 - 7 % 3 = 6.
            target = (itemCount - 1) - (itemCount - 1) % pageSize();
        }
        return Math.max(0, target);
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the list gets a different layout manager, because a helper
        // measures only the manager it was created for.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
