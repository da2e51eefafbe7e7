/*
 * Connects a FabulousFragment to its recycler list, error panel and image under a root view by id,
 * and clears those fragment fields again when unbind is called.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FabulousFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a repeated unbind throws instead of clearing the fields twice.
     */
    private FabulousFragment target;

    @UiThread
    public FabulousFragment_ViewBinding(FabulousFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FabulousFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.error_view = null;
        target.image = null;
    }
}
