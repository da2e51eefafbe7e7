/*
 * Connects CompanySearchFinishActivity's fields to views looked up in a root view, and routes taps
 * on the search text to onClick through a debouncing listener that drops rapid repeat taps. The
 * click target is also kept in companySearchView so that unbind can remove its listener.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CompanySearchFinishActivity_ViewBinding implements Unbinder {
    private CompanySearchFinishActivity target;

    private View companySearchView;

    @UiThread
    public CompanySearchFinishActivity_ViewBinding(CompanySearchFinishActivity target) {
        // With no root view given, the activity window's decor view is used to look up the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompanySearchFinishActivity_ViewBinding(final CompanySearchFinishActivity target, View source) {
        this.target = target;

        View view;
        target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.company_recycler, "field 'mSearchRecycler'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        // A single lookup serves both the mCompanyTv field and the click handler; a missing view
        // fails here instead of later.
        view = Utils.findRequiredView(source, R.id.company_search_tv, "field 'mCompanyTv' and method 'onClick'");
        target.mCompanyTv = Utils.castView(view, R.id.company_search_tv, "field 'mCompanyTv'", TextView.class);
        companySearchView = view;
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
        CompanySearchFinishActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so any code that runs later must not
        // touch them.
        target.mSearchRecycler = null;
        target.mSwipeRefresh = null;
        target.mCompanyTv = null;

        // Removing the listener stops the view from keeping a reference to the activity.
        companySearchView.setOnClickListener(null);
        companySearchView = null;
    }
}
