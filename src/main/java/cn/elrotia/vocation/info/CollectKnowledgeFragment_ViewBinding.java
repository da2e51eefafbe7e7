/*
 * Links CollectKnowledgeFragment's RecyclerView and SwipeRefreshLayout fields to views found by id
 * in the inflated layout, then clears them again on unbind.
 */
package cn.elrotia.vocation.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CollectKnowledgeFragment_ViewBinding implements Unbinder {

    private CollectKnowledgeFragment fragment;

    @UiThread
    public CollectKnowledgeFragment_ViewBinding(CollectKnowledgeFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType fails if the id is missing from the layout or the view has a
        // different type.
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectKnowledgeFragment target = this.fragment;
        // A second call throws, because the first call cleared the fragment reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        target.mRecyclerView = null;
        target.mSwipeLayout = null;
    }

}
