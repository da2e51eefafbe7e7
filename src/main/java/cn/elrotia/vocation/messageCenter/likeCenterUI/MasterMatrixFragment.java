package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.tabs.UserTabAdapter;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MasterMatrixFragment extends Fragment {

    private OneFragment oneFragment;
    private TwoFragment twoFragment;
    private Unbinder unbinder;
    private Disposable disposable;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_page)
    ViewPager mViewPager;

    public static MasterMatrixFragment newInstance() {
        MasterMatrixFragment fragment = new MasterMatrixFragment();
        return fragment;
    }

    boolean firstResume = true;

    private void initTabs() {
        ArrayList<String> tabTexts = new ArrayList<>();
        tabTexts.add("\u884c\u4e1a\u95ee\u7b54");
        tabTexts.add("\u884c\u4e1a\u89e3\u6790");
        oneFragment = OneFragment.newInstance();
        twoFragment = TwoFragment.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        UserTabAdapter fragmentAdapter = new UserTabAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getContext(), fragments, tabTexts);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(fragmentAdapter.getMessageTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    private void subscribeRefreshEvent() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        if (counter.getValue() == 3 || counter.getValue() == 44) {
                            updateTabBadges();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    private void updateTabBadges() {
        TabLayout.Tab tab0 = mTabLayout.getTabAt(0);
        if (tab0 != null && tab0.getCustomView() != null) {
            View dot = tab0.getCustomView().findViewById(R.id.view);
            if (dot != null) {
                if (UnreadCounts.questionLikeCount > 0) {
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.INVISIBLE);
                }
            }
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab != null && tab.getCustomView() != null) {
            View dot = tab.getCustomView().findViewById(R.id.view);
            if (dot != null) {
                if (UnreadCounts.analysisLikeCount > 0) {
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tv_tab_title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (selected) {
                tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_tab_title.setTextColor(getResources().getColor(R.color.gray_a200));
            } else {
                tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_tab_title.setTextColor(getResources().getColor(R.color.gray_a700));
            }
        }
    }

    public void loadBadgeCounts() {

        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(CommentStats commentStats) {
                        // 行业问答的赞计入 industrySpaceApproveCount，行业解析的赞计入 industryApproveCount
                        // （与评论页 MasterMatrixFragment 的两个页签对应）。
                        UnreadCounts.questionLikeCount = commentStats.industrySpaceApproveCount;
                        UnreadCounts.analysisLikeCount = commentStats.industryApproveCount;
                        updateTabBadges();
                    }
                });
    }

    public void selectTab(int i) {
        if (mTabLayout != null)
            mTabLayout.getTabAt(i).select();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix, container, false);
        unbinder = ButterKnife.bind(this, view);
        initTabs();
        subscribeRefreshEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstResume = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackMessageTab(1, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
        updateTabBadges();
        AnalyticsTracker.getInstance().trackMessageTabNoContext(1);
    }

}
