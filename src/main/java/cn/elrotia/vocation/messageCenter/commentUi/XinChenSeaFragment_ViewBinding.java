/*
 * Fills the fragment's RecyclerView and SwipeRefreshLayout fields from the inflated view, and
 * clears them on unbind, which the fragment calls from onDestroyView.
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

public class XinChenSeaFragment_ViewBinding implements Unbinder {
    private XinChenSeaFragment target;

    @UiThread
    public XinChenSeaFragment_ViewBinding(XinChenSeaFragment target, View source) {
        this.target = target;

        // Each id is looked up in source and cast to the given class; the quoted field name only
        // labels the error when the view is missing or of another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XinChenSeaFragment target = this.target;
        if (target == null) {
            // A second unbind throws, because target is set to null before the fields are cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
