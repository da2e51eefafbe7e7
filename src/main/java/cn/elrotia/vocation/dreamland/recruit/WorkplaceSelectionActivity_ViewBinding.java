/*
 * Wires WorkplaceSelectionActivity to its layout. The constructor finds each required view by id,
 * stores it in the matching field and attaches debouncing click listeners. Those listeners forward
 * to onClickSure and onClickReset. unbind nulls the fields and listeners and throws if it runs a
 * second time.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class WorkplaceSelectionActivity_ViewBinding implements Unbinder {

    private WorkplaceSelectionActivity target;

    private View sureView;
    private View resetView;

    @UiThread
    public WorkplaceSelectionActivity_ViewBinding(WorkplaceSelectionActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkplaceSelectionActivity_ViewBinding(final WorkplaceSelectionActivity target, View source) {
        this.target = target;

        target.type_rl = Utils.findRequiredViewAsType(source, R.id.type_rl, "field 'type_rl'", RecyclerView.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RecyclerView.class);

        // One view serves both as the mScreenSum field and as the confirm button. It is kept in
        // sureView so unbind can detach its listener.
        View mScreenSumView = Utils.findRequiredView(source, R.id.recruit_select_number, "field 'mScreenSum' and method 'onClickSure'");
        target.mScreenSum = Utils.castView(mScreenSumView, R.id.recruit_select_number, "field 'mScreenSum'", TextView.class);
        sureView = mScreenSumView;
        mScreenSumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSure();
            }
        });

        resetView = Utils.findRequiredView(source, R.id.recruit_reset, "method 'onClickReset'");
        resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickReset();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkplaceSelectionActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.type_rl = null;
        target.content_rl = null;
        target.mScreenSum = null;

        // Removing the listeners stops later clicks from calling into the released activity.
        sureView.setOnClickListener(null);
        sureView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }

}
