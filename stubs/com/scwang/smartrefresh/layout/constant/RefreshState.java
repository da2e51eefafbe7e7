// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the states a refresh layout goes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * Unlike SmartRefreshLayout 1.x, this stub has no released, canceled or two-level states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
