/*
 * Shows two tabbed pages, appointment courses and my courses, in a ViewPager linked to a TabLayout
 * with custom tab views. onViewCreated reads the launch arguments first, pushes the tab bar and
 * back button below the status bar, then calls setupTabs, which builds the pages and picks the
 * start tab from fromType. Tab styling goes through updateTabStyle, used by the selection listener
 * and for the first tab; its text size depends on fromExtra.
 */
package cn.elrotia.vocation.course;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pager.CollectPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment {
    private Unbinder unbinder;

    /**
     * Argument keys; both values are read as ints and stay 0 when there are no arguments.
     */
    static final String FROM_EXTRA = "from_extra";
    static final String FROM_TYPE = "from_type";
    private int fromExtra = 0;
    private int fromType = 0;

    /**
     * Updated by the tab listener and the initial selection in setupTabs.
     */
    private int currentTab = 0; //默认选中预约课程界面

    public static MyCourseFragment newInstance() {
        return new MyCourseFragment();
    }

    /**
     * Null args leave the fragment without arguments, so both from values stay 0 and the first tab
     * opens.
     */
    public static MyCourseFragment newInstanceWithArgs(Bundle args) {
        MyCourseFragment fragment = new MyCourseFragment();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

    }

    @Override
    protected void refresh() {
        super.refresh();

    }

    @OnClick(R.id.back_img)
    public void onBackClick() {
        if (null != getActivity()){
            getActivity().finish();
        }
    }

    /**
     * The tab names and fragments are added in the same order, so each title matches its page by
     * index.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add("预约课程");
        tabNameList.add("我的课程");
        MyCourseMakeListFragment dreamlandCommunity = MyCourseMakeListFragment.newInstanceWithArgs(new Bundle());
        MyCourseListFragment classComments = MyCourseListFragment.newInstance(new Bundle());
        fragments.add(dreamlandCommunity);
        fragments.add(classComments);
        CollectPagerAdapter adapter = new CollectPagerAdapter(
                getChildFragmentManager(),
                getActivity(),
                fragments,
                tabNameList
        );
        // A limit of 2 keeps both pages alive while switching, so neither list is rebuilt.
        dreamlandViewPager.setOffscreenPageLimit(2);
        dreamlandViewPager.setAdapter(adapter);
        //将TabLayout和ViewPager关联起来。
        dreamLandTabLayout.setupWithViewPager(dreamlandViewPager);
        // Custom views replace the default tab look; updateTabStyle looks for its title and
        // indicator inside them and does nothing for a tab that has none.
        for (int i = 0; i < dreamLandTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = dreamLandTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createDreamlandTabView(i));
            }
        }
        dreamLandTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int current = tab.getPosition();
                // Switches pages without the slide animation.
                dreamlandViewPager.setCurrentItem(current, false);
                currentTab = current;
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }
        });
        // The listener is attached only after the tabs exist, so the start tab's style is set here
        // directly; any non-zero fromType, e.g. 1 or 2, opens the second tab.
        if(fromType == 0){
            currentTab = 0;
            updateTabStyle(dreamLandTabLayout.getTabAt(0), true);
        } else{
            currentTab = 1;
            updateTabStyle(dreamLandTabLayout.getTabAt(1), true);
            dreamlandViewPager.setCurrentItem(1);
        }
    }

    /**
     * Gives the selected tab bold text and a visible indicator, and any other tab normal text and
     * an indicator that is hidden but still takes up space. Title size is 17 when fromExtra is 2
     * and 18 for every other value.
     */
    private void updateTabStyle(final TabLayout.Tab tab, boolean isSelected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_dreamland_title);
            View indicator = tab.getCustomView().findViewById(R.id.tab_dreamland_indicator);
            if (tabTitle != null) {
                if(fromExtra == 2) {
                    tabTitle.setTextSize(17);
                } else {
                    tabTitle.setTextSize(18);
                }
            }
            if (isSelected) {
                tabTitle.setTextColor(getResources().getColor(R.color.gray_a200));
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
            } else {
                tabTitle.setTextColor(getResources().getColor(R.color.gray_800));
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my_course, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding here drops the view references once the view is gone; unbinder stays null if
        // onCreateView never ran.
        super.onDestroyView();
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @BindView(R.id.dreamland_tab_layout)
    TabLayout dreamLandTabLayout;

    @BindView(R.id.dreamland_view_pager)
    ViewPager dreamlandViewPager;

    @BindView(R.id.back_img)
    ImageView backImg;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before setupTabs, which uses fromType and, through
        // updateTabStyle, fromExtra.
        if(getArguments() != null){
            fromExtra = getArguments().getInt(FROM_EXTRA);
            fromType = getArguments().getInt(FROM_TYPE);
        }
        backImg.setVisibility(View.VISIBLE);
        // Only from Lollipop on, both top margins are set to the status bar height; for example, a
        // height of 72 gives the tab bar and back image a top margin of 72 each.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            //动态设置margin高度
            ConstraintLayout.LayoutParams clp = ((ConstraintLayout.LayoutParams) dreamLandTabLayout.getLayoutParams());
            clp.topMargin = statusBarHeight;
            dreamLandTabLayout.setLayoutParams(clp);

            //动态设置margin高度
            ConstraintLayout.LayoutParams clpImage = ((ConstraintLayout.LayoutParams) backImg.getLayoutParams());
            clpImage.topMargin = statusBarHeight;
            backImg.setLayoutParams(clpImage);

        }
        setupTabs();
    }
}
