package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.model.CourseItem;
import cn.elrotia.vocation.course.viewmodel.CourseTabsModel;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.webview.FunctionWebActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CourseTabsActivity extends BaseViewModelActivity<CourseTabsModel> {
    @BindView(R.id.classroom_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.app_error_body)
    View appErrorBody;
    @BindView(R.id.course_no_tabs)
    TextView mCourseNoTabs;

    private int selectedPosition;
    private int currentTabPosition;
    private Handler handler;

    private void updateTabs(List<CourseItem> tablayouts) {

        if (tablayouts == null || tablayouts.size() <= 0) {
            if (mCourseNoTabs != null) {
                mCourseNoTabs.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (mCourseNoTabs != null) {
            mCourseNoTabs.setVisibility(View.GONE);
        }

        if (mViewPager == null || mTabLayout == null) {
            return;
        }


        List<Fragment> mFragments = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();
        List<String> mImageUrl = new ArrayList<>();
        for (int i = 0; i < tablayouts.size(); i++) {
            mTitles.add(tablayouts.get(i).name);
            mImageUrl.add(tablayouts.get(i).coverMapUrl);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_type_id", tablayouts.get(i).id);
            bundle.putString("bundle_type_name", tablayouts.get(i).name);
            bundle.putString("intent_course_id", tablayouts.get(i).courseId);

            if (tablayouts.get(i) != null && tablayouts.get(i).count == 1) {
                Fragment fragment = CourseInfoFragment.newInstance();
                fragment.setArguments(bundle);
                mFragments.add(fragment);

            } else {
                Fragment fragment = CourseListFragment.newInstance();
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }
        }

        CollectPagerAdapter adapter = new CollectPagerAdapter(mImageUrl, getSupportFragmentManager(), this, mFragments, mTitles);
        if (mViewPager == null || mTabLayout == null) {
            return;
        }
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(adapter.getPageTitle(i));
            }
        }


        mTabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        mViewPager.setCurrentItem(position, false);
                        updateTabStyle(tab, true, position);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        updateTabStyle(tab, false, position);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                }
        );

        if (mTabLayout.getTabCount() <= selectedPosition) {
            selectedPosition = mTabLayout.getTabCount() - 1;
            currentTabPosition = selectedPosition;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(selectedPosition);
        mViewPager.setCurrentItem(selectedPosition, false);
        updateTabStyle(tab, true, selectedPosition);
    }

    public static final String BUNDLE_TYPE_POSITION = "bundle_type_position";

    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, CourseTabsActivity.class);
        intent.putExtra(BUNDLE_TYPE_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_tabs;
    }

    @Override
    public CourseTabsModel createViewModel() {
        return new ViewModelProvider(this).get(CourseTabsModel.class);
    }

    private void reloadData() {
        getViewModel().loadTabs();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        getViewModel().hideCourseState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hide) {
                reloadData();
            }
        });

        //返回数据
        getViewModel().tabs.observe(this, new Observer<List<CourseItem>>() {
            @Override
            public void onChanged(List<CourseItem> s) {
                if (s == null) {
                    showErrorView();
                } else {
                    updateTabs(s);
                    if (appErrorBody != null) {
                        appErrorBody.setVisibility(View.GONE);
                    }
                }
            }
        });

        //接收未读消息数量
        getViewModel().messageResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                int count = Math.max(UnreadCounts.messageCount, 0);
                setTitleRightMessage(true, count);
            }
        });
    }

    private void showErrorView() {
        if (appErrorBody != null) {
            appErrorBody.setVisibility(View.VISIBLE);
        }
    }


    private void updateTabStyle(TabLayout.Tab tab, boolean selected, int index) {

        currentTabPosition = index;

        if (tab == null) {
            return;
        }

        try {
            if (tab.getCustomView() == null) {
                return;
            }
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);

            View tabBottomLineShadow = tab.getCustomView().findViewById(R.id.tab_view_shadow);

            View tabBottomLineSelectedShadow = tab.getCustomView().findViewById(R.id.tab_view_shadow_select);

            View tabSelected = tab.getCustomView().findViewById(R.id.tab_text_bg_select);

            ConstraintLayout tabBody = tab.getCustomView().findViewById(R.id.course_tab_body);

            if (tabText == null) {
                return;
            }

            if (tabBody != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabBody.getLayoutParams();
                if (index == 0) {
                    params.leftMargin = DensityUtils.dp2px(12.0F);
                } else {
                    params.leftMargin = 0;
                }
                tabBody.setLayoutParams(params);
            }


            if (selected) {
                if (tabBottomLineShadow != null) {
                    tabBottomLineShadow.setVisibility(View.INVISIBLE);
                }

                if (tabBottomLineSelectedShadow != null) {
                    tabBottomLineSelectedShadow.setVisibility(View.VISIBLE);
                }

                if (tabSelected != null) {
                    tabSelected.setVisibility(View.VISIBLE);
                }
                tabText.setTextColor(getResources().getColor(R.color.color_ffffff));

            } else {
                if (tabBottomLineShadow != null) {
                    tabBottomLineShadow.setVisibility(View.VISIBLE);
                }

                if (tabBottomLineSelectedShadow != null) {
                    tabBottomLineSelectedShadow.setVisibility(View.INVISIBLE);
                }

                if (tabSelected != null) {
                    tabSelected.setVisibility(View.INVISIBLE);
                }
                tabText.setTextColor(getResources().getColor(R.color.color_ccffffff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_nav_tab_super_training));
        setTitleRightImage(0);
        setTitleRightMessage(true, 0);
        getViewModel().loadHideCourseState();
        selectedPosition = getIntent().getIntExtra(BUNDLE_TYPE_POSITION, 0);
        currentTabPosition = selectedPosition;
        if (rightIconView != null) {
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionWebActivity.start(CourseTabsActivity.this, 2);
                }
            });
        }
        if (messageLayout != null) {
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenterSettingActivity.start(CourseTabsActivity.this, -1);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            try {
                if (currentTabPosition > 2) {
                    if (mTabLayout != null && mTabLayout.getTabCount() > currentTabPosition) {
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTabLayout.setScrollPosition(currentTabPosition, 0.0F, false);
                            }
                        }, 100);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @OnClick(R.id.load_retry)
    void retryLoad() {
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEvent("2_102_super");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageReadNum();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_super");
    }


    public void getMessageReadNum() {
        if (MyApplication.getApp().isLogined()) {
            getViewModel().loadMessageReadNum();
        }
    }

}
