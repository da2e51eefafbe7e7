/*
 * Shows the user's orders as two swipeable pages, unfinished first and finished second, under a
 * tab bar whose tabs use custom views styled by selection. onCreate sets the title and then calls
 * setupViewPager. That method builds the adapter, links the tabs to the pager, puts a custom view
 * on each tab, and registers a listener that restyles tabs through updateTabStyle. The resume and
 * pause callbacks each report the same analytics event name.
 */
package cn.elrotia.vocation.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pager.CollectPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/*
* 我的订单
* */
public class MyOrderActivity extends NavBaseActivity {

	@BindView(R.id.order_tab)
	TabLayout mTabLayout;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;

	private void setupViewPager() {
		// Titles and fragments are parallel lists: index 0 is the unfinished page and index 1 the
		// finished page, so both lists must keep the same order and length.
		List<String> titles = new ArrayList<>();
		titles.add(getString(R.string.order_no_finish));
		titles.add(getString(R.string.order_has_finish));

		List<Fragment> fragments = new ArrayList<>();
		fragments.add(new UnFinishedOrderFragment());
		fragments.add(new FinishedOrderFragment());
		CollectPagerAdapter adapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);

		// The adapter must be set before setupWithViewPager, which creates one tab per adapter
		// page; the custom views can only be attached after that call, once the tabs exist.
		mViewPager.setAdapter(adapter);

		mTabLayout.setupWithViewPager(mViewPager);
		// 为每个 tab 设置适配器提供的视图
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(adapter.createMyOrderTabView(i));
			}
		}

		// 监听 TabLayout 的选中事件
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			// Reselecting the current tab leaves its style unchanged.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				updateTabStyle(tab, true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				updateTabStyle(tab, false);
			}

		});

		// 手动更新第一个 tab 的样式，显示 indicator
		updateTabStyle(mTabLayout.getTabAt(0), true);
	}

	/**
	 * Does nothing when the tab or its custom view is null. Both tab_text and indicator must exist in that
	 * view, or the calls below throw NullPointerException.
	 */
	private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
		if (tab == null || tab.getCustomView() == null) {
			return;
		}

		TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
		View indicatorView = tab.getCustomView().findViewById(R.id.indicator);
		// Selected tabs get bold gray_a200 text and a visible indicator; unselected tabs get
		// normal gray_a100 text. INVISIBLE, unlike GONE, keeps the indicator's space, so the tab's
		// layout does not shift when selection changes.
		if (selected) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textView.setTextColor(getResources().getColor(R.color.gray_a200));
			indicatorView.setVisibility(View.VISIBLE);
		} else {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			textView.setTextColor(getResources().getColor(R.color.gray_a100));
			indicatorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * No intent flags are set, so callers pass an Activity; starting from a non-Activity context
	 * would need FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, MyOrderActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.order_my));

		// setupViewPager dereferences mTabLayout and mViewPager, so their binding must already
		// have run by this point.
		setupViewPager();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume report the same event name, through trackEvent and trackEventNoContext
		// respectively.
		AnalyticsTracker.getInstance().trackEvent("2_102_my_order");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_order");
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.my_orders_activity;
	}
}
