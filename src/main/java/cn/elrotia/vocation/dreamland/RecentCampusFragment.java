/*
 * Shows two tabs, full-time and practice, each backed by its own FamousCampusFragment in a
 * ViewPager. The first child gets status 1 and the second status 0, and both get the type_from
 * value passed in this fragment's arguments. onCreateView binds the views and onViewCreated builds
 * the pager, so initView always runs with bound fields. Selecting a tab jumps to its page and
 * restyles the tab's custom view.
 */
package cn.elrotia.vocation.dreamland;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.famous.FamousCampusFragment;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 近期校招
 **/
public class RecentCampusFragment extends LazyLoadFragment {


  /**
   * Filled by the binding in onCreateView and cleared to null by unbind in onDestroyView, so use
   * these only while the view exists.
   */
  @BindView(R.id.recent_campus_tab)
  TabLayout mTabLayout;
  @BindView(R.id.view_info)
  ImageView mViewInfo;
  @BindView(R.id.viewpager)
  ViewPager mViewpager;
  private Unbinder unbinder;

  /**
   * Argument key read from this fragment's arguments and forwarded to every child under
   * FamousCampusFragment.typeFromKey; it reads as 0 when the key is missing.
   */
  public static String TYPE_FROM_KEY = "type_from";


  private void initView() {
    List<Fragment> fragList = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    titles.add(getString(R.string.full_time));
    titles.add(getString(R.string.practice));

    // Children are built in title order, so child i always pairs with title i in the adapter.
    for (int i = 0; i < titles.size(); i++) {
      Fragment fragment = FamousCampusFragment.newInstance();
      Bundle arguments = new Bundle();
      // Tab 0 (full_time) gets status 1 and every later tab (practice) gets 0.
      if (i == 0) {
        arguments.putInt(FamousCampusFragment.typeStatusKey, 1);
      } else {
        arguments.putInt(FamousCampusFragment.typeStatusKey, 0);
      }
      // Without arguments no typeFromKey is put at all, so the child falls back to whatever
      // default it reads.
      if (getArguments() != null) {
        arguments.putInt(FamousCampusFragment.typeFromKey, getArguments().getInt(TYPE_FROM_KEY, 0));
      }

      fragment.setArguments(arguments);
      fragList.add(fragment);
    }

        /*初始化适配器*/
    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), fragList, titles);
    // A limit equal to the tab count (2) keeps both child pages created while the other is shown.
    mViewpager.setOffscreenPageLimit(titles.size());
    mViewpager.setAdapter(adapter);
    mTabLayout.setupWithViewPager(mViewpager);

    // Custom views must be set after setupWithViewPager, which rebuilds the tabs from the adapter;
    // updateTabStyle looks up tab_campus_title and tab_campus_indicator inside these views.
    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = mTabLayout.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(adapter.createTabView(i));
      }
    }

    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        final int currentPage = tab.getPosition();
        // false switches pages without the scroll animation.
        mViewpager.setCurrentItem(currentPage, false);
        updateTabStyle(tab, true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    // Tab 0 was already selected during setupWithViewPager, before the listener existed, so its
    // selected style is applied by hand here.
    updateTabStyle(mTabLayout.getTabAt(0), true);
  }

  public static RecentCampusFragment newInstance() {
    return new RecentCampusFragment();
  }

  public static RecentCampusFragment newInstanceWithArgs(Bundle args) {
    RecentCampusFragment f = new RecentCampusFragment();
    if (args != null) {
      f.setArguments(args);
    }
    return f;
  }

  /**
   * Dereferences the custom view, so it works only on tabs that went through setCustomView above.
   */
  private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
    TextView title = tab.getCustomView().findViewById(R.id.tab_campus_title);

    View indicatorView = tab.getCustomView().findViewById(R.id.tab_campus_indicator);
    if (isSelected) {
      title.setTextColor(getResources().getColor(R.color.gray_a200));
      title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      indicatorView.setVisibility(View.INVISIBLE);
    } else {
      title.setTextColor(getResources().getColor(R.color.gray_800));
      title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      indicatorView.setVisibility(View.INVISIBLE);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_recent_campus, container, false);
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder stays null if onCreateView never ran.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }


  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView calls getString and getResources, which need the fragment to be attached.
    if (isAdded()) {
      initView();
    }
  }
}
