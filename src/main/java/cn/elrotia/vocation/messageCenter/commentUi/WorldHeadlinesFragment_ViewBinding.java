/*
 * Sets WorldHeadlinesFragment's two bound view fields from the inflated layout and clears them on
 * unbind. The constructor finds each view by id and checks its type through
 * findRequiredViewAsType. unbind nulls both fields and may run only once.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class WorldHeadlinesFragment_ViewBinding implements Unbinder {
    private WorldHeadlinesFragment target;

    @UiThread
    public WorldHeadlinesFragment_ViewBinding(WorldHeadlinesFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorldHeadlinesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw IllegalStateException instead of
        // clearing the fields again.
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
