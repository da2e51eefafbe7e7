/*
 * Fills the TabLayout and ViewPager fields of MasterMatrixFragment from its inflated layout and
 * clears them again on unbind.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class MasterMatrixFragment_ViewBinding implements Unbinder {
    private MasterMatrixFragment target;

    @UiThread
    public MasterMatrixFragment_ViewBinding(MasterMatrixFragment target, View source) {
        this.target = target;

        // Both views are required; a missing id or wrong view type throws while binding.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MasterMatrixFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
