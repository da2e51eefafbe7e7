/*
 * Binds the course fragment's tab layout, view pager and back image, and sends a debounced click
 * on the back image to onBackClick. The back image is looked up once and used both for the field,
 * cast to ImageView, and for the listener. unbind sets the fields to null, removes the listener
 * and throws if the bindings were already cleared.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class MyCourseFragment_ViewBinding implements Unbinder {

    private MyCourseFragment target;

    private View backImgView;

    @UiThread
    public MyCourseFragment_ViewBinding(final MyCourseFragment target, View source) {
        this.target = target;

        View view;
        target.dreamLandTabLayout =
            Utils.findRequiredViewAsType(source, R.id.dreamland_tab_layout, "field 'dreamLandTabLayout'", TabLayout.class);
        target.dreamlandViewPager =
            Utils.findRequiredViewAsType(source, R.id.dreamland_view_pager, "field 'dreamlandViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onBackClick'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        // Kept in a field so unbind can remove the listener from this exact view.
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCourseFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind call hits the exception above.
        this.target = null;

        target.dreamLandTabLayout = null;
        target.dreamlandViewPager = null;
        target.backImg = null;

        // Removing the listener stops the view from holding on to the fragment through target.
        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
