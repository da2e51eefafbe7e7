/*
 * Builds a two-tab pager of campus-recruiting lists, full time and practice, for one info ID.
 * onViewCreated reads the ID from the arguments and calls initView. initView creates one
 * CampusRecruitingTypeFragment per title, each with a type flag and that ID, hands them to a
 * TabPagerAdapter and links the TabLayout to the ViewPager. Each tab gets a custom view, and
 * updateTabView switches its title colour and selected state as tabs change. ButterKnife binds the
 * tab layout and pager in onCreateView and unbinds them in onDestroyView, so initView only works
 * while the view exists.
 */
package cn.elrotia.vocation.dreamland;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CampusRecruitingFragment extends LazyLoadFragment {
    /**
     * Argument key for the info ID. It is the same text as
     * CampusRecruitingTypeFragment.EXTRA_INFO_ID_KEY, and the ID read under it is forwarded to
     * every child page.
     */
    private static final String EXTRA_INFO_ID = "extra_info_id";
    @BindView(R.id.recent_campus_recruiting_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager  mViewpager;
    private String infoId;
    private Unbinder unbinder;

    private void initView() {

        List<Fragment> fragments = new ArrayList<>();

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.full_time));
        titles.add(getString(R.string.practice));

        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment = CampusRecruitingTypeFragment.newInstance();
            Bundle bundle = new Bundle();
            // first tab (full time) uses type 1, second (practice) type 0
            if (i == 0) {
                bundle.putInt(CampusRecruitingTypeFragment.TYPE_STATUS_KEY, 1);
            } else {
                bundle.putInt(CampusRecruitingTypeFragment.TYPE_STATUS_KEY, 0);
            }
            // Every page receives the same infoId, which stays null when the arguments lacked it.
            bundle.putString(CampusRecruitingTypeFragment.EXTRA_INFO_ID_KEY, infoId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(),
                fragments, titles);
        // The limit equals the page count (2), so both pages stay alive off screen and switching
        // tabs does not recreate or reload them.
        mViewpager.setOffscreenPageLimit(titles.size());
        mViewpager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after this call.
        mTabLayout.setupWithViewPager(mViewpager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Pages switch without a scroll animation.
                mViewpager.setCurrentItem(position, false);
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is added after tab 0 is already selected, so it never fires for that tab;
        // the tab is styled here by hand instead.
        updateTabView(mTabLayout.getTabAt(0), true);
    }

    public static CampusRecruitingFragment newInstance() {

        return new CampusRecruitingFragment();

    }

    private void updateTabView(TabLayout.Tab tab, boolean selected) {
        // Relies on each tab having a custom view from createTabView that holds this TextView.
        // Selected tabs get gray_50 text and the others gray_800.
        TextView v = (TextView) tab.getCustomView().findViewById(R.id.recent_campus_recruiting_title);
        v.setSelected(selected);
        if (selected) {
            v.setTextColor(getResources().getColor(R.color.gray_50));
        } else {
            v.setTextColor(getResources().getColor(R.color.gray_800));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campus_recruiting, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable
    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips setup once the fragment is no longer attached, since getString and
        // getChildFragmentManager need a host.
        if (isAdded()) {
            Bundle args = getArguments();
            if (args != null) {
                infoId = args.getString(EXTRA_INFO_ID);
            }

            initView();
        }
    }
}
