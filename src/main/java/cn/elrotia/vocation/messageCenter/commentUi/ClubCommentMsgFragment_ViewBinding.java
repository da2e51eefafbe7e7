/*
 * ButterKnife binding for ClubCommentMsgFragment: the constructor assigns its RecyclerView and
 * SwipeRefreshLayout fields from the inflated layout, and unbind() clears them.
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

public class ClubCommentMsgFragment_ViewBinding implements Unbinder {

    private ClubCommentMsgFragment target;

    @UiThread
    public ClubCommentMsgFragment_ViewBinding(ClubCommentMsgFragment target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes this lookup fail, naming the field in the
        // message.
        target.mLikeRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mLikeRv'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubCommentMsgFragment target = this.target;
        // A second unbind() throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLikeRv = null;
        target.mSwipeRefresh = null;
    }
}
