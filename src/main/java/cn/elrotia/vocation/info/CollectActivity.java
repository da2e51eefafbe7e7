/*
 * Shows the user's saved items as four tabs, each a fragment in a ViewPager driven by
 * CollectPagerAdapter. setupTabs pairs titles and fragments by index, links the TabLayout to the
 * pager, swaps in custom tab views and restyles tabs when the selection changes. The first tab is
 * styled by hand because the listener is added after the initial selection. Pause and resume log
 * an analytics event.
 */
package cn.elrotia.vocation.info;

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

public class CollectActivity extends NavBaseActivity {

    @BindView(R.id.order_tab)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    public static void start(Context context) {
        Intent starter = new Intent(context, CollectActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.mine_collect));
        setupTabs();
    }

    private void setupTabs() {
        // Titles and fragments are matched by index, so both lists must keep the same order and
        // the same length of four.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.main_nav_tab_knowledge_essence));
        titles.add(getString(R.string.industry_analysis));
        titles.add(getString(R.string.dreamland_business_analysis));
        titles.add(getString(R.string.main_nav_tab_world_headlines));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CollectKnowledgeFragment());
        fragments.add(new IndustryAnalysisFragment());
        fragments.add(new AnalysisEnterprisesFragment());
        fragments.add(new CollectWorldFragment());

        CollectPagerAdapter adapter = new CollectPagerAdapter(getSupportFragmentManager(),
                this, fragments, titles);

        // setupWithViewPager makes one tab per adapter page, so the loop replaces each default tab
        // with the adapter's custom view for that index.
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createWorldTabView(i));
            }
        }

        // Selection changes restyle the old and new tabs; reselecting the current tab changes
        // nothing.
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

        // The listener was added after the first selection was made, so tab 0 is styled explicitly
        // to start bold with its indicator shown.
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    /**
     * Selected tabs get bold gray_a400 text and a visible indicator; others get normal gray_a700
     * text and an invisible indicator that still keeps its space. Tabs without a custom view are
     * left alone.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {

        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView title = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        if (isSelected) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(getResources().getColor(R.color.gray_a400));
            indicator.setVisibility(View.VISIBLE);
        } else {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextColor(getResources().getColor(R.color.gray_a700));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_collect_layout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same event name is logged on pause and, through the variant without a context, on
        // resume.
        AnalyticsTracker.getInstance().trackEvent("2_102_my_collection");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_collection");
    }
}
