/*
 * Connects RegisterInfoSchoolYearActivity's year row, title and submit view to its fields and
 * handler. Clicks on the row and on submit go to onClickView through debouncing listeners. unbind
 * nulls the activity's two view fields, removes both click listeners, and throws
 * IllegalStateException if called a second time.
 */
package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

public class RegisterInfoSchoolYearActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null; null marks a binding that has already been cleared.
     */
    private RegisterInfoSchoolYearActivity target;
    private View view2131297765;
    private View view2131297892;

    @UiThread
    public RegisterInfoSchoolYearActivity_ViewBinding(RegisterInfoSchoolYearActivity target) {
        // Uses the window's decor view as the root for the id lookups, so the content layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterInfoSchoolYearActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other steps, so a repeated call fails at the check above.
        this.target = null;

        target.mPostgraduateYear = null;
        target.mTitleLayout = null;

        this.view2131297765.setOnClickListener(null);
        this.view2131297765 = null;
        this.view2131297892.setOnClickListener(null);
        this.view2131297892 = null;
    }

    @UiThread
    public RegisterInfoSchoolYearActivity_ViewBinding(final RegisterInfoSchoolYearActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.postgraduate_year, "field 'mPostgraduateYear' and method 'onClickView'");
        target.mPostgraduateYear = Utils.castView(view, R.id.postgraduate_year, "field 'mPostgraduateYear'", CommonArrowItem.class);
        view2131297765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        // The title only fills the field and gets no listener, so unbind just nulls it.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLayout'", TextView.class);
        view = Utils.findRequiredView(source, R.id.register_success, "method 'onClickView'");
        view2131297892 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }
}
