/*
 * Runs a keyword search over news lists and shows the results in a paged list, based on
 * SearchBaseActivity. The launch intent carries a source type. That type sets the input hint, the
 * search endpoint loadPage calls, and the value passed to the detail page. Pressing the keyboard's
 * search action resets paging and requests page 1. Later pages come from the base class's
 * load-more listener through the same loadPage. Results reach the screen through the base class's
 * page subscriber, which fills the shared items list behind the adapter.
 */
package cn.elrotia.vocation.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.news.api.NewsSearchApi;
import cn.elrotia.vocation.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 根据关键字(院校/专业/关键字)查询结果列表.
 */
public class NewsSearchByKeyActivity extends SearchBaseActivity<News> {

    /**
     * Source-type values for getIntent. FROM_INFO is also the default used when the extra is
     * missing.
     */
    public static final int FROM_INFO = 1;
    public static final int FROM_CY_INFO = 3;
    public static final int FROM_CY_KNOWLEDGE = 4;
    private static final String EXTRA_FROM = "from";


    /**
     * 接收用户输入的搜索关键词.
     */
    private EditText searchInput;

    /**
     * Re-read from the input on every loadPage call, so load-more pages use whatever text the
     * field holds at that moment.
     */
    private String keyword;

    private NewsSearchApi searchApi = new NewsSearchApi();

    private int fromType = FROM_INFO;

    /**
     * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK because Android needs it to start an
     * activity from outside an activity context.
     */
    public static Intent getIntent(Context context, int fromType) {
        Intent intent = new Intent(context, NewsSearchByKeyActivity.class);
        intent.putExtra(EXTRA_FROM, fromType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void initView() {
        // Only FROM_INFO gets the wider hint; every other source type shows the keyword-only hint.
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_INFO);
        searchInput = (EditText) findViewById(R.id.et_info);
        if (fromType == FROM_INFO) {
            searchInput.setHint("搜索  关键字/地区/学校/专业");
        } else {
            searchInput.setHint("搜索  关键字");
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Resets the shared page counter, so the next load-more asks for page 2.
                    page = 1;
                    loadPage(1, newPageSubscriber(1));

                    return true;
                }
                return false;
            }
        });

        // These base-class fields must be assigned here. onCreate calls initView before
        // setupListeners, and ListLoadSubscriber uses them.
        noInfoImage = (ImageView) findViewById(R.id.iv_no_info);
        noInfoText = (TextView) findViewById(R.id.tv_no_info);

        cancelButton = (TextView) findViewById(R.id.toolbar_cancel);
        backButton = (ImageView) findViewById(R.id.toolbar_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_frame_layout);
        listView = (LoadMoreListView) findViewById(R.id.courses_list);
        // The adapter wraps the same items list that ListLoadSubscriber clears and appends to, so
        // notifyDataSetChanged shows those changes.
        adapter = new NewsListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News info = (News) parent.getItemAtPosition(position);
                if (info == null) {
                    return;
                }
                // The detail screen receives the same fromType that chose the search endpoint.
                Intent intent = BaseWebInfoActivity.getIntent(NewsSearchByKeyActivity.this, info, fromType, "");
                startActivity(intent);

                onResultClicked();

            }
        });
    }

    protected boolean isRefreshEnabled() {
        return false;
    }


    @Override
    protected void loadPage(int pageIndex, CommonSubscriber<List<News>> subscriber) {
        CommonSubscriber<List<News>> pageSubscriber = subscriber;
        // With no network the method returns before any request, so neither subscriber callback
        // runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        keyword = searchInput.getText().toString().trim();
        // Input that is empty or only whitespace after trim shows a prompt toast and sends no
        // request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getApplicationContext(), R.string.search_enter_keywords);
            return;
        }

        // FROM_INFO uses searchNews. The two innovation sources share searchInnovate and differ
        // only in the type code: FROM_CY_INFO sends "2" and FROM_CY_KNOWLEDGE sends "1". Any other
        // fromType issues no request.
        if (fromType == FROM_INFO) {
            searchApi.searchNews(keyword, pageIndex)
                    .subscribe(pageSubscriber);
        } else if (fromType == FROM_CY_INFO) {
            searchApi.searchInnovate(keyword, "2", null, pageIndex)
                    .subscribe(pageSubscriber);
        } else if (fromType == FROM_CY_KNOWLEDGE) {
            searchApi.searchInnovate(keyword, "1", null, pageIndex)
                    .subscribe(pageSubscriber);
        }
    }



    @Override
    protected void onNoMoreData() {
        // Reached from the list's no-more-data callback, which the base class forwards here.
        ToastUtils.show(getApplicationContext(), "没有更多相关内容。");
    }

    private void onResultClicked() {

    }

    /**
     * This layout must contain every view id that initView looks up.
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.news_activity_news_search;
    }


}
