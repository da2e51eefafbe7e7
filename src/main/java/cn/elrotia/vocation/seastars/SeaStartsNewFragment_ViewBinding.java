/*
 * Generated-style ButterKnife binding: constructing it fills the fragment's mScRv from the
 * inflated layout, and unbind clears it again.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsNewFragment_ViewBinding implements Unbinder {
    private SeaStartsNewFragment target;

    @UiThread
    public SeaStartsNewFragment_ViewBinding(SeaStartsNewFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an exception if the layout lacks this id or the view
        // is not a RecyclerView.
        target.mScRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mScRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeaStartsNewFragment target = this.target;
        // A second unbind call throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mScRv = null;
    }
}
