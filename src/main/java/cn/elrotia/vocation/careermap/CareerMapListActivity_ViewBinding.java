/*
 * Links CareerMapListActivity's two RecyclerView fields to the required views with ids type_rl and
 * content_rl, and nulls them in unbind; no click handlers are involved. The one-argument
 * constructor searches the window's decor view, and unbind may run only once.
 */
package cn.elrotia.vocation.careermap;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

/**
 * 生涯地图库
 */
public class CareerMapListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private CareerMapListActivity target;

    @UiThread
    public CareerMapListActivity_ViewBinding(CareerMapListActivity target) {
        // Uses the whole window's view tree as the place to look up both ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CareerMapListActivity_ViewBinding(CareerMapListActivity target, View source) {
        this.target = target;

        target.type_rl = Utils.findRequiredViewAsType(source, R.id.type_rl, "field 'type_rl'", RecyclerView.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CareerMapListActivity target = this.target;
        // A second unbind call throws rather than clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.type_rl = null;
        target.content_rl = null;
    }
}
