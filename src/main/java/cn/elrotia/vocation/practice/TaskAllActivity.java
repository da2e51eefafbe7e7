/*
 * Shows a pager with two tabs: 当前修炼, a PracticeFragment given the projectId from the launching
 * Intent, and 学习路径, a LearningPathFragment with empty arguments. On Lollipop and later, onCreate
 * first moves the tab bar, back image and integral_tv below the status bar. initView then builds
 * the pager, attaches the TabLayout, replaces each tab with a custom view from
 * CollectPagerAdapter, and restyles tabs through updateTabStyle as the selection changes.
 * integral_tv opens IntegralDescriptionActivity and the back image closes the screen.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.practice.fragment.LearningPathFragment;
import cn.elrotia.vocation.practice.fragment.PracticeFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TaskAllActivity extends NavBaseActivity {

    @BindView(R.id.dreamland_tab_layout)
    TabLayout dreamLandTabLayout;
    @BindView(R.id.dreamland_view_pager)
    ViewPager dreamlandViewPager;
    @BindView(R.id.back_img)
    ImageView backImg;

    @BindView(R.id.integral_tv)
    TextView integralTv;

    /**
     * Index of the tab last selected; initView sets it to 0.
     */
    private int currentTab = 0;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_all_task;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Read from the Intent in initView and passed only to the practice tab.
     */
    private String projectId;

    private void initView() {
        projectId = getIntent().getStringExtra("projectId");
        // fragments and titles are parallel lists: index 0 is the practice tab and index 1 is the
        // learning path tab.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("当前修炼");
        titles.add("学习路径");

        Bundle args = new Bundle();
        args.putString("projectId", projectId);

        PracticeFragment practiceFragment = PracticeFragment.newInstanceWithArguments(args);
        LearningPathFragment learningPathFragment = LearningPathFragment.newInstanceWithArguments(new Bundle());

        fragments.add(practiceFragment);
        fragments.add(learningPathFragment);

        CollectPagerAdapter collectPagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // A limit of 2 keeps both pages attached, so switching tabs does not recreate either
        // fragment.
        dreamlandViewPager.setOffscreenPageLimit(2);
        dreamlandViewPager.setAdapter(collectPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so the custom views must
        // be set after this call.
        dreamLandTabLayout.setupWithViewPager(dreamlandViewPager);

        //初始化tab
        for (int i = 0; i < dreamLandTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = dreamLandTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(collectPagerAdapter.createDreamlandTabView(i));
            }
        }

        // Selecting a tab moves the pager there without animation and restyles the tab;
        // unselecting resets the old tab's style; reselecting does nothing.
        dreamLandTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                dreamlandViewPager.setCurrentItem(position, false);
                currentTab = position;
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

        // The listener is added after tab 0 is already selected, so it does not fire for that tab,
        // and tab 0 is styled here by hand.
        currentTab = 0;
        updateTabStyle(dreamLandTabLayout.getTabAt(0), true);
    }

    /**
     * Does nothing for a null tab or a tab without a custom view. A selected tab gets a gray_a200
     * bold title and a visible indicator; an unselected one gets gray_800 normal text and an
     * INVISIBLE indicator, which keeps its space so the tab keeps its size.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getCustomView() == null) return;

        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_dreamland_title);
        View indicator = tab.getCustomView().findViewById(R.id.tab_dreamland_indicator);
        // Both states use size 18, so only colour, weight and the indicator mark the selected tab.
        if (title != null)
            title.setTextSize(18.0f);
        if (isSelected) {
            title.setTextColor(getResources().getColor(R.color.gray_a200));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(getResources().getColor(R.color.gray_800));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * projectId is the only extra, and initView reads it back.
     */
    public static void start(Context context, String projectId) {
        Intent intent = new Intent(context, TaskAllActivity.class);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);
    }

    @OnClick(R.id.integral_tv)
    public void integralClick() {
        IntegralDescriptionActivity.start(TaskAllActivity.this);
    }

    @OnClick(R.id.back_img)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives each of the three top views a top margin equal to the status bar height so it sits
        // below the status bar; the casts require each view's parent to be a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dreamLandTabLayout.getLayoutParams();
            lp.topMargin = statusBarHeight;
            dreamLandTabLayout.setLayoutParams(lp);

            final ConstraintLayout.LayoutParams backLp = (ConstraintLayout.LayoutParams) backImg.getLayoutParams();
            backLp.topMargin = statusBarHeight;
            backImg.setLayoutParams(backLp);

            final ConstraintLayout.LayoutParams integralTvLp = (ConstraintLayout.LayoutParams) integralTv.getLayoutParams();
            integralTvLp.topMargin = statusBarHeight;
            integralTv.setLayoutParams(integralTvLp);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
