/*
 * Shows one user's questions and replies as two swipeable pages under a tab strip. onCreateView
 * inflates the layout, binds the tab layout and pager through ButterKnife, then builds the pages
 * in loadTabs, and both child fragments get the user id given to createWithUserId. A selection
 * listener makes the chosen tab's title bold and accented and turns the others back to normal.
 * onDestroyView releases the bindings.
 */
package cn.elrotia.vocation.user.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.messageCenter.tabs.MessageTabAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class UserMasterMatrixFragment extends BaseFragment{
    /**
     * The Bundle key written by createWithUserId and read back in loadTabs.
     */
    private static final String NEW_INSTANCE_USER_ID = "user_id";
    private Unbinder unbinder;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_page)
    ViewPager mViewPager;

    private UserMatrixQuestionFragment questionFragment;
    private UserMatrixReplyFragment replyFragment;
    private String userId;

    /**
     * No arguments are set here, so loadTabs leaves userId null and both pages are created with a
     * null user id.
     */
    public static UserMasterMatrixFragment create() {
        UserMasterMatrixFragment fragment = new UserMasterMatrixFragment();

        return fragment;
    }

    public static UserMasterMatrixFragment createWithUserId(String userId) {
        UserMasterMatrixFragment fragment = new UserMasterMatrixFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NEW_INSTANCE_USER_ID, userId);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_master_matrix, container, false);
        // Binding has to come before loadTabs, which reads mViewPager and mTabLayout; unbound,
        // they would still be null there.
        unbinder = ButterKnife.bind(this, view);
        loadTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran, so there is nothing to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void loadTabs() {
        if (getArguments() != null) {
            userId = getArguments().getString(NEW_INSTANCE_USER_ID);
        }
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.user_center_question));
        tabTitles.add(getString(R.string.user_center_reply));
        // The order of fragmentList must match tabTitles: index 0 is the question page and index 1
        // is the reply page.
        questionFragment = UserMatrixQuestionFragment.newInstanceForUser(userId);
        replyFragment = UserMatrixReplyFragment.newInstance(userId);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(questionFragment);
        fragmentList.add(replyFragment);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state, and the other page stays started.
        MessageTabAdapter fragmentAdapter = new MessageTabAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getContext(),
                fragmentList, tabTitles);

        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 1 keeps one page on each side alive, so with two pages neither is ever
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager); // 给Tabs设置关联，也就是给Tabs设置适配器
        // setupWithViewPager builds the tabs from the adapter, so the custom views can only be set
        // after it; each tab i takes the adapter's view for index i.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab_layout = mTabLayout.getTabAt(i);
            if (tab_layout != null) {
                tab_layout.setCustomView(fragmentAdapter.getMessageTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // The listener was added after the tabs were built and the first tab selected, so the
        // first tab gets its selected style here by hand.
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    /**
     * Tabs without a custom view are skipped. A custom view must contain R.id.tab_title.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tabTextTv = tab.getCustomView().findViewById(R.id.tab_title);
        if (selected) {
            tabTextTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabTextTv.setTextColor(getResources().getColor(R.color.color_ca4b61));
        } else {
            tabTextTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabTextTv.setTextColor(getResources().getColor(R.color.gray_a700));
        }
    }

    @Override
    public BasicAndroidViewModel createViewModel() {
        // This fragment keeps no state in a view model, so it hands none back to BaseFragment.
        return null;
    }
}
