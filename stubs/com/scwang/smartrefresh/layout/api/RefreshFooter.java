// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Tells the footer whether all items are loaded; returns whether it shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
