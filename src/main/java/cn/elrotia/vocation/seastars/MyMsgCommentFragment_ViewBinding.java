/*
 * Fills MyMsgCommentFragment's RecyclerView and SwipeRefreshLayout fields from the inflated view,
 * and clears them again on unbind.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyMsgCommentFragment_ViewBinding implements Unbinder {
    private MyMsgCommentFragment target;

    @UiThread
    public MyMsgCommentFragment_ViewBinding(MyMsgCommentFragment target, View source) {
        this.target = target;

        // Each lookup finds the id and casts it to the given class. The quoted text names the
        // field in the error raised if the view is missing.
        target.mLikeRv = Utils.findRequiredViewAsType(source, R.id.my_msg_comment_rv, "field 'mLikeRv'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyMsgCommentFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLikeRv = null;
        target.mSwipeRefresh = null;
    }
}
