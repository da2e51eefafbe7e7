/*
 * Sets up the square's two feed pages, a create button and a message badge. The badge is refreshed
 * from the server on every onResume and whenever the feed pages call getMessageReadNum. The create
 * button opens SeaStartsCreateActivity with null and -1, but only after the login check passes.
 */
package cn.elrotia.vocation.seastars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.adapter.SeaStarsTabAdapter;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * The sea-stars square: the latest and the hottest posts in two tabs (each a SeaStartsNewFragment),
 * the count of unread comments and likes on the user's own posts, and a button to write a post.
 */
public class SeaStartsActivity extends NavBaseActivity {

    /** Feed types sent to app/trend/list; SeaStartsNewFragment tracks 1 as "latest". */
    public static final int TYPE_LATEST = 1;
    /**
     * Passed to SeaStartsNewFragment as its second argument; the tab order below puts latest at
     * index 0 and hottest at index 1.
     */
    public static final int TYPE_HOTTEST = 2;

    private TextView msgDot;

    public static void start(Context context) {
        Intent intent = new Intent(context, SeaStartsActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.sea_starts_title));
        msgDot = findViewById(R.id.sea_starts_msg_dot);
        setupTabs();
        findViewById(R.id.sea_starts_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ensureLoggedIn returns false, the editor is not opened.
                if (LoginUtils.ensureLoggedIn(SeaStartsActivity.this)) {
                    SeaStartsCreateActivity.start(SeaStartsActivity.this, null, -1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, and not only in onCreate, picks up messages read on other screens when
        // the user comes back.
        getMessageReadNum();
    }

    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.sea_starts_tab_latest));
        titles.add(getString(R.string.sea_starts_tab_hottest));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SeaStartsNewFragment.newInstance(null, TYPE_LATEST));
        fragments.add(SeaStartsNewFragment.newInstance(null, TYPE_HOTTEST));

        SeaStarsTabAdapter adapter = new SeaStarsTabAdapter(getSupportFragmentManager(), this, fragments, titles);
        ViewPager pager = findViewById(R.id.sea_starts_pager);
        TabLayout tabLayout = findViewById(R.id.sea_starts_tab);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // Custom tab views are set after setupWithViewPager, which rebuilds the tab list from the
        // adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
    }

    /**
     * Reloads the number of unread comments and likes on the user's posts into the badge; the
     * feed pages call it after a like is given or taken back. Nothing is asked while logged out.
     */
    public void getMessageReadNum() {
        if (!MyApplication.getApp().isLogined()) {
            // Hiding the badge here clears any count left over from an earlier logged-in state.
            msgDot.setVisibility(View.GONE);
            return;
        }
        TrendRepository.getInstance().getUnreadCounts()
                .subscribe(new CommonSubscriber<TrendApi.TrendCounts>() {
                    @Override
                    public void onNext(TrendApi.TrendCounts counts) {
                        // The response can arrive after the activity has started finishing; in
                        // that case the badge is left alone.
                        if (isFinishing() || msgDot == null) {
                            return;
                        }
                        // A null response counts as zero; otherwise comments and likes are added,
                        // so 3 and 5 show 8.
                        int count = counts == null ? 0 : counts.commentCount + counts.approveCount;
                        if (count > 0) {
                            // Counts above 99 are capped in the text: 120 shows 99+.
                            msgDot.setText(count > 99 ? "99+" : String.valueOf(count));
                            msgDot.setVisibility(View.VISIBLE);
                        } else {
                            msgDot.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
