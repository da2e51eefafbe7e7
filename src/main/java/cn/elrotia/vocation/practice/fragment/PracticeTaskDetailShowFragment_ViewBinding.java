/*
 * Connects PracticeTaskDetailShowFragment to its inflated layout. It looks up the list, refresh
 * layout, hint layout, image and hint text by id and stores them in the fragment's fields. unbind
 * nulls those fields and clears target, so a second call throws IllegalStateException. No click
 * handlers are wired here.
 */
package cn.elrotia.vocation.practice.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PracticeTaskDetailShowFragment_ViewBinding implements Unbinder {
    private PracticeTaskDetailShowFragment target;

    @UiThread
    public PracticeTaskDetailShowFragment_ViewBinding(PracticeTaskDetailShowFragment target, View source) {
        this.target = target;

        // Each required lookup fails, naming the quoted field, if the id is missing or the view
        // has another type.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.hintLayout = Utils.findRequiredView(source, R.id.custom_hint_layout, "field 'hintLayout'");
        target.hitImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'hitImg'", ImageView.class);
        target.hitText = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hitText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeTaskDetailShowFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes any later unbind hit the check above instead of touching the
        // fragment again.
        this.target = null;
        target.mRecycleView = null;
        target.mRefreshLayout = null;
        target.hintLayout = null;
        target.hitImg = null;
        target.hitText = null;

    }
}
