/*
 * Binds InfoMoreActivity's annotated view fields and its title click handler to the layout's
 * views, and undoes both in unbind.
 */
package cn.elrotia.vocation.info;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class InfoMoreActivity_ViewBinding implements Unbinder {
    private InfoMoreActivity target;

    private View titleView;

    @UiThread
    public InfoMoreActivity_ViewBinding(InfoMoreActivity target) {
        // Without an explicit source, views are looked up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InfoMoreActivity_ViewBinding(final InfoMoreActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.more_swiperefresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.info_toolbar, "field 'mToolbar'", Toolbar.class);
        // The title is both a field and a click target, so it is found once and then cast.
        View view = Utils.findRequiredView(source, R.id.info_more_title, "field 'mInfoTitle' and method 'onClick'");
        target.mInfoTitle = Utils.castView(view, R.id.info_more_title, "field 'mInfoTitle'", TextView.class);
        titleView = view;
        // The debouncing listener drops a click that follows another too closely, so quick repeat
        // taps do not open the popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoMoreActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mInfoTitle = null;

        // Removing the listener stops the title view from holding a reference to the activity.
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
