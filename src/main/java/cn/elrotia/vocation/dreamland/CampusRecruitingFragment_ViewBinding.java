/*
 * Wires CampusRecruitingFragment's tab layout and pager to the views with the matching IDs,
 * failing with an error that names the field when one is missing, and clears those fields again on
 * unbind.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class CampusRecruitingFragment_ViewBinding implements Unbinder {
    private CampusRecruitingFragment target;

    @UiThread
    public CampusRecruitingFragment_ViewBinding(CampusRecruitingFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.recent_campus_recruiting_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CampusRecruitingFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewpager = null;
    }
}
