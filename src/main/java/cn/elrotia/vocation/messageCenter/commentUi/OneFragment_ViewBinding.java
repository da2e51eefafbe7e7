/*
 * Fills OneFragment's RecyclerView and SwipeRefreshLayout fields from an inflated view by id, and
 * nulls them again when unbind is called.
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

public class OneFragment_ViewBinding implements Unbinder {
    private OneFragment target;

    @UiThread
    public OneFragment_ViewBinding(OneFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the id is absent or the view is
        // of another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before nulling the fields makes any second unbind call throw instead
        // of running again.
        this.target = null;


        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
