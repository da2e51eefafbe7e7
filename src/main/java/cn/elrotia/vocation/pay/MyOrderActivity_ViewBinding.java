package cn.elrotia.vocation.pay;

import android.view.View;

import androidx.annotation.a1;
import androidx.annotation.i_2;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class MyOrderActivity_ViewBinding implements Unbinder {
	private MyOrderActivity target;

	@a1
	public MyOrderActivity_ViewBinding(MyOrderActivity target) {
		// The source is the window's decor view, so the content layout must already be set for the
		// ids below to be found.
		this(target, target.getWindow().getDecorView());
	}

	@a1
	public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
		this.target = target;

		target.mTabLayout = g_2.f(source, R.id.order_tab, "field 'mTabLayout'", TabLayout.class);
		target.mViewPager = g_2.f(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	@i_2
	public void unbind() {
		MyOrderActivity target = this.target;
		// A second unbind throws. The target is cleared first, so its fields are only nulled once.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTabLayout = null;
		target.mViewPager = null;
	}
}
