/*
 * Pairs an EditText with a paged RecyclerView through BaseListAdapter2. search stores the trimmed
 * text as the keyword, clears the list and refreshes it. The adapter's loadPage then asks
 * TrendRepository for topics matching that keyword. Each row shows the topic name between # marks
 * and its introduction, and a tap returns the TopicDetail in the result intent and finishes.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import io.reactivex.Observable;

/**
 * Topic search for the topic picker: the typed name is searched on the editor's search action
 * (GET v1/trend/topic/list?name=), and the tapped topic goes back to the caller under
 * "SeaStartsTopicBean".
 */
public class SearchActivity extends NavBaseActivity {
    /**
     * Given to the adapter through setPageSize, which loadPage receives as pageSize on every topic
     * request.
     */
    private static final int PAGE_SIZE = 20;

    private EditText searchEt;
    private BaseListAdapter2<TopicDetail> adapter;
    /**
     * Read by loadPage on every page load, so later pages of a search keep the same name until
     * search sets a new one.
     */
    private String keyword;

    /**
     * The caller gets RESULT_OK with the topic extra only when a row is tapped; leaving with back
     * returns the default canceled result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), requestCode);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.sea_starts_search_hint));
        searchEt = findViewById(R.id.sea_starts_search_et);
        RecyclerView recyclerView = findViewById(R.id.sea_starts_search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter2<TopicDetail>(R.layout.item_sea_starts_search_topic) {
            @Override
            public void onBindItem(ListViewHolder<TopicDetail> holder, int position) {
                TopicDetail topic = getItem(position);
                // A null item is left unbound, so the row keeps whatever it showed before.
                if (topic == null) {
                    return;
                }
                holder.setText(R.id.sea_starts_search_topic_name, "#" + topic.topicName + "#");
                holder.setText(R.id.sea_starts_search_topic_intro, topic.introduction);
            }

            @Override
            public Observable<List<TopicDetail>> loadPage(int page, int pageSize) {
                // Nothing is asked before a name is typed.
                if (TextUtils.isEmpty(keyword)) {
                    return null;
                }
                // Page numbers below 1 are raised to 1, so 0 becomes 1. The arguments go as page
                // size, then page, then name.
                return TrendRepository.getInstance().getTopicList(pageSize, page < 1 ? 1 : page, keyword);
            }

            @Override
            public void onBindEmptyView(ListViewHolder<TopicDetail> holder, boolean isError) {
                super.onBindEmptyView(holder, isError);
            }
        };
        adapter.setPageSize(PAGE_SIZE);
        adapter.bindRecyclerView(recyclerView, true);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TopicDetail topic = adapter.getItem(position);
                if (topic == null) {
                    return;
                }
                Intent data = new Intent();
                // The key is the one the calling screen reads back. putExtra accepts the object
                // only because TopicDetail is Serializable or Parcelable.
                data.putExtra("SeaStartsTopicBean", topic);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key on hardware keyboards and on editors without a
                // search action; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String name) {
        keyword = name;
        // Clearing before the refresh removes the earlier results, so rows from an old keyword are
        // not shown while the new page loads.
        adapter.clear();
        adapter.refresh();
    }
}
