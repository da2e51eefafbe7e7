/*
 * Reads a course id, name and keyword from the launching Intent and shows two download pages in a
 * ViewPager under a TabLayout. The first page is a course download fragment built from the id and
 * name. The second is a material download fragment that also gets the keyword. Each tab gets a
 * custom view from the adapter, and a selection listener restyles the text and indicator of
 * whichever tab gains or loses selection. start() packs the three extras under the same keys that
 * onCreate reads back, and init uses the @BindView fields, so it must run only after they are
 * bound.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadsNewActivity extends NavBaseActivity {

    /**
     * Shared by start() and onCreate; if a key here differs from the one used to write the extra,
     * the value arrives as null.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_COURSE_NAME = "course_name";
    public static final String EXTRA_COURSE_KEY_WORD = "keyWord";
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    private String courseId;
    private String courseName;
    private String keyWord;

    /**
     * Builds the titles and the fragments in the same order, course page first and materials page
     * second, so tab 0 is course downloads and tab 1 is materials.
     */
    private void init() {

        List<String> titles = new ArrayList<>();
        titles.add("课程下载");
        titles.add("资料下载");
        CourseDownloadsFragment classroomCourseFragment = CourseDownloadsFragment.newInstance(courseId, courseName);
        CourseMaterialDownloadsFragment classroomMaterialsFragment = CourseMaterialDownloadsFragment.newInstance(courseId,
                courseName, keyWord);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(classroomCourseFragment);
        fragments.add(classroomMaterialsFragment);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(tabPagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive once created, so switching tabs
        // does not rebuild either page.
        mViewPager.setOffscreenPageLimit(1);
        // setupWithViewPager creates one tab per adapter page, so the custom-view loop must come
        // after it; run earlier, it would find no tabs to decorate.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // setTabStyle looks up tab_text and indicator inside this view, so the adapter's
                // view must contain both ids.
                tab.setCustomView(tabPagerAdapter.createPlainTabView(i));
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false);
            }
        });
        // The listener only reacts to later selection changes, so the initially selected first tab
        // is styled here by hand; without this, tab 0 would look unselected until the user
        // switched tabs.
        setTabStyle(mTabLayout.getTabAt(0), true);
    }

    /**
     * Selected tabs get bold gray_a200 text and a visible indicator; unselected tabs get normal
     * gray_a700 text and an INVISIBLE indicator, which still takes up layout space. A null tab or
     * a tab with no custom view is skipped.
     */
    private void setTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            if (isSelect) {
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTextView.setTextColor(getResources().getColor(R.color.gray_a200));
                indicator.setVisibility(View.VISIBLE);
            } else {
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTextView.setTextColor(getResources().getColor(R.color.gray_a700));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Any argument may be null; the matching field in onCreate then reads back as null.
     */
    public static void start(Context context, String courseId, String courseName, String keyWord) {
        Intent intent = new Intent(context, CourseDownloadsNewActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_COURSE_KEY_WORD, keyWord);
        context.startActivity(intent);
    }

    /**
     * Wired to title_back by the generated binding class; it only closes this screen.
     */
    @OnClick(R.id.title_back)
    void back() {
        finish();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_download;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        // Missing extras come back as null and are passed to the fragments unchanged.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        keyWord = getIntent().getStringExtra(EXTRA_COURSE_KEY_WORD);
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
