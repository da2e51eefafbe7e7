/*
 * Holds the ButterKnife view binding for CourseCatalogFragment: the constructor looks up three
 * views in the inflated layout and stores them in the fragment's fields, and unbind sets those
 * fields back to null. Each binding object can be unbound once; a second call throws.
 */
package cn.elrotia.vocation.course.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseCatalogFragment_ViewBinding implements Unbinder {
    private CourseCatalogFragment target;

    @UiThread
    public CourseCatalogFragment_ViewBinding(CourseCatalogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mClassroomChildRv'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.recycle_layout_body, "field 'mConstraintLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseCatalogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call reaches the exception
        // above.
        this.target = null;

        target.mClassroomChildRv = null;
        target.swipeRefreshLayout = null;
        target.mConstraintLayout = null;
    }
}
