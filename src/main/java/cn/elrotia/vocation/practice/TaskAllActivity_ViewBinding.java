/*
 * Connects TaskAllActivity's tab layout, pager, back image and integral_tv fields to the layout by
 * id. It sends clicks on the back image to onBackClick and clicks on integral_tv to integralClick
 * through debouncing listeners. unbind nulls those four fields and removes both listeners, and it
 * throws if called a second time.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class TaskAllActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind nulls it to detect a repeated call.
     */
    private TaskAllActivity target;

    /**
     * The two clickable views, kept so that unbind can remove their listeners.
     */
    private View view2131296454;
    private View view2131297243;

    @UiThread
    public TaskAllActivity_ViewBinding(TaskAllActivity target) {
        // Searches for the ids under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskAllActivity_ViewBinding(final TaskAllActivity target, View source) {
        this.target = target;

        View view;
        target.dreamLandTabLayout = Utils.findRequiredViewAsType(source, R.id.dreamland_tab_layout, "field 'dreamLandTabLayout'", TabLayout.class);
        target.dreamlandViewPager = Utils.findRequiredViewAsType(source, R.id.dreamland_view_pager, "field 'dreamlandViewPager'", ViewPager.class);
        // back_img is both a field and a click target, so it is looked up once for both.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onBackClick'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        view2131296454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.integral_tv, "field 'integralTv' and method 'integralClick'");
        target.integralTv = Utils.castView(view, R.id.integral_tv, "field 'integralTv'", TextView.class);
        view2131297243 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.integralClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TaskAllActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dreamLandTabLayout = null;
        target.dreamlandViewPager = null;
        target.backImg = null;
        target.integralTv = null;

        // Removing each listener drops its reference to the activity before the view reference is
        // released.
        view2131296454.setOnClickListener(null);
        view2131296454 = null;

        view2131297243.setOnClickListener(null);
        view2131297243 = null;
    }
}
