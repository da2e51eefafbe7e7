/*
 * Shows topic categories in a left list and the topics of the selected category in a right list,
 * and either returns a picked topic to the caller or opens its detail page. onCreate places the
 * header below the status bar, starts getTypeData and reads the flag extra that decides the mode.
 * getTypeData loads the categories, marks the first as selected and loads its topics through
 * getData. Each later category tap calls getData again and updates the neighbour indices and the
 * divider view background. In pick mode a chosen topic, taken from the list or relayed back from
 * search, is returned with REQUEST_CODE as the result code.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.ListViewHolder.OnItemClickListener;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.adapter.TopicContentAdapter;
import cn.elrotia.vocation.seastars.adapter.TypeAdapter;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.model.TopicFilterItem;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.util.LoginUtils;

import java.io.Serializable;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SeaStartsSelectTopicActivity extends NavBaseActivity {
    /**
     * Used both as the request code for startForResult and as the result code passed to setResult.
     */
    static int REQUEST_CODE = 1;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.sea_starts_topic_recycle_left)
    RecyclerView mSeaStartsTopicRecycleLeft;
    @BindView(R.id.sea_starts_topic_recycle_right)
    RecyclerView mSeaStartsTopicRecycleRight;
    @BindView(R.id.sea_starts_top)
    RelativeLayout mSeaStatusTop;
    @BindView(R.id.search_img)
    ImageView search_img;
    @BindView(R.id.view)
    View view;
    /**
     * Value of the "flag" extra; 1 selects pick-and-return mode, and the default -1 selects browse
     * mode.
     */
    private int sourceFlag = -1;
    /**
     * Indices of the categories before and after the selected one; -1 and 1 match the first
     * category being selected.
     */
    private int previousIndex = -1;
    private int nextIndex = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, SeaStartsSelectTopicActivity.class);
        context.startActivity(starter);
    }

    /**
     * The mode travels as the "flag" extra; start sends none, so it opens in browse mode.
     */
    public static void startForResult(Activity activity, int flag) {

        Intent starter = new Intent(activity, SeaStartsSelectTopicActivity.class);
        starter.putExtra("flag", flag);
        activity.startActivityForResult(starter, REQUEST_CODE);

    }

    private TopicContentAdapter topicAdapter;

    /**
     * Each call builds a new adapter for the given category id and binds it to the right list,
     * replacing the topics shown before.
     */
    public void getData(String type) {
        topicAdapter = null;
        if (topicAdapter == null) {
            topicAdapter = new TopicContentAdapter(this, type);
            topicAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // sourceFlag is read at click time, so it is already set even though
                    // getTypeData starts before onCreate reads the extra.
                    if (sourceFlag == 1) {
                        Intent intent = new Intent();
                        // The cast requires the adapter item to be Serializable; the caller reads
                        // it back under the same key.
                        intent.putExtra("SeaStartsTopicBean", (Serializable) topicAdapter.getData().get(position));
                        setResult(REQUEST_CODE, intent);
                        SeaStartsSelectTopicActivity.this.finish();
                    } else {
                        // Browse mode requires a logged-in, online user; otherwise the tap stops
                        // here.
                        if (!LoginUtils.ensureLoggedInAndOnline(SeaStartsSelectTopicActivity.this)) {
                            return;
                        }
                        SeaStartsTopicDetailActivity.startActivity(SeaStartsSelectTopicActivity.this, topicAdapter.getData().get(position).id);
                    }
                }
            });
            // Pages of 10 with load-more on; refresh fetches the first page.
            topicAdapter.setPageSize(10);
            topicAdapter.bindRecyclerView(mSeaStartsTopicRecycleRight, true);
            topicAdapter.setLoadMoreEnabled(true);

            topicAdapter.refresh();
        } else {
            topicAdapter.refresh();
        }

    }

    public int getFirstPosition() {
        return previousIndex;
    }

    public int getLastPosition() {
        return nextIndex;
    }

    private Disposable commitDisposable;

    public void getTypeData() {
        // Disposing an earlier request first means only the latest category list builds the
        // adapters.
        if (commitDisposable != null) {
            commitDisposable.dispose();
        }
        TrendRepository.getInstance()
                .getTopicTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<TopicFilterItem>>() {

                    @Override
                    public void onNext(List<TopicFilterItem> typeList) {
                        // An empty list or a null first entry skips the initial selection, so the
                        // right list stays empty until a category is tapped.
                        if (typeList.size() > 0 && typeList.get(0) != null) {
                            typeList.get(0).selected = true;
                            getData(typeList.get(0).id);
                        }
                        TypeAdapter typeAdapter = new TypeAdapter(SeaStartsSelectTopicActivity.this);
                        typeAdapter.setSelectListener(new TypeAdapter.OnTopicSelectListener() {
                            @Override
                            public void onTopicSelected(int position) {
                                // Switching category also requires a logged-in, online user;
                                // otherwise neither the topics nor the indices change.
                                if (!LoginUtils.ensureLoggedInAndOnline(SeaStartsSelectTopicActivity.this)) {
                                    return;
                                }
                                if (typeList.get(position) != null) {
                                    getData(typeList.get(position).id);
                                }

                                // Example: tapping position 3 sets previousIndex to 2 and
                                // nextIndex to 4; position 0 gives -1 and 1.
                                if (position == 0) {
                                    previousIndex = -1;
                                    nextIndex = 1;
                                } else {
                                    previousIndex = position - 1;
                                    nextIndex = position + 1;
                                }
                                // When the last category is selected the divider view gets a
                                // drawable background; any other selection restores a flat colour.
                                if (position + 1 == typeList.size()) {
                                    view.setBackgroundResource(R.drawable.f7f7f8_ban_right_yuan_topic_8);
                                } else {
                                    view.setBackgroundColor(getResources().getColor(R.color.color_f5f6f7));
                                }
                            }
                        });

                        // The list is bound before setData so the categories appear as soon as the
                        // data is set.
                        typeAdapter.bindRecyclerView(mSeaStartsTopicRecycleLeft, false);
                        typeAdapter.setData(typeList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commitDisposable = d;
                    }
                });
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the header's top margin is set to the status bar height so the
        // header is not drawn under it; the cast requires the header's parent to be a
        // ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取状态栏高度
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSeaStatusTop.getLayoutParams();
            //修改top方向的间距
            lp.topMargin = statusBarHeight;
            mSeaStatusTop.setLayoutParams(lp);
        }
        getTypeData();
        sourceFlag = getIntent().getIntExtra("flag", -1);
        search_img.setVisibility(View.GONE);
        // The search icon is shown only for a positive flag, the mode in which a result is
        // returned.
        if (sourceFlag > 0) {
            search_img.setVisibility(View.VISIBLE);
        } else {
            search_img.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search_img)
    void onSearchClick() {
        // Search is started for a result with request code 1; its reply arrives in
        // onActivityResult.
        SearchActivity.startForResult(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commitDisposable != null) {
            commitDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null reply leaves this screen open; otherwise the TopicDetail under the same key is
        // passed on as this activity's result and the screen closes.
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SeaStartsTopicBean", (TopicDetail) data.getSerializableExtra("SeaStartsTopicBean"));
        setResult(REQUEST_CODE, intent);
        finish();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts_space_time;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same event id is reported on resume and on pause, through two different tracker
        // methods.
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_ocean_topics");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEvent("2_102_ocean_topics");
    }
}
