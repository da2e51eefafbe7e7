/*
 * Shows every association as a paged list with swipe-to-refresh and load-more. onCreate offsets
 * the top bar below the status bar, builds an AssociationAdapter with 10 items per page, loads the
 * first page, and then listens on the event bus for Category events that trigger a reload. Search,
 * row taps and the adapter's join buttons first require a logged-in, online user. The event
 * subscription is kept in a field and disposed in onDestroy.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.jetbrains.annotations.NotNull;

public class AssociationListActivity extends NavBaseActivity {
    @BindView(R.id.association_top_body)
    View mAssociationBody;
    @BindView(R.id.title_tv)
    TextView mAssociationTitle;
    @BindView(R.id.recyclerView)
    BetterRecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeLayout;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AssociationListActivity.class));
    }

    /**
     * Package-visible so AssociationAdapter can read its loaded data when binding the footer.
     */
    BaseListAdapter2<AssociationItem> listAdapter;

    /**
     * The single live event-bus subscription, or null before the first subscribe.
     */
    private Disposable eventDisposable;

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.right_img)
    void onClickSearch() {
        // If the user is not logged in or is offline, the helper returns false and search is not
        // opened.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        AssociationSearchActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so this relies on the base class
        // having set the layout and bound them there.
        mAssociationTitle.setText(getString(R.string.association_all));
        // On Lollipop and later, the top bar is pushed down by the status bar height. For example,
        // a 63px status bar gives a topMargin of 63.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mAssociationBody.getLayoutParams();
            param.topMargin = statusBarHeight;
            mAssociationBody.setLayoutParams(param);
        }
        // The list is built before subscribing, so an early event finds a non-null adapter to
        // refresh.
        setupList();
        subscribeRefreshEvents();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    private void subscribeRefreshEvents() {
        // Disposing any earlier subscription means repeated calls never stack duplicate refresh
        // listeners.
        if (eventDisposable != null)
            eventDisposable.dispose();
        // Work is subscribed on io and observed on the main thread, so refresh touches the views
        // only on the UI thread.
        EventBus.getInstance().toObservable(Category.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<Category>() {
                @Override
                public void onNext(@NotNull Category category) {
                    try {
                        int type = category.getType2();
                        // reload the list only for the event types that change it
                        if (11 == type || 16 == type || 17 == type || 18 == type) {
                            if (listAdapter != null)
                                listAdapter.refresh();
                        }
                    } catch (Exception e) {
                        // A failure while handling one event is caught here instead of leaving
                        // onNext.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // The disposable is stored so onDestroy or a later resubscribe can cancel this
                    // subscription.
                    eventDisposable = d;
                }
            });
    }

    private void setupList() {
        listAdapter = new AssociationAdapter(this, R.layout.item_association_list);
        // A page size of 10 matches the footer threshold in AssociationAdapter, so "no more" shows
        // only after a full page.
        listAdapter.setPageSize(10);
        listAdapter.setLoadMoreEnabled(true);
        listAdapter.setSwipeRefreshLayout(mSwipeLayout);
        listAdapter.bindRecyclerView(mRecyclerView, true);
        // Loads the first page; the item click listener is attached just after.
        listAdapter.refresh();
        listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(AssociationListActivity.this)) {
                    return;
                }
                // The detail screen is opened with the id of the row's item at the clicked
                // position.
                AssociationDetailActivity.startActivity(AssociationListActivity.this, listAdapter.getItem(position).id);
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops bus events from refreshing the adapter of a destroyed activity.
        if (eventDisposable != null)
            eventDisposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same event name is tracked on pause through the context-taking call and on resume
        // through trackEventNoContext.
        AnalyticsTracker.getInstance().trackEvent("2_102_community_societies");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_community_societies");
    }
}
