/*
 * Shows one tab per world topic fetched from the repository. onCreate reads the requested tab
 * position and starts loadTopics, which fetches the topic list on the io scheduler and hands it to
 * bindTopics on the main thread. bindTopics builds one WorldTopicFragment per topic, wires them
 * into the ViewPager and TabLayout, and selects the requested tab. The subscription is kept in
 * topicsDisposable so onDestroy can cancel a fetch that is still running.
 */
package cn.elrotia.vocation.worldtopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.WorldTopicBean;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * World headlines: one tab of articles per home world topic (GET v1/home/topic?type=2), opened on
 * the tab at the given position.
 */
public class WorldTopicActivity extends NavBaseActivity {
    private static final String EXTRA_POSITION = "extra_position";
    /** Home topic type of the world-topic strip. */
    private static final int TOPIC_TYPE_WORLD = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Disposable topicsDisposable;

    /**
     * Position is the index of the tab to open; an index outside the loaded topics leaves the
     * first tab selected.
     */
    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, WorldTopicActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.worldtopic_activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.world_topic_title);
        tabLayout = findViewById(R.id.world_topic_tab_layout);
        viewPager = findViewById(R.id.world_topic_view_pager);
        loadTopics(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    private void loadTopics(final int position) {
        WorldTopicRepository.getInstance().getHomeTopics(TOPIC_TYPE_WORLD)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<WorldTopicBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can dispose of a request that has not finished.
                        topicsDisposable = d;
                    }

                    @Override
                    public void onNext(List<WorldTopicBean> topics) {
                        bindTopics(topics, position);
                    }
                });
    }

    private void bindTopics(List<WorldTopicBean> topics, int position) {
        // The answer can arrive after the activity has started finishing; no pages are built then.
        if (topics == null || isFinishing()) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            WorldTopicFragment fragment = WorldTopicFragment.newInstance();
            Bundle bundle = new Bundle();
            // Each page gets its topic id, name and index in its arguments, under keys read from
            // the fragment instance.
            bundle.putString(fragment.typeIdKey, topics.get(i).id);
            bundle.putString(fragment.typeNameKey, topics.get(i).name);
            bundle.putInt(fragment.typeIndexKey, i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(topics.get(i).name);
        }
        CollectPagerAdapter adapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // Every page is kept alive, so switching tabs does not rebuild them; the floor of 1 keeps
        // the limit valid for an empty list. Example: 5 topics give a limit of 5.
        viewPager.setOffscreenPageLimit(Math.max(1, titles.size()));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views are set after setupWithViewPager because that call rebuilds the tabs
        // from the adapter's titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createWorldTabView(i));
            }
        }
        // Example: position 3 with 5 topics opens the fourth tab without animation; position 7
        // leaves the first tab selected.
        if (position >= 0 && position < titles.size()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topicsDisposable != null) {
            topicsDisposable.dispose();
        }
    }
}
