/*
 * Fills the fragment's two bound view fields from the inflated layout, and clears them on unbind.
 * A second unbind is rejected with an IllegalStateException.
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

public class XinChenSeaFragment_ViewBinding implements Unbinder {
    private XinChenSeaFragment target;

    @UiThread
    public XinChenSeaFragment_ViewBinding(XinChenSeaFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has the
        // wrong type. The field description string is used in that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XinChenSeaFragment target = this.target;
        // Clearing target first makes a repeated unbind fail here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
