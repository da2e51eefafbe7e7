/*
 * Connects InviteActivity's three @BindView fields to views found under a source view and clears
 * them again on unbind. Each lookup is required, so a layout without one of the ids fails at bind
 * time instead of leaving a null field.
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

public class InviteActivity_ViewBinding implements Unbinder
{
    private InviteActivity target;

    @UiThread
    public InviteActivity_ViewBinding(InviteActivity target) {
        // When no source is given, lookups search the activity window's decor view, which holds
        // the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteActivity_ViewBinding(InviteActivity target, View source) {
        this.target = target;
        target.mTabRecycler = Utils.findRequiredViewAsType(source, R.id.tab_recycler, "field 'mTabRecycler'", RecyclerView.class);
        target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.career_recyler_list, "field 'mRecyclerList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteActivity target = this.target;
        // target is cleared below, so a second call to unbind throws here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTabRecycler = null;
        target.mRecyclerList = null;
        target.mRefreshLayout = null;
    }
}
