/*
 * Binds the department add-member screen's title bar, list, refresh layout, title, confirm,
 * right-side text and image views onto the activity. Taps on the confirm view go to
 * onClickAddMember and taps on the back view go to back. Each lookup by id makes binding throw if
 * the view is missing or of another type. unbind clears the fields, detaches both listeners from
 * the retained views and throws if run twice.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DepartmentAddMemberActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value here means the bindings were already cleared.
     */
    private DepartmentAddMemberActivity target;

    /**
     * Kept so unbind can detach the listener; the back view has no field on the activity.
     */
    private View backView;

    private View addMemberView;

    @UiThread
    public DepartmentAddMemberActivity_ViewBinding(DepartmentAddMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DepartmentAddMemberActivity_ViewBinding(final DepartmentAddMemberActivity target, View source) {
        this.target = target;

        // mTitleLayout is bound as a plain View, so no type cast is checked for it.
        target.mTitleLayout = Utils.findRequiredView(source, R.id.association_top_body, "field 'mTitleLayout'");
        target.mScRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mScRv'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // The confirm view is both stored as bottomTv and given the onClickAddMember handler
        // through a debouncing listener.
        View view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'bottomTv' and method 'onClickAddMember'");
        target.bottomTv = Utils.castView(view, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
        addMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddMember();
            }
        });
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
        View view1 = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
        backView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DepartmentAddMemberActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLayout = null;
        target.mScRv = null;
        target.mSwipeRefresh = null;
        target.titleTv = null;
        target.bottomTv = null;
        target.rightTv = null;
        target.rightImg = null;

        // Detaches the listeners, which capture the activity, so the retained views no longer keep
        // it reachable.
        addMemberView.setOnClickListener(null);
        addMemberView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
