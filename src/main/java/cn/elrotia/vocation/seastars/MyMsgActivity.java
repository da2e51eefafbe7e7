/*
 * Builds a two-page ViewPager of like and comment message fragments under a TabLayout whose tabs
 * use custom views with a dot. The first unread counts come as intent extras from start, and
 * getMsgFlag later replaces them with fresh server counts. Both paths end in showUnreadDots, which
 * sets each dot's visibility.
 */
package cn.elrotia.vocation.seastars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.adapter.CommentTabAdapter;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Likes and comments on the signed-in user's sea-star posts, one tab each. A tab shows a dot while
 * it has unread messages; the fragments call getMsgFlag after marking one read.
 */
public class MyMsgActivity extends NavBaseActivity {

    /**
     * Extra keys written by start and read in onCreate; a missing extra reads as 0, which hides
     * that tab's dot.
     */
    private static final String EXTRA_COMMENT_COUNT = "comment_count";
    private static final String EXTRA_APPROVE_COUNT = "approve_count";

    private TabLayout mTabLayout;
    private int commentCount;
    private int approveCount;

    public static void start(Context context, int commentCount, int approveCount) {
        Intent intent = new Intent(context, MyMsgActivity.class);
        intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
        intent.putExtra(EXTRA_APPROVE_COUNT, approveCount);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_my_msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentCount = getIntent().getIntExtra(EXTRA_COMMENT_COUNT, 0);
        approveCount = getIntent().getIntExtra(EXTRA_APPROVE_COUNT, 0);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.association_message_2));
        titles.add(getString(R.string.association_message_3));
        List<Fragment> fragments = new ArrayList<>();
        // This order fixes the tab indexes: 0 is likes and 1 is comments, which showUnreadDots
        // depends on. The titles list must follow the same order.
        fragments.add(MyMsgLikeFragment.newInstance());
        fragments.add(MyMsgCommentFragment.newInstance());

        ViewPager viewPager = findViewById(R.id.my_msg_viewpage);
        mTabLayout = findViewById(R.id.my_msg_tab);
        CommentTabAdapter tabAdapter = new CommentTabAdapter(getSupportFragmentManager(), this, fragments, titles);
        viewPager.setAdapter(tabAdapter);
        mTabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter and would drop any views set earlier.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabAdapter.createCommentTabView(i));
            }
        }
        // Runs after the custom views exist; before that point showDot finds no custom view and
        // does nothing.
        showUnreadDots();
    }

    /**
     * Reloads the unread counts and updates the tab dots.
     */
    public void getMsgFlag() {
        TrendRepository.getInstance().getUnreadCounts()
                .subscribe(new CommonSubscriber<TrendApi.TrendCounts>() {
                    @Override
                    public void onNext(TrendApi.TrendCounts counts) {
                        // Both counts are replaced by the response before the dots are redrawn, so
                        // the counts from the intent matter only until the first reload.
                        approveCount = counts.approveCount;
                        commentCount = counts.commentCount;
                        showUnreadDots();
                    }
                });
    }

    private void showUnreadDots() {
        showDot(0, approveCount);
        showDot(1, commentCount);
    }

    /**
     * A missing tab, custom view or dot view makes this call do nothing.
     */
    private void showDot(int index, int count) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        // The view with id tab_num_text inside the custom tab view serves as the dot; a count of 0
        // or less hides it with GONE.
        View dot = tab.getCustomView().findViewById(R.id.tab_num_text);
        if (dot != null) {
            dot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
