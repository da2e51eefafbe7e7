/*
 * Looks up the joined-clubs screen's swipe-refresh layout and list view by id and stores them on
 * the activity. unbind sets both to null again and throws if called a second time.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ClubUserJoinListActivity_ViewBinding implements Unbinder {
    private ClubUserJoinListActivity target;

    @UiThread
    public ClubUserJoinListActivity_ViewBinding(ClubUserJoinListActivity target) {
        // Uses the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClubUserJoinListActivity_ViewBinding(ClubUserJoinListActivity target, View source) {
        this.target = target;

        // Both ids are required; a missing view or one of another type makes binding throw.
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubUserJoinListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefresh = null;
        target.mRecycleView = null;
    }
}
