/*
 * Connects CourseLikeMessageFragment's mRecyclerView and mRefreshLayout to views in an inflated
 * layout and clears them again. The constructor requires recycler_view and swipe_refresh to exist
 * with the right types. unbind nulls both fields and drops the target.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseLikeMessageFragment_ViewBinding implements Unbinder {
    private CourseLikeMessageFragment target;

    @UiThread
    public CourseLikeMessageFragment_ViewBinding(CourseLikeMessageFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(
            source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(
            source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseLikeMessageFragment target = this.target;
        if (target == null) {
            // Calling unbind twice throws, because target is null after the first call;
            // onDestroyView calls it once per view.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
