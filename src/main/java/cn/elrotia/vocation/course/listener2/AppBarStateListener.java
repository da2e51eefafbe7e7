package cn.elrotia.vocation.course.listener2;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Listener for AppBarLayout's state. It fires events according to AppBarLayout's expand/collapsed
 * state.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so the first offset produces a callback only if it is 0 (EXPANDED) or
     * reaches the full scroll range (COLLAPSED).
     */
    private AppBarState currentState = AppBarState.IDLE;

    /**
     * Called on every scroll step. onStateChanged fires only when the state changes, so many
     * offsets in one state give a single callback. Offset 0 counts as expanded, even when the
     * total scroll range is 0.
     */
    @Override
    public final void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (verticalOffset == 0) {
            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {
            if (currentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }

    /**
     * Notifies state change
     * @param appBarLayout {@link AppBarLayout}
     * @param state Current {@link AppBarLayout} state
     */
    public abstract void onStateChanged(final AppBarLayout appBarLayout, final AppBarState state);

    /**
     * {@link AppBarLayout}'s state
     */
    public static enum AppBarState {
        /**
         * <p>Expanded state</p>
         */
        EXPANDED,
        /**
         * <p>Collapsed state</p>
         */
        COLLAPSED,
        /**
         * <p>Idle state</p>
         */
        IDLE
    }
}
