/*
 * Shows a tabbed pager of detail pages for the career function items handed over by the launching
 * screen. startActivity packs the chosen position, the item list and an industry name into the
 * intent. onCreate reads them back and calls checkDataAndShowTabs, which builds tabs only for a
 * non-empty list. showTabs keeps only the items that share the chosen item's type, creates one
 * CareerMapDetailFragment per kept item, and preselects the tab whose functionId matches the
 * chosen item. updateTabStyle bolds the text and shows the indicator in the selected tab's custom
 * view, and reverses this for unselected tabs.
 */
package cn.elrotia.vocation.careermap;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.fragment.CareerMapDetailFragment;
import cn.elrotia.vocation.careermap.model.CareerFunctionItem;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.webview.FunctionWebActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CareerMapDetailActivity extends NavBaseActivity {
    /**
     * Item list read from the intent in onCreate; showTabs reads it by index.
     */
    private List<CareerFunctionItem> careerItems;
    /**
     * Items with the same type as the chosen item, kept in their original order. It is cleared and
     * refilled on each showTabs call, so its indices always match tab indices.
     */
    private List<CareerFunctionItem> filteredItems = new ArrayList<>();
    /**
     * Index into careerItems of the item the user opened. It picks both the type filter and the
     * first selected tab; if it is out of range, showTabs builds no tabs.
     */
    private int functionPosition;
    /**
     * Used as the page title only when the chosen item has type "2".
     */
    private String industryName = "";

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.master_tab)
    TabLayout mTabLayout;
    @BindView(R.id.master_vp)
    ViewPager mViewPager;
    @BindView(R.id.app_function_icon)
    TextView appFunctionIcon;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.app_error_body)
    View appErrorBody;

    /**
     * Keeps showTabs from running on a null or empty list, because showTabs reads careerItems by
     * index.
     */
    private void checkDataAndShowTabs() {
        if (careerItems != null && careerItems.size() > 0) {
            showTabs();
        }
    }

    private void showTabs() {
        // With no network the error body is shown and the pager is left empty; nothing here
        // retries later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (appErrorBody != null) {
                appErrorBody.setVisibility(View.VISIBLE);
            }
            return;
        }
        List<String> titles = new ArrayList<>();
        filteredItems.clear();

        // An index into filteredItems, not careerItems; it stays 0 (the first tab) if no
        // functionId matches.
        int selectIndex = 0;
        if (functionPosition < careerItems.size()) {
            if ("1".equals(careerItems.get(functionPosition).type)) {
                title_tv.setText(getString(R.string.career_map_name_6));
            } else if ("2".equals(careerItems.get(functionPosition).type)) {
                title_tv.setText(industryName);
            } else {
                title_tv.setText("");
            }

            // Example: with types [1,2,2,1] and functionPosition 2, items 1 and 2 are kept and
            // item 2 matches its own functionId when filteredItems has size 1, so selectIndex
            // becomes 1. If several kept items share that functionId, the last one wins.
            for (int i = 0; i < careerItems.size(); i++) {
                if (careerItems.get(functionPosition).type.equals(careerItems.get(i).type)) {
                    if (careerItems.get(functionPosition).functionId.equals(careerItems.get(i).functionId)) {
                        // The size is read before the add, so it is the index the item is about to
                        // take.
                        selectIndex = filteredItems.size();
                    }
                    filteredItems.add(careerItems.get(i));
                    titles.add(careerItems.get(i).name);
                }
            }

            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < filteredItems.size(); i++) {
                // Type "1" items get an empty industry id; all other types pass the item's own
                // industryId.
                if ("1".equals(careerItems.get(functionPosition).type)) {
                    fragments.add(CareerMapDetailFragment.newInstance("", filteredItems.get(i).functionId));
                } else {
                    fragments.add(CareerMapDetailFragment.newInstance(filteredItems.get(i).industryId, filteredItems.get(i).functionId));
                }
            }

            CollectPagerAdapter pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);

            mViewPager.setAdapter(pagerAdapter);
            // Keeps every page alive, so switching tabs never recreates a fragment.
            mViewPager.setOffscreenPageLimit(fragments.size());
            // setupWithViewPager creates one tab per page from the adapter titles, so the custom
            // views below can only be set after this call.
            mTabLayout.setupWithViewPager(mViewPager);
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    // 设置Tab的自定义视图
                    tab.setCustomView(pagerAdapter.createWorldTabView(i));
                }
            }
            // Restyles tabs whenever the selection changes after setup.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab被选中时加粗字体
                    updateTabStyle(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Tab未选中时恢复样式
                    updateTabStyle(tab, false);
                }
            });
            // The listener is added after setup has already selected tab 0, and re-selecting a
            // selected tab fires only onTabReselected, so the style is applied here directly as
            // well.
            TabLayout.Tab tab = mTabLayout.getTabAt(selectIndex);
            Objects.requireNonNull(tab).select();
            updateTabStyle(mTabLayout.getTabAt(selectIndex), true);
        }
    }

    /**
     * Tabs without a custom view are left unstyled; a custom view is expected to contain tab_text
     * and indicator views.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null) {
            if (tab.getCustomView() != null) {
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_text);
                View indicator = tab.getCustomView().findViewById(R.id.indicator);
                if (isSelected) {
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabTextView.setTextColor(getResources().getColor(R.color.gray_a400));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabTextView.setTextColor(getResources().getColor(R.color.gray_a700));
                    // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout
                    // does not shift when the selection changes.
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The cast to Serializable throws ClassCastException if the list's runtime type is not
     * Serializable. The extra keys here must match the ones read in onCreate.
     */
    public static void startActivity(AppCompatActivity context, int functionPosition, List<CareerFunctionItem> careerItems, String industryName) {
        Intent intent = new Intent(context, CareerMapDetailActivity.class);
        intent.putExtra("app_function_position", functionPosition);
        intent.putExtra("app_industry_function", (Serializable) careerItems);
        intent.putExtra("app_industry_name", industryName);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_img)
    void back() {
        finish();
    }

    @OnClick(R.id.app_function_icon)
    void onClickFunction() {
        FunctionWebActivity.start(this, 10);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_career_map_detail;
    }

    @Override
    protected boolean hasToolbar() {
        // Returning false means the base class does not supply a toolbar; this screen sets up its
        // own classroom_toolbar in onCreate.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras written by startActivity, so the keys must stay in step.
        careerItems = (List<CareerFunctionItem>) getIntent().getExtras().get("app_industry_function");
        // Defaults to 0, the first item, when the extra is missing.
        functionPosition = getIntent().getIntExtra("app_function_position", 0);
        industryName = getIntent().getExtras().getString("app_industry_name", "");
        setToolbarParams(mClassroomToolbar);
        appFunctionIcon.setVisibility(View.VISIBLE);
        // Tabs are built once, only after all three intent values have been read.
        checkDataAndShowTabs();
    }
}
