/*
 * Links CareerMapDetailActivity's annotated fields to views found by id in a source view, wires
 * its two click handlers, and undoes both in unbind. The one-argument constructor searches the
 * window's decor view. The two-argument constructor looks up each required view, casts it to the
 * field's type, and attaches debouncing listeners that call back and onClickFunction. backView and
 * functionView are kept so unbind can detach those listeners, and unbind may run only once per
 * instance.
 */
package cn.elrotia.vocation.careermap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class CareerMapDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private CareerMapDetailActivity target;

    /**
     * Kept only so that unbind can remove the click listener it set.
     */
    private View backView;
    private View functionView;

    @UiThread
    public CareerMapDetailActivity_ViewBinding(CareerMapDetailActivity target) {
        // Uses the whole window's view tree as the place to look up every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CareerMapDetailActivity_ViewBinding(final CareerMapDetailActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with this description, naming both the field and the click method, if
        // the layout has no back_img view.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'back'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        backView = view;
        // The debouncing listener filters out rapid repeated clicks before forwarding to back().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.master_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.master_vp, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.app_function_icon, "field 'appFunctionIcon' and method 'onClickFunction'");
        target.appFunctionIcon = Utils.castView(view, R.id.app_function_icon, "field 'appFunctionIcon'", TextView.class);
        functionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFunction();
            }
        });
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        // Kept as a plain View, so no cast is made for this field.
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CareerMapDetailActivity target = this.target;
        // A second unbind call throws instead of silently clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the views, so any later unbind call hits the check above.
        this.target = null;

        target.backImg = null;
        target.mClassroomToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.appFunctionIcon = null;
        target.title_tv = null;
        target.appErrorBody = null;

        // Removing the listeners also drops their references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        functionView.setOnClickListener(null);
        functionView = null;
    }
}
