/*
 * onViewCreated reads the arguments and then calls setupTabs and refreshMessageCount. setupTabs
 * builds a two-page pager, replaces the tab views with custom ones and picks the opening tab. The
 * tab listener and updateTabStyle keep each tab's title colour, weight and indicator in step with
 * the selection. countDisposable holds the one count request in flight: a new refresh or
 * onDestroyView disposes it, and onDestroyView releases the ButterKnife bindings last.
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
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.dreamland.recruit.RecentCampusFragment;
import cn.elrotia.vocation.dreamland.recruit.RecruitmentFragment;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.pager.CollectPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The dream land hub: famous enterprises by industry, and campus recruiting. FROM_TYPE 0 opens the
 * enterprises tab and any other value the recruiting tab; FROM_EXTRA is handed to the enterprise
 * list (2 = opened as a screen of its own). The badge shows the unread comments and likes on
 * companies.
 */
public class DreamlandFragment extends BaseFragment {

    /**
     * These are argument keys. A missing key reads as 0 through Bundle.getInt, which for FROM_TYPE
     * means the enterprises tab.
     */
    static final String FROM_EXTRA = "from_extra";
    static final String FROM_TYPE = "from_type";

    @BindView(R.id.dreamland_tab_layout)
    TabLayout dreamLandTabLayout;

    @BindView(R.id.dreamland_view_pager)
    ViewPager dreamlandViewPager;

    @BindView(R.id.back_img)
    ImageView backImg;

    @BindView(R.id.dreamland_message_count)
    TextView messageCountView;

    private Unbinder unbinder;
    private int fromExtra = 0;
    private int fromType = 0;
    /**
     * This is the count request in flight. It is kept so that a later refresh or onDestroyView can
     * cancel it before it touches the badge.
     */
    private Disposable countDisposable;

    /**
     * With null args no arguments are set, so fromExtra and fromType stay 0 and the hub opens on
     * the enterprises tab.
     */
    public static DreamlandFragment newInstanceWithArgs(Bundle args) {
        DreamlandFragment fragment = new DreamlandFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dreamland, container, false);
        // The unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before setupTabs, which passes fromExtra to the enterprise
        // list and branches on fromType.
        if (getArguments() != null) {
            fromExtra = getArguments().getInt(FROM_EXTRA);
            fromType = getArguments().getInt(FROM_TYPE);
        }
        setupTabs();
        refreshMessageCount();
    }

    @OnClick(R.id.back_img)
    public void onBackClick() {
        // This finishes the whole host activity rather than popping this fragment. It does nothing
        // while the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void setupTabs() {
        // Titles and fragments are built in the same order, enterprises at index 0 and campus at
        // index 1, and the tab indices used below rely on that order.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.dreamland_tab_enterprises));
        titles.add(getString(R.string.dreamland_tab_campus));

        Bundle enterpriseArgs = new Bundle();
        enterpriseArgs.putInt(FamousEnterprisesFragment.FROM_EXTRA_KEY, fromExtra);
        Bundle campusArgs = new Bundle();
        campusArgs.putInt(RecruitmentFragment.fromTypeKey, fromExtra);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FamousEnterprisesFragment.newInstanceWithArgs(enterpriseArgs));
        fragments.add(RecentCampusFragment.newInstance(campusArgs));

        CollectPagerAdapter adapter = new CollectPagerAdapter(getChildFragmentManager(), getActivity(), fragments, titles);
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // rebuild either list.
        dreamlandViewPager.setOffscreenPageLimit(2);
        dreamlandViewPager.setAdapter(adapter);
        dreamLandTabLayout.setupWithViewPager(dreamlandViewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views only stick
        // when they are set after it.
        for (int i = 0; i < dreamLandTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = dreamLandTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createDreamlandTabView(i));
            }
        }
        dreamLandTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false makes the pager jump to the page without a scroll animation.
                dreamlandViewPager.setCurrentItem(tab.getPosition(), false);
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
        // The listener comes after setupWithViewPager selected tab 0, so the opening tab is styled
        // by hand; moving to page 1 fires the listener, which unstyles tab 0.
        if (fromType == 0) {
            updateTabStyle(dreamLandTabLayout.getTabAt(0), true);
        } else {
            updateTabStyle(dreamLandTabLayout.getTabAt(1), true);
            dreamlandViewPager.setCurrentItem(1);
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // A tab that is missing or has no custom view is left untouched, so the caller's getTabAt
        // results need no null check.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_dreamland_title);
        View indicator = tab.getCustomView().findViewById(R.id.tab_dreamland_indicator);
        if (isSelected) {
            // A selected tab gets the gray_a200 colour, a bold title and a visible indicator.
            tabTitle.setTextColor(getResources().getColor(R.color.gray_a200));
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tabTitle.setTextColor(getResources().getColor(R.color.gray_800));
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // INVISIBLE rather than GONE keeps the indicator's space, so the title does not shift
            // when the selection moves.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the unread comments and likes on companies (signed in only) and shows them on the
     * badge; none, or signed out, hides it.
     */
    public void refreshMessageCount() {
        // messageCountView is null before binding and after onDestroyView, so a call from outside
        // at those times does nothing.
        if (messageCountView == null) {
            return;
        }
        if (!MyApplication.getApp().isLogined()) {
            messageCountView.setVisibility(View.GONE);
            return;
        }
        // The previous request is cancelled first, so only the latest response updates the badge.
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is stored here rather than from the subscribe call, so it
                        // is known as soon as the request starts.
                        countDisposable = d;
                    }

                    @Override
                    public void onNext(CommentStats stats) {
                        if (messageCountView == null || stats == null) {
                            return;
                        }
                        // For example, 60 comments and 45 likes make 105, which shows as "99+". A
                        // total of 0 hides the badge, but its text is still set.
                        int count = stats.companyCommentCount + stats.companyApproveCount;
                        messageCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        messageCountView.setText(count > 99 ? "99+" : String.valueOf(count));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing before unbind stops a late response from reaching views that are about to be
        // cleared.
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
