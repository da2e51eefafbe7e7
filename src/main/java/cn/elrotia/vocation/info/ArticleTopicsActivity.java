/*
 * Shows the articles for one subject passed in the launch Intent, with pull-to-refresh, pages of
 * ten and an error body shown when the network is down. onCreate reads the subject, binds an
 * EssenceAdapter to the RecyclerView, fills the list, and then listens on the app EventBus for a
 * string that reloads it. For two listed subject ids it also shows a row of three filters and
 * loads their options. Each filter's choice lives in a TextHolder that refreshEssenceList copies
 * onto the subject before handing it to the adapter, and the popup and style methods keep each
 * header's color and arrow in step with that choice.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.EssenceFilterBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.api.SubJectBean;
import cn.elrotia.vocation.info.api.TextHolder;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 专题资讯列表
 */

public class ArticleTopicsActivity extends NavBaseActivity {
    /**
     * Intent extra key under which start() stores the SubJectBean and onCreate reads it back with
     * getParcelableExtra, so both sides must use this constant.
     */
    public static final String EXTRA_BEAN = "extra_bean";

    @BindView(R.id.article_topics_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.app_error_body)
    View appErrorBody;

    @BindView(R.id.ll_filter)
    LinearLayout llFilter;

    @BindView(R.id.tv_filter_one)
    TextView tvFilterOne;

    @BindView(R.id.iv_filter_one)
    ImageView ivFilterOne;

    @BindView(R.id.tv_filter_two)
    TextView tvFilterTwo;

    @BindView(R.id.iv_filter_two)
    ImageView ivFilterTwo;

    @BindView(R.id.tv_filter_three)
    TextView tvFilterThree;

    @BindView(R.id.iv_filter_three)
    ImageView ivFilterThree;

    /**
     * Created in onCreate and reused afterwards; refreshEssenceList only builds one when this is
     * still null.
     */
    private EssenceAdapter essenceAdapter;
    /**
     * Subject from the launch Intent; it may be null, and every use checks for that. Its three
     * extra text fields are overwritten with the filter choices on each refresh.
     */
    private SubJectBean subject;

    /**
     * One popup shared by all three filters, created lazily on first use, so only one filter list
     * can be open at a time.
     */
    private EssenceFilterPopupWindow filterPopup;
    /**
     * Kept so a repeat call of subscribeLoginEvents, or onDestroy, can dispose the event-bus
     * subscription.
     */
    private Disposable refreshSubscription;
    private Disposable filterOneSubscription, filterTwoSubscription, filterThreeSubscription;

    /**
     * Filled asynchronously by loadFilterOptions; null or empty means not loaded yet, and
     * onFilterClick then reloads instead of opening the popup.
     */
    private List<EssenceFilterBean> filterOneOptions, filterTwoOptions, filterThreeOptions;

    /**
     * Subjects whose id matches one of these two constants get the filter row; all others hide it.
     */
    private static final String TOPIC_ID_ONE = "1434794202761314306";
    private static final String TOPIC_ID_TWO = "1434794449359081474";

    private void subscribeLoginEvents() {
        // Disposes any earlier subscription so a second call does not leave two listeners that
        // both reload the list.
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        // Listens for String events on the shared bus and delivers them on the main thread, since
        // the handler touches views.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String refresh) {
                        // Only this exact event string triggers a reload; any other string posted
                        // on the bus is ignored.
                        if (refresh.equals("refresh_essence_list")) {
                            // Reloads and scrolls back to the top; any throwable is caught and
                            // printed so a failure here does not reach the subscriber's error
                            // path.
                            try {
                                refreshEssenceList();
                                mRecyclerView.scrollToPosition(0);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The Disposable is captured here, because subscribing with an observer
                        // returns nothing.
                        refreshSubscription = d;
                    }
                });
    }

    /**
     * The subject must be Parcelable to survive the trip, since onCreate reads it with
     * getParcelableExtra.
     */
    public static void start(Context context, SubJectBean subject) {
        Intent intent = new Intent(context, ArticleTopicsActivity.class);
        intent.putExtra(EXTRA_BEAN, subject);
        context.startActivity(intent);
    }

    /**
     * Reapplies the title and filter choices and points the adapter at the subject. With no
     * network it only shows the error body and returns, leaving the current list and adapter as
     * they were.
     */
    private void refreshEssenceList() {
        if (subject != null) {
            setTitle(subject.name);
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (appErrorBody != null) {
                appErrorBody.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (appErrorBody != null) {
            appErrorBody.setVisibility(View.GONE);
        }

        // Fallback creation; onCreate already builds the adapter, so this branch runs only when
        // the field is still null.
        if (essenceAdapter == null) {
            essenceAdapter = new EssenceAdapter(this);
            essenceAdapter.setLoadMoreEnabled(true);
            essenceAdapter.setPageSize(10);
            essenceAdapter.bindRecyclerView(mRecyclerView, true);
        }
        // Copies each filter choice onto the subject, mapping "-1" (nothing selected) to an empty
        // string; for example a filter still at "-1" sends "" while one set to an option sends
        // that option's text.
        if (subject != null) {
            subject.extraText = ("-1".equals(filterOneSelection.text) ? "" : filterOneSelection.text);
            subject.extraTextTwo = ("-1".equals(filterTwoSelection.text) ? "" : filterTwoSelection.text);
            subject.extraTextThree = ("-1".equals(filterThreeSelection.text) ? "" : filterThreeSelection.text);
        }

        // Passing the subject is how the adapter gets the new filters; the click listener is
        // replaced on every refresh, so only the latest one is active.
        essenceAdapter.setSubject(subject);
        essenceAdapter.setSwipeRefreshLayout(mRefreshLayout);
        essenceAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap requires login and network and is dropped if it comes too fast after the
                // last one; only then does the detail screen open for the tapped Info.
                if (!LoginUtils.ensureLoggedInAndOnline(ArticleTopicsActivity.this)) {
                    return;
                }

                if (ClickUtils.isFastClick()) {
                    return;
                }
                Info bean = essenceAdapter.getItem(position);
                EssenceDetailActivity.start(ArticleTopicsActivity.this, bean);
            }
        });
    }

    /**
     * Starts three independent loads, one per filter column, after disposing any still running so
     * a retry does not race an earlier load. Results arrive on the main thread in any order and
     * only set the option lists; nothing opens until the user taps a filter again.
     */
    private void loadFilterOptions() {
        if (filterOneSubscription != null) {
            filterOneSubscription.dispose();
        }

        if (filterTwoSubscription != null) {
            filterTwoSubscription.dispose();
        }

        if (filterThreeSubscription != null) {
            filterThreeSubscription.dispose();
        }

        InfoRepository.getInstance().loadSubjectAbilities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<EssenceFilterBean>>() {
                    @Override
                    public void onNext(@NotNull List<EssenceFilterBean> essenceFilterBeans) {

                        // Replaces the whole list; an empty result leaves this filter in the
                        // not-loaded state.
                        filterOneOptions = essenceFilterBeans;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        filterOneSubscription = d;
                    }
                });

        InfoRepository.getInstance().loadEssenceFilters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<EssenceFilterBean>>() {
                    @Override
                    public void onNext(@NotNull List<EssenceFilterBean> essenceFilterBeans) {

                        filterTwoOptions = essenceFilterBeans;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        filterTwoSubscription = d;
                    }
                });

        InfoRepository.getInstance().loadFilterOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<EssenceFilterBean>>() {
                    @Override
                    public void onNext(@NotNull List<EssenceFilterBean> essenceFilterBeans) {

                        filterThreeOptions = essenceFilterBeans;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        filterThreeSubscription = d;
                    }
                });
    }

    /**
     * Restores the header of filter type 1, 2 or 3 after its popup closes: red text and icon if an
     * option is chosen, gray if it is still "-1", and the arrow turned back to 0 degrees. Any
     * other type does nothing.
     */
    private void updateFilterStyle(int type) {
        if (type == 1) {
            if (!"-1".equals(filterOneSelection.text)) {
                tvFilterOne.setTextColor(getResources().getColor(R.color.color_ca4b61));
                ivFilterOne.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            } else {
                tvFilterOne.setTextColor(getResources().getColor(R.color.gray_a200));
                ivFilterOne.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_gray));
            }
            ivFilterOne.setRotation(0f);
        } else if (type == 2) {
            if (!"-1".equals(filterTwoSelection.text)) {
                tvFilterTwo.setTextColor(getResources().getColor(R.color.color_ca4b61));
                ivFilterTwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            } else {
                tvFilterTwo.setTextColor(getResources().getColor(R.color.gray_a200));
                ivFilterTwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_gray));
            }
            ivFilterTwo.setRotation(0f);
        } else if (type == 3) {
            if (!"-1".equals(filterThreeSelection.text)) {
                tvFilterThree.setTextColor(getResources().getColor(R.color.color_ca4b61));
                ivFilterThree.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            } else {
                tvFilterThree.setTextColor(getResources().getColor(R.color.gray_a200));
                ivFilterThree.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_gray));
            }
            ivFilterThree.setRotation(0f);
        }
    }

    /**
     * Opens the shared popup under the filter row with the given options and holder, or just
     * closes it if already open, so a second tap on any header acts as a toggle. The type picks
     * which header turns red with its arrow turned 180 degrees while open.
     */
    private void showFilterPopup(int type, List<EssenceFilterBean> beans, final TextHolder holder) {

        if (filterPopup == null) {
            filterPopup = new EssenceFilterPopupWindow(this);
        }
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }

        // The holder goes to the popup with the options; refreshEssenceList and updateFilterStyle
        // read the current selection from this same holder.
        filterPopup.setFilterData(beans, holder);
        filterPopup.showAsDropDown(llFilter);
        if (type == 1) {
            tvFilterOne.setTextColor(getResources().getColor(R.color.color_ca4b61));
            ivFilterOne.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            ivFilterOne.setRotation(180f);
        } else if (type == 2) {
            tvFilterTwo.setTextColor(getResources().getColor(R.color.color_ca4b61));
            ivFilterTwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            ivFilterTwo.setRotation(180f);
        } else if (type == 3) {
            tvFilterThree.setTextColor(getResources().getColor(R.color.color_ca4b61));
            ivFilterThree.setImageDrawable(getResources().getDrawable(R.drawable.icon_filter_red));
            ivFilterThree.setRotation(180f);
        }

        // Set on every open so the dismiss handler restyles the header that opened the popup this
        // time; type is effectively final, which lets the inner class capture it.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                updateFilterStyle(type);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first, since the title, filters and list all depend on it; null if the Intent
        // carries no such extra.
        subject = getIntent().getParcelableExtra(EXTRA_BEAN);
        // Uses mRecyclerView right after super.onCreate, so the view binding must already be in
        // place by then.
        essenceAdapter = new EssenceAdapter(this);
        essenceAdapter.setPageSize(10);
        essenceAdapter.bindRecyclerView(mRecyclerView, true);

        // The first load runs before any filter options arrive, so it uses the "-1" default for
        // all three filters.
        refreshEssenceList();
        subscribeLoginEvents();

        // For example, a subject whose id equals TOPIC_ID_TWO shows the filter row and starts
        // loading options, while a null subject hides it.
        if (subject != null && (TOPIC_ID_ONE.equals(subject.id) || TOPIC_ID_TWO.equals(subject.id))) {
            llFilter.setVisibility(View.VISIBLE);
            loadFilterOptions();
        } else {
            llFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes every pending filter load and the bus subscription so no callback touches this
        // activity's views after it is destroyed.
        if (filterOneSubscription != null) {
            filterOneSubscription.dispose();
        }

        if (filterTwoSubscription != null) {
            filterTwoSubscription.dispose();
        }

        if (filterThreeSubscription != null) {
            filterThreeSubscription.dispose();
        }

        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        // This layout must contain every id that ArticleTopicsActivity_ViewBinding requires, or
        // binding fails.
        return R.layout.activity_info_article_topics;
    }

    // "-1" marks that no option of the filter is selected
    private final TextHolder filterOneSelection = new TextHolder("-1");
    private final TextHolder filterTwoSelection = new TextHolder("-1");
    private final TextHolder filterThreeSelection = new TextHolder("-1");


    /**
     * One handler for the three filter headers. If that filter's options are missing or empty, the
     * tap only restarts all three loads and the user must tap again once they arrive; otherwise it
     * opens that filter's popup with its own options and holder.
     */
    @OnClick({R.id.ll_filter_one, R.id.ll_filter_two, R.id.ll_filter_three})
    void onFilterClick(View v) {
        if (v.getId() == R.id.ll_filter_one) {

            if (filterOneOptions == null || filterOneOptions.size() <= 0) {
                loadFilterOptions();
            } else {
                showFilterPopup(1, filterOneOptions, filterOneSelection);
            }
        } else if (v.getId() == R.id.ll_filter_two) {

            if (filterTwoOptions == null || filterTwoOptions.size() <= 0) {
                loadFilterOptions();
            } else {
                showFilterPopup(2, filterTwoOptions, filterTwoSelection);
            }

        } else if (v.getId() == R.id.ll_filter_three) {

            if (filterThreeOptions == null || filterThreeOptions.size() <= 0) {
                loadFilterOptions();
            } else {
                showFilterPopup(3, filterThreeOptions, filterThreeSelection);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event is logged with the subject id when one is known, and without it otherwise.
        if (subject != null) {
            AnalyticsTracker.getInstance().trackEventWithId("2_102_knowledge_type", subject.id);
        } else {
            AnalyticsTracker.getInstance().trackEvent("2_102_knowledge_type");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the same event name as onPause, through the variant that takes no context.
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_knowledge_type");
    }

    @OnClick(R.id.load_retry)
    void retryLoad() {
        // Reruns the whole refresh; the error body is hidden again only if the network is now
        // available.
        refreshEssenceList();
    }
}
