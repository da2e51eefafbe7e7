/*
 * Pins a copy of the current group's header over a grouped list. The first RecyclerView added is
 * captured, and a header container is stacked over it. Every scroll, and every adapter data change
 * through a posted refresh, runs updateStickyHeader. That method finds the group of the first
 * visible row, binds its header into one reused holder, and slides the holder up by pushOffset as
 * the next group's header comes near. stickyGroup caches the bound group so scrolling within a
 * group does not rebind; setting it to -1 forces the next update to bind again.
 */
package cn.elrotia.vocation.widget.stickexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a RecyclerView with a GroupedRecyclerViewAdapter and keeps the header of the group at the
 * top of the list pinned above it while that group's rows scroll by; the next header pushes it
 * up. The pinned header answers taps like the one in the list.
 */
public class StickyHeaderLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private FrameLayout stickyContainer;
    /**
     * Single header holder reused for every group; it is created from the adapter when first
     * needed and dropped when the adapter changes.
     */
    private GroupViewHolder stickyHolder;
    /**
     * Adapter that dataObserver is registered on; each update compares it with the list's current
     * adapter to notice a swap.
     */
    private GroupedRecyclerViewAdapter boundAdapter;
    /**
     * Group whose header is bound in stickyHolder, or -1 when nothing is bound or the data may
     * have changed.
     */
    private int stickyGroup = -1;
    private boolean sticky = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateStickyHeader();
        }
    };

    /**
     * Any data change may move group boundaries, so every kind of change only invalidates and
     * reschedules through refresh.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refresh();
        }
    };

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the first RecyclerView child is captured; later RecyclerViews and all other
        // children are added as plain children.
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(scrollListener);
            super.addView(child, index, params);
            stickyContainer = new FrameLayout(getContext());
            // Index -1 appends, so the container comes after the list and is drawn on top of it.
            super.addView(stickyContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return;
        }
        super.addView(child, index, params);
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        refresh();
    }

    public boolean isSticky() {
        return sticky;
    }

    private void refresh() {
        // Clearing the cached group makes the next update rebind the header even when the top
        // group is unchanged, so edited header data shows. The update is posted so that it reads
        // positions after the list has laid out the new data.
        stickyGroup = -1;
        post(new Runnable() {
            @Override
            public void run() {
                updateStickyHeader();
            }
        });
    }

    private void updateStickyHeader() {
        if (recyclerView == null || stickyContainer == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof GroupedRecyclerViewAdapter)) {
            clearSticky();
            return;
        }
        GroupedRecyclerViewAdapter grouped = (GroupedRecyclerViewAdapter) adapter;
        // The observer is registered here, on the first update that sees the grouped adapter, not
        // when the adapter is set. On a swap the old registration is removed and the holder made
        // by the old adapter is thrown away.
        if (boundAdapter != grouped) {
            if (boundAdapter != null) {
                boundAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            boundAdapter = grouped;
            grouped.registerAdapterDataObserver(dataObserver);
            stickyHolder = null;
            stickyContainer.removeAllViews();
            stickyGroup = -1;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int first = firstVisiblePosition();
        // Nothing is pinned when pinning is off, there is no layout manager, no row is visible or
        // the adapter is empty.
        if (!sticky || manager == null || first == RecyclerView.NO_POSITION || grouped.getItemCount() == 0) {
            clearSticky();
            return;
        }
        // Example: if group 2's header is at position 10 and position 13 is first visible, group
        // is 2 and headerPosition is 10.
        int group = grouped.getGroupPositionForPosition(first);
        int headerPosition = grouped.getPositionForGroupHeader(group);
        // The header in the list is itself at the top and fully shown: no copy is needed.
        View firstView = manager.findViewByPosition(first);
        // A negative header position means the group has no header row, so nothing is pinned.
        if (headerPosition < 0 || (first == headerPosition && firstView != null && firstView.getTop() >= 0)) {
            clearSticky();
            return;
        }
        if (stickyHolder == null) {
            // Created through the adapter with the header view type, so the pinned copy uses the
            // same layout and binding as the headers in the list.
            stickyHolder = grouped.onCreateViewHolder(stickyContainer, GroupedRecyclerViewAdapter.TYPE_HEADER);
            stickyContainer.addView(stickyHolder.itemView);
        }
        // Rebinding only when the group changes keeps the per-scroll callback cheap.
        if (stickyGroup != group) {
            grouped.bindHeader(stickyHolder, group);
            stickyGroup = group;
        }
        stickyContainer.setVisibility(VISIBLE);
        stickyContainer.setTranslationY(pushOffset(grouped, group));
    }

    /**
     * How far the next group's header pushes the pinned one up (0 or negative).
     */
    private float pushOffset(GroupedRecyclerViewAdapter adapter, int group) {
        // Example: with a pinned height of 48 and the next header's top at 30, the result is 30 -
        // 48 = -18, which moves the pinned header 18 px up. A top of 48 or more gives 0. A zero
        // height means the container is not measured yet, so no push is applied.
        int nextHeader = adapter.getPositionForGroupHeader(group + 1);
        if (nextHeader < 0 || recyclerView.getLayoutManager() == null) {
            return 0;
        }
        View next = recyclerView.getLayoutManager().findViewByPosition(nextHeader);
        int height = stickyContainer.getHeight();
        if (next == null || height == 0 || next.getTop() >= height) {
            return 0;
        }
        return next.getTop() - height;
    }

    /**
     * LinearLayoutManager and its subclasses report the first visible item. Other layout managers
     * fall back to the adapter position of the first attached child, which can be NO_POSITION.
     */
    private int firstVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (recyclerView.getChildCount() > 0) {
            return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Resetting the group makes the header rebind when it is shown again.
     */
    private void clearSticky() {
        if (stickyContainer != null) {
            stickyContainer.setVisibility(GONE);
        }
        stickyGroup = -1;
    }
}
