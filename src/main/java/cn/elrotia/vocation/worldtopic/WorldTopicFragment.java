/*
 * Hosts one tab's article list and performs the network actions its rows trigger. The first load
 * waits until the view exists and the page is visible, and happens once per view. Pull-to-refresh,
 * the retry button and a login_success event on the event bus reload the list. Row listeners call
 * like, cancelLike, collect and cancelCollect, which disable the tapped view, send the request,
 * and on success change the Info in place and redraw the view. Bus events carrying a comment
 * change adjust a row's comment count, and every subscription is released in onDestroyView.
 */
package cn.elrotia.vocation.worldtopic;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class WorldTopicFragment extends LazyLoadFragment {
    /**
     * Set in setupList on each view creation; the adapter and the row listeners read items through
     * it.
     */
    BaseListAdapter2<Info> adapter;
    @BindView(R.id.info_more_recycler)
    RecyclerView mWorldTopicRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;

    /**
     * Each of the four single subscriptions here holds the latest Disposable for its stream.
     * Starting a new one disposes the old one, and onDestroyView disposes all four.
     */
    private Disposable commentSubscription;

    private Disposable loginSubscription;

    private Disposable likeSubscription;

    private Disposable cancelLikeSubscription;

    /**
     * Collect and uncollect requests share one container, so several can be pending at once. clear
     * disposes them but leaves the container usable for the next view.
     */
    private final CompositeDisposable collectSubscriptions = new CompositeDisposable();
    /**
     * Argument keys for the tab's type id and index, read in setupList.
     */
    public final String typeIdKey = "bundle_type_id";
    public final String typeNameKey = "bundle_type_name";
    public final String typeIndexKey = "bundle_type_index";
    /**
     * typeId selects the articles the adapter loads; typeIndex tags the tab in detail-screen
     * launches and in comment events.
     */
    String typeId;
    int typeIndex;

    /**
     * Runs from onViewCreated after the views are bound, so the RecyclerView and refresh layout
     * fields are set. With no arguments, typeId stays null and typeIndex keeps its field default
     * of 0. With arguments that lack the index, typeIndex becomes -1.
     */
    private void setupList() {

        if (getArguments() != null) {
            typeId = getArguments().getString(typeIdKey);
            typeIndex = getArguments().getInt(typeIndexKey, -1);
        }
        adapter = new WorldTopicAdapter(this, R.layout.item_world_topic);
        // Pages of 10 items; the adapter's load-more and footer thresholds of 10 and 20 are
        // counted against this size.
        adapter.setLoadMoreEnabled(true);
        adapter.setPageSize(10);
        adapter.bindRecyclerView(mWorldTopicRv, true);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Pull-to-refresh reloads through the same adapter.refresh call used for the first load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh();
            }
        });
    }

    /**
     * These three flags gate the first load. The list is fetched once per view, when it exists and
     * the page is visible, whichever of the two happens last.
     */
    private boolean viewCreated;

    private boolean userVisible;

    private boolean dataLoaded;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world_topic, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (null != commentSubscription) {
            commentSubscription.dispose();
        }
        if (null != loginSubscription) {
            loginSubscription.dispose();
        }
        if (null != likeSubscription) {
            likeSubscription.dispose();
        }
        if (null != cancelLikeSubscription) {
            cancelLikeSubscription.dispose();
        }
        collectSubscriptions.clear();
        // Clearing these two flags makes the next view load again once visible. userVisible is
        // kept, so a page that is still visible loads as soon as its new view exists.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Order matters: setupList creates the adapter that loadDataIfReady refreshes, and
        // subscribeCommentChanges subscribes only when an adapter exists.
        setupList();
        loadDataIfReady();
        subscribeCommentChanges();
        subscribeLoginSuccess();
    }

    // Loads the list once, after the view exists and the page is visible
    private void loadDataIfReady() {
        // Example: if the page becomes visible before the view exists, setUserVisibleHint finds
        // viewCreated false and does nothing, and onViewCreated then loads. In the other order,
        // setUserVisibleHint does the load.
        if (viewCreated && userVisible && !dataLoaded) {
            adapter.refresh();
            // Set after refresh so later visibility changes on the same view do not reload.
            dataLoaded = true;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onViewCreated. The still-null adapter is not touched then,
        // because viewCreated is false.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        loadDataIfReady();
    }

    /**
     * 更新 条目的评论
     */
    private void subscribeCommentChanges() {
        if (null != commentSubscription) {
            commentSubscription.dispose();
        }
        if (adapter != null) {
            // Bus events are observed on the main thread because the handler changes items and
            // notifies the adapter.
            EventBus.getInstance().toObservable(WorldTopicCommentState.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<WorldTopicCommentState>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Storing the Disposable here lets the next call and onDestroyView end this
                    // subscription.
                    commentSubscription = d;
                }

                @Override
                public void onNext(WorldTopicCommentState o) {
                    // An event applies only if its tag matches, its count equals this tab's
                    // typeIndex, and the item at its position has the id given as content. Loading
                    // true takes one comment away, never below zero; false adds one. Example: a
                    // count of 3 with loading true becomes 2, and a count of 0 stays 0.
                    if (TextUtils.equals("refresh_world_topic_comment", o.getTag())) {
                        if (o.getCount() == typeIndex) {
                            if (adapter.getItem(o.getPosition()) != null && TextUtils.equals(o.getContent(), adapter.getItem(o.getPosition()).id)) {
                                if (o.isLoading()) {
                                    if (adapter.getItem(o.getPosition()).commentCount > 0) {
                                        adapter.getItem(o.getPosition()).commentCount--;
                                    }
                                } else {
//                            数字加一
                                    adapter.getItem(o.getPosition()).commentCount++;
                                }
                                // Only the changed row is rebound, which redraws its comment text
                                // from the new count.
                                adapter.notifyItemChanged(o.getPosition());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the list whenever a login_success string arrives on the bus; other strings are
     * ignored.
     */
    private void subscribeLoginSuccess() {
        if (null != loginSubscription) {
            loginSubscription.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onNext(String o) {
                if (TextUtils.equals(o, "login_success")) {
                    // A detached fragment skips the reload.
                    if (isDetached()) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                loginSubscription = d;
            }
        });
    }

    /**
     * Sends a like for one article. A running like request is disposed first, so only the latest
     * one delivers a result. The tapped view stays disabled until the response or error re-enables
     * it.
     */
    final void like(Info info, TextView view) {
        if (null != likeSubscription) {
            likeSubscription.dispose();
        }
        if (view != null) {
            view.setEnabled(false);
        }
        // Resource type 1 and module type 7 are sent as given; cancelLike uses the same values, so
        // both requests address the same resource.
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = info.id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 7;
        // No schedulers are set here, unlike the share and bus streams, so callbacks run on
        // whatever thread commentHand's Observable delivers on.
        CommonApiHelper.getInstance().commentHand(resourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        likeSubscription = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object articleStateEvent) {
                        if (getActivity() != null) {
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(
                                    getActivity(),
                                    "2_101_news_list_favour",
                                    info.id, 1);
                        }
                        if (view != null) {
                            view.setEnabled(true);
                        }
                        // The Info is changed in place, so a later rebind of the row draws the new
                        // state.
                        info.starred = true;
                        info.starCount++;
                        if (view != null) {
                            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_like), null, null, null);
                            // After the increment, a count of 0 or less shows 1.
                            view.setText(info.starCount > 0 ? NumberFormatUtil.formatCount(info.starCount) : "1");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Creates the fragment without arguments, so setupList leaves typeId null and typeIndex at 0.
     */
    public static WorldTopicFragment newInstance() {
        return new WorldTopicFragment();
    }

    final void collect(Info info, TextView view) {
        // Login and network are checked again here even though the listener already checked them.
        // Without an account id nothing is sent and the view stays enabled.
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }


        if (view != null) {
            view.setEnabled(false);
        }
        // Each request's Disposable joins collectSubscriptions, so several collect and uncollect
        // requests can run together and all end when the view is destroyed.
        WorldTopicRepository.getInstance().collectArticle(UserCache.getAccountId(), info.id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                collectSubscriptions.add(d);
            }

            @Override
            public void onNext(Object o) {
                ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_success));
                if (getActivity() != null) {
                    AnalyticsTracker.getInstance().trackPageWithIdAndType(
                            getActivity(),
                            "2_101_news_list_collect", info.id, 1
                    );
                }
                info.collected = true;
                info.collectCount++;

                if (view != null) {
                    view.setEnabled(true);
                    // A count that is still 0 or less after the increment shows 1.
                    view.setText(info.collectCount > 0 ? NumberFormatUtil.formatCount(info.collectCount) : "1");
                    view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_collect), null, null, null);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    view.setEnabled(true);
                }
                // The error toast needs a live activity; when the fragment has none, only the view
                // is re-enabled.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ToastUtils.show(activity, getString(R.string.world_topic_collect_error));
            }
        });
    }

    /**
     * Mirrors collect with the uncollect request: the same login and account checks, the view
     * disabled meanwhile, and on success the flag cleared and the count lowered.
     */
    final void cancelCollect(Info info, TextView view) {
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (view != null) {
            view.setEnabled(false);
        }


        WorldTopicRepository.getInstance().discollectArticle(UserCache.getAccountId(), info.id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                collectSubscriptions.add(d);
            }

            @Override
            public void onNext(Object o) {
                if (getActivity() != null) {
                    AnalyticsTracker.getInstance().trackPageWithIdAndType(
                            getActivity(),
                            "2_101_news_list_collect", info.id, 0
                    );
                }
                if (view != null) {
                    view.setEnabled(true);
                }
                ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_cancel_success));
                info.collected = false;
                // Example: a count of 1 becomes 0, and the view shows the collect placeholder word
                // instead of a number.
                info.collectCount--;

                if (view != null) {
                    view.setText(info.collectCount > 0 ? NumberFormatUtil.formatCount(info.collectCount) : getString(R.string.world_topic_collect));
                    view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_uncollect), null, null, null);

                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    view.setEnabled(true);
                }
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ToastUtils.show(activity, getString(R.string.world_topic_collect_cancel_error));
            }
        });
    }

    /**
     * Mirrors like with the cancel request, disposing any running cancel first. The like and
     * cancel subscriptions are separate, so a like and a cancel can both be pending.
     */
    final void cancelLike(Info info, TextView view) {
        if (null != cancelLikeSubscription) {
            cancelLikeSubscription.dispose();
        }
        if (view != null) {
            view.setEnabled(false);
        }
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = info.id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 7;
        CommonApiHelper.getInstance().cancelCommentHand(resourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        cancelLikeSubscription = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object articleStateEvent) {
                        if (getActivity() != null) {
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(
                                    getActivity(),
                                    "2_101_news_list_favour", info.id, 0
                            );
                        }
                        if (view != null) {
                            view.setEnabled(true);
                        }
                        info.starred = false;
                        // Example: a starCount of 1 becomes 0, and the view shows the like
                        // placeholder word.
                        info.starCount--;

                        if (view != null) {
                            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_unlike), null, null, null);
                            view.setText(info.starCount > 0 ? NumberFormatUtil.formatCount(info.starCount) : getString(R.string.world_topic_like));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }
}
