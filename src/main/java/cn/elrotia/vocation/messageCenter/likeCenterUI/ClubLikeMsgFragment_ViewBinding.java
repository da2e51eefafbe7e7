/*
 * Connects ClubLikeMsgFragment's mLikeRv and mSwipeRefreshLayout to views in an inflated layout
 * and clears them again. The constructor requires recycler_view and swipe_refresh to exist with
 * the right types. unbind nulls both fields and drops the target.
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

public class ClubLikeMsgFragment_ViewBinding implements Unbinder {
    private ClubLikeMsgFragment target;

    @UiThread
    public ClubLikeMsgFragment_ViewBinding(ClubLikeMsgFragment target, View source) {
        this.target = target;

        target.mLikeRv = Utils.findRequiredViewAsType(
            source, R.id.recycler_view, "field 'mLikeRv'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(
            source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubLikeMsgFragment target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLikeRv = null;
        target.mSwipeRefreshLayout = null;
    }
}
