package cn.elrotia.vocation.messageCenter.commentUi;

import android.graphics.Typeface;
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

    private static final String TAG = MasterMatrixFragment.class.getName();

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_page)
    ViewPager mViewPager;

    boolean needsInit = true;

    private Unbinder unbinder;
    private Disposable busDisposable;

    public static MasterMatrixFragment newInstance() {
        return new MasterMatrixFragment();
    }

    private void initViewPager() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("行业问答");
        titles.add("行业解析");
        titles.add("专家答疑");

        oneFragment = OneFragment.newInstance();
        twoFragment = TwoFragment.newInstance();
        threeFragment = ThreeFragment.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(oneFragment);
        fragments.add(twoFragment);
        fragments.add(threeFragment);

        final UserTabAdapter tabsAdapter = new UserTabAdapter(getChildFragmentManager(), 1,
                getContext(), fragments, titles);
        mViewPager.setAdapter(tabsAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabsAdapter.getMessageTabView(i));
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // nothing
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

        // 选中tab
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    private void subscribeBus() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {

                    @Override
                    public void onNext(Counter counter) {
                        if (counter.getValue() == 2||counter.getValue() == 44) {
                            refreshTabBadges();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;
                    }
                });
    }

    /**
     * 根据选中状态更新tab样式
     */
    private void updateTabStyle(final TabLayout.Tab tab, final boolean value) {
        if (tab == null || tab.getCustomView() == null) return;
        TextView textView = tab.getCustomView().findViewById(R.id.tab_text);

        if (value) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.gray_a200));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.gray_a700));
        }
    }

    private OneFragment oneFragment;
    private TwoFragment twoFragment;
    private ThreeFragment threeFragment;

    public void fetchBadgeCounts() {
        MessageRepository.getInstance()
                .getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(CommentStats counter) {
                        UnreadCounts.answerCommentCount = counter.answerCommentCount;
                        UnreadCounts.companyCommentCount = counter.companyCommentCount;
                        UnreadCounts.industryCommentCount = counter.industryCommentCount;
                        UnreadCounts.knowledgeCommentCount = counter.knowledgeCommentCount;
                        UnreadCounts.worldTopCommentCount = counter.worldTopCommentCount;
                        UnreadCounts.startSeaCommentCount = counter.startSeaCommentCount;
                        UnreadCounts.industrySpaceCommentCount = counter.industrySpaceCommentCount;
                        UnreadCounts.companyApproveCount = counter.companyApproveCount;
                        UnreadCounts.industryApproveCount = counter.industryApproveCount;
                        UnreadCounts.industrySpaceApproveCount = counter.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApproveCount = counter.knowledgeApproveCount;
                        UnreadCounts.startSeaApproveCount = counter.startSeaApproveCount;
                        UnreadCounts.worldTopApproveCount = counter.worldTopApproveCount;
                        UnreadCounts.superApproveCount = counter.superApproveCount;
                        refreshTabBadges();
                    }
                });
    }

    public void refreshTabBadges() {
        TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
        if (tab1 != null && tab1.getCustomView() != null) {
            View view = tab1.getCustomView().findViewById(R.id.view);
            if (view != null) {
                if (UnreadCounts.industrySpaceCommentCount > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view. setVisibility(View.INVISIBLE);
                }
            }
        }

        TabLayout.Tab tab2 = mTabLayout.getTabAt(1);
        if (tab2 != null && tab2.getCustomView() != null) {
            View view = tab2.getCustomView().findViewById(R.id.view);
            if (view != null) {
                if (UnreadCounts.industryCommentCount > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view. setVisibility(View.INVISIBLE);
                }
            }
        }

        TabLayout.Tab tab3 = mTabLayout.getTabAt(2);
        if (tab3 != null && tab3.getCustomView() != null) {
            View view = tab3.getCustomView().findViewById(R.id.view);
            if (view != null) {
                if (UnreadCounts.answerCommentCount > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view. setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void selectTab(int position) {
        if (mTabLayout != null) {
            TabLayout.Tab tab1 = mTabLayout.getTabAt(position);
            tab1.select();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix, container, false);

        unbinder = ButterKnife.bind(this, view);
        initViewPager();

        subscribeBus();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needsInit = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (busDisposable != null) {
            busDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackMessageTab(1,1);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean needsInitLast = needsInit;
        if (needsInit) {
            needsInit = !needsInitLast;
        }

        refreshTabBadges();
        AnalyticsTracker.getInstance().trackMessageTabNoContext(1);
    }
}
