/*
 * Finds CampusRecruitingTypeFragment's RecyclerView and SwipeRefreshLayout by ID when bound,
 * failing with an error naming the field when one is missing, and nulls both fields on unbind.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CampusRecruitingTypeFragment_ViewBinding implements Unbinder {
    private CampusRecruitingTypeFragment target;

    @UiThread
    public CampusRecruitingTypeFragment_ViewBinding(CampusRecruitingTypeFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.campus_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CampusRecruitingTypeFragment target = this.target;
        // target doubles as the bound flag. It is cleared before the fields, so a second unbind
        // throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
