/*
 * Assigns MyOrderActivity's tab bar and pager fields from views found under a root view, and
 * clears them again in unbind.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class MyOrderActivity_ViewBinding implements Unbinder {
	private MyOrderActivity target;

	@UiThread
	public MyOrderActivity_ViewBinding(MyOrderActivity target) {
		// With no root given, the lookup searches the activity window's decor view, so the content
		// view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
		this.target = target;

		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.order_tab, "field 'mTabLayout'", TabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MyOrderActivity target = this.target;
		if (target == null) {
			// A second unbind throws, because the first call dropped the target reference.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTabLayout = null;
		target.mViewPager = null;
	}
}
