/*
 * Shows two tabs in a ViewPager, each backed by its own fragment: MessageFragment for the first
 * title and MessageFabulousFragment for the second. onCreate fills the titles list with two
 * entries and then calls initData. initData builds the TabPagerAdapter once, links the TabLayout
 * to the pager and sets each tab's text from titles. It also installs listeners that restyle tabs
 * on selection and ask the pager for a fresh layout on each page change. When pagerAdapter already
 * exists, initData reattaches it and refreshes the tabs instead. Tab styling relies on each tab
 * having a custom view; tabs without one keep their default look.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends NavBaseActivity {

    @BindView(R.id.message_tab)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    WrapContentHeightViewPager wrapContentHeightViewPager;

    /**
     * Index 0 feeds the first tab and fragment, index 1 the second. It must hold at least two
     * entries before initData runs; otherwise get throws, the outer catch prints it and the pager
     * is left without an adapter.
     */
    private List<String> titles = new ArrayList<String>();


    /**
     * Null until the first initData call; its presence decides whether initData builds everything
     * or only refreshes.
     */
    private TabPagerAdapter pagerAdapter;

    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;

    private void initData() {
        try {
            if (pagerAdapter == null) {
                List<Fragment> fragmentList = new ArrayList<Fragment>();

                List<String> fragmentTitle = new ArrayList<String>();
                // The same titles entry becomes both the adapter's page title and the fragment's
                // "title" argument, so the tab label and the fragment stay in step.
                fragmentTitle.add(titles.get(0));
                Fragment messageFragment1 = MessageFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("title", titles.get(0));
                messageFragment1.setArguments(bundle);

                fragmentList.add(messageFragment1);

                fragmentTitle.add(titles.get(1));
                Fragment messagePraiseFragment1 = MessageFabulousFragment.newInstance();
                bundle = new Bundle();
                bundle.putString("title", titles.get(1));
                messagePraiseFragment1.setArguments(bundle);
                fragmentList.add(messagePraiseFragment1);

                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), MessageActivity.this, fragmentList, fragmentTitle);
                // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does
                // not recreate them.
                wrapContentHeightViewPager.setOffscreenPageLimit(fragmentTitle.size());
                wrapContentHeightViewPager.setAdapter(pagerAdapter);
                // setupWithViewPager rebuilds the tabs from the adapter. The loop below then sets
                // the text from titles by index, so the tab count must not exceed titles.size().
                tabLayout.setupWithViewPager(wrapContentHeightViewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setText(titles.get(i));
                    }
                }
                // The listener is added after setupWithViewPager. setCurrentItem with false jumps
                // straight to the page with no scroll animation.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int currentPosition = tab.getPosition();
                        // Guards against the pager field having been nulled by unbind before a
                        // late tab event arrives.
                        if (wrapContentHeightViewPager != null) {
                            wrapContentHeightViewPager.setCurrentItem(currentPosition, false);
                            updateTabStyle(tab, true);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        updateTabStyle(tab, false);  // 恢复普通样式
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Adding a listener does not fire it for the tab already selected, so the first
                // tab is styled as selected here by hand.
                updateTabStyle(tabLayout.getTabAt(0), true);

                wrapContentHeightViewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        if (wrapContentHeightViewPager != null) {
                            // A new layout pass on each page change lets the pager measure itself
                            // again for the page that is now shown.
                            wrapContentHeightViewPager.requestLayout();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

            } else {
                // Adapter already exists: reattach it and refresh the tabs
                try {
                    if (wrapContentHeightViewPager != null && tabLayout != null) {
                        // Puts the existing adapter back if the pager has lost it, before
                        // notifyDataSetChanged is called on getAdapter(), which would otherwise be
                        // null.
                        if (wrapContentHeightViewPager.getAdapter() == null) {
                            wrapContentHeightViewPager.setAdapter(pagerAdapter);
                        }
                        wrapContentHeightViewPager.getAdapter().notifyDataSetChanged();
                        // Tabs are rebuilt from the adapter, so their text is reset from titles
                        // and the current page's tab is restyled below.
                        tabLayout.setupWithViewPager(wrapContentHeightViewPager);
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab != null) {
                                tab.setText(titles.get(i));
                            }
                        }
                        // Styles the tab that matches the pager's current page, not always tab 0,
                        // so the selection survives a refresh.
                        updateTabStyle(tabLayout.getTabAt(wrapContentHeightViewPager.getCurrentItem()), true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing when the tab is null or has no custom view. Otherwise the custom view is
     * expected to contain R.id.tab_text and R.id.indicator.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);

            if (isSelected) {
                // 选中状态
                tabText.setTextColor(getResources().getColor(R.color.color_222222));
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗
                indicator.setVisibility(View.VISIBLE); // 显示下划线
            } else {
                // 普通状态
                tabText.setTextColor(getResources().getColor(R.color.gray_800));
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 正常
                // INVISIBLE keeps the indicator's space in the layout, so the tab does not change
                // size between states.
                indicator.setVisibility(View.INVISIBLE); // 隐藏下划线
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_message_layout;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setTranslucentStatus(MessageActivity.this, true);
        // Both titles must be added before initData, which reads indexes 0 and 1.
        titles.add("评论");
        titles.add("点赞");
        initData();
    }

    @OnClick(R.id.study_circle_detail_back)
    void payBackOnclick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
