/*
 * Looks up the RecyclerView and SwipeRefreshLayout of EssenceKnowledgeFragment in its inflated
 * layout and clears them again on unbind.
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

public class EssenceKnowledgeFragment_ViewBinding implements Unbinder {
    private EssenceKnowledgeFragment target;

    @UiThread
    public EssenceKnowledgeFragment_ViewBinding(EssenceKnowledgeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is absent or has another type, so a layout
        // missing either view fails at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssenceKnowledgeFragment target = this.target;
        // Nulling target first makes a second unbind throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
