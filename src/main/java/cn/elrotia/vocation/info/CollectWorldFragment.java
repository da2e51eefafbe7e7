/*
 * Shows the user's collected world-topic articles in a paged list with pull to refresh, and
 * handles the actions on each row. setupRecycler builds a BaseListAdapter2 whose loadPage fetches
 * pages of collected articles for the cached account id. bindItem fills each row and wires its
 * taps: like and unlike update the shared Info in place, cancelling a collection shows a toast and
 * reloads the list, and other taps open a web page or the detail screen. subscribeCommentRefresh
 * listens on the EventBus and patches a row's comment count. Request subscriptions are disposed in
 * onDestroyView or onDestroy.
 */
package cn.elrotia.vocation.info;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class CollectWorldFragment extends BaseFragment {
    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbinder.unbind() in
     * onDestroyView, so it must not be read after the view is destroyed.
     */
    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;
    /**
     * Passed to the adapter in setupRecycler; bound and cleared the same way as mRecyclerView.
     */
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Returned by ButterKnife.bind. unbind clears both view fields, and a second unbind throws.
     */
    private Unbinder unbinder;

    /**
     * Created in setupRecycler and null until onViewCreated runs, which is why
     * subscribeCommentRefresh checks it before subscribing.
     */
    private BaseListAdapter2<Info> adapter;
    /**
     * The EventBus subscription from subscribeCommentRefresh, captured in its onSubscribe. It is
     * disposed before each resubscribe, in onDestroyView and again in onDestroy.
     */
    private Disposable commentRefreshDisposable;
    /**
     * Holds only the most recent like request. Each request is also added to starRequests, and
     * that collection is what disposes all outstanding ones.
     */
    private Disposable likeDisposable;
    /**
     * Holds only the most recent unlike request; like likeDisposable, every request is also kept
     * in starRequests.
     */
    private Disposable unlikeDisposable;
    /**
     * Collects every like and unlike request. onDestroy clears it, which disposes all of them,
     * even when several taps started overlapping requests.
     */
    private final CompositeDisposable starRequests = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife then fills mRecyclerView and mSwipeLayout from
        // this root, and the returned Unbinder is kept for onDestroyView.
        View base = inflater.inflate(R.layout.info_activity_collect, null);
        unbinder = ButterKnife.bind(this, base);
        return base;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The comment subscription is usually already disposed in onDestroyView, and disposing an
        // already disposed Disposable has no effect.
        if (commentRefreshDisposable != null) {
            commentRefreshDisposable.dispose();
        }
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (unlikeDisposable != null) {
            unlikeDisposable.dispose();
        }
        // clear disposes every like and unlike request still in flight, so their callbacks are not
        // delivered after the fragment is gone.
        starRequests.clear();
    }

    @Override
    public void onDestroyView() {
        // The event subscription is stopped before super and unbind, so no comment event is
        // handled once the view fields have been cleared.
        if (commentRefreshDisposable != null) {
            commentRefreshDisposable.dispose();
        }

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls run for every new view, so a new adapter and a new event subscription replace
        // the ones from an earlier view.
        setupRecycler();
        subscribeCommentRefresh();
    }

    /**
     * Sends a like for the row's article. Earlier like requests keep running, and every request is
     * tracked so onDestroy can dispose it. The view is disabled until a reply arrives, which blocks repeated taps, and
     * both onNext and onError enable it again. On success the shared Info object is updated in
     * place, so the row and later rebinds show the new state without reloading the list.
     */
    private void likeWorldTopic(final Info info, final TextView likeView) {
        if (likeView != null) {
            likeView.setEnabled(false);
        }
        // The article is referenced with the fixed values 1 and 7. unlikeWorldTopic sends the same
        // values, so like and unlike refer to the article in the same way.
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = info.id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 7;
        CommonApiHelper.getInstance()
                .commentHand(resourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object value) {
                        info.starred = true;
                        info.starCount++;
                        if (likeView != null) {
                            likeView.setEnabled(true);
                            likeView.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.ic_world_like),
                                    null,
                                    null,
                                    null
                            );
                            // For example, a count of 4 becomes 5 and shows formatCount(5). The
                            // literal "1" appears only when the count is still zero or below after
                            // the increment.
                            likeView.setText(
                                    info.starCount > 0
                                            ? NumberFormatUtil.formatCount(info.starCount)
                                            : "1"
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Local state is left untouched on failure, so only the view needs to be
                        // enabled again for another try.
                        super.onError(e);
                        if (likeView != null) {
                            likeView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so onDestroy can dispose this request.
                        starRequests.add(d);
                        likeDisposable = d;
                    }
                });
    }

    private void cancelCollectWorldTopic(String id) {
        // Nothing is sent unless the user is logged in and online. The mark listener in bindItem
        // already checks this, so on that path the check runs twice.
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }

        // An empty account id also stops the request, and no toast is shown.
        String accountId = UserCache.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        // Replies may arrive after the fragment is detached. Each callback checks getActivity
        // first, because getString needs an attached fragment.
        WorldTopicRepository.getInstance().discollectArticle(accountId, id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ToastUtils.show(activity, getString(R.string.world_topic_collect_cancel_error));
                    }

                    @Override
                    public void onNext(Object object) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ToastUtils.show(activity, getString(R.string.world_topic_collect_cancel_success));
                        // The row is not removed locally. The list is loaded again through
                        // loadPage, and the row listeners get fresh positions on the next bind.
                        adapter.refresh();
                    }
                });
    }

    /**
     * Mirrors likeWorldTopic. It tracks the request for onDestroy, disables the view while the
     * request runs, and on success clears starred and lowers the local count by one.
     */
    private void unlikeWorldTopic(final Info info, final TextView likeView) {
        if (likeView != null) {
            likeView.setEnabled(false);
        }
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = info.id;
        resourceRef.resourceType = 1;
        resourceRef.moduleType = 7;
        CommonApiHelper.getInstance()
                .cancelCommentHand(resourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object value) {
                        info.starred = false;
                        // For example, a count of 5 becomes 4 and shows formatCount(4). From 1 the
                        // count drops to 0, and the like label is shown.
                        info.starCount--;
                        if (likeView != null) {
                            likeView.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.ic_world_unlike),
                                    null,
                                    null,
                                    null
                            );
                            likeView.setEnabled(true);
                            // A count at or below zero shows the generic like label instead of a
                            // number, matching onBindItem.
                            if (info.starCount <= 0) {
                                likeView.setText(getString(R.string.world_topic_like));
                            } else {
                                likeView.setText(NumberFormatUtil.formatCount(info.starCount));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (likeView != null) {
                            likeView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        starRequests.add(d);
                        unlikeDisposable = d;
                    }
                });
    }

    /**
     * Builds the paged adapter for collected articles, attaches it to the swipe layout and the
     * recycler, and starts the first load with refresh.
     */
    private void setupRecycler() {
        (adapter = new BaseListAdapter2<Info>(R.layout.item_world_topic) {

            @Override
            public void onBindEmptyView(ListViewHolder viewHolder, boolean empty) {
                // Reuses the shared empty layout with this screen's image and message.
                super.onBindEmptyView(viewHolder, empty);
                viewHolder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                viewHolder.setText(R.id.empty_hint, getString(R.string.world_topic_collect_empty));
            }

            @Override
            public void onBindErrorView(ListViewHolder viewHolder) {
                // The retry button only calls refresh, which runs loadPage again.
                super.onBindErrorView(viewHolder);
                ((TextView) viewHolder.getView(R.id.load_retry))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adapter.refresh();
                            }
                        });
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // Fewer than 10 items means less than one page is loaded, so the loading-more
                // spinner and text are hidden. For example, 7 items hide them and 10 show them.
                if (adapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" text appears only once 20 or more items are loaded. With 15 items
                // the footer text is emptied and hidden.
                if (adapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<Info> viewHolder, int position) {
                // Delegates to bindItem, which returns early for a null item.
                Info item = getItem(position);
                bindItem(viewHolder, position, item);
            }

            @Override
            public Observable<List<Info>> loadPage(int pageIndex, int pageSize) {
                // Page numbers start at 1, so a page index of 0 or below is raised to 1 before the
                // request.
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                // The account id is read on every page load, so each request uses whatever id
                // UserCache holds at that moment.
                String accountId = UserCache.getAccountId();
                return InfoRepository.getInstance().loadCollectedArticles(pageIndex, pageSize, accountId, 0);
            }

            @Override
            public int getLoadingLayoutId(boolean refreshing) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean refreshing) {
                return R.layout.info_empty_layout;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

        })
                .setLoadMoreEnabled(true);
        // onBindLoadMoreView compares against the same page size of 10. The swipe layout and the
        // recycler are attached before refresh triggers the first loadPage.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mSwipeLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.refresh();
    }

    /**
     * Any earlier subscription is disposed first, so each view has one listener.
     */
    private void subscribeCommentRefresh() {
        if (commentRefreshDisposable != null) {
            commentRefreshDisposable.dispose();
        }
        // Skipped while adapter is null, which is why onViewCreated builds the adapter first.
        if (adapter != null) {
            // Adjusts the comment count of the item named by the event.
            EventBus.getInstance().toObservable(WorldTopicCommentState.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<WorldTopicCommentState>() {
                        @Override
                        public void onNext(WorldTopicCommentState commentState) {
                            // An event is handled only if it carries this tag, an item still sits
                            // at the event's position, and that item's id equals the event
                            // content. An event for a row that has since moved or been removed is
                            // ignored.
                            if (TextUtils.equals("refresh_collect_world_topic_comment", commentState.getTag())) {
                                if (adapter.getItem(commentState.getPosition()) == null) {
                                    return;
                                }
                                if (TextUtils.equals(commentState.getContent(),
                                        adapter.getItem(commentState.getPosition()).id)) {
                                    // When isLoading is true the count goes down, but never below
                                    // 0; otherwise it goes up. For example, 3 becomes 2 or 4, and
                                    // 0 stays 0 on a decrease.
                                    if (commentState.isLoading()) {
                                        if (adapter.getItem(commentState.getPosition()).commentCount > 0) {
                                            adapter.getItem(commentState.getPosition()).commentCount--;
                                        }
                                    } else {
                                        adapter.getItem(commentState.getPosition()).commentCount++;
                                    }
                                    // Only that row is rebound, and bindItem reads the new
                                    // commentCount from the same Info.
                                    adapter.notifyItemChanged(commentState.getPosition());
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Kept so the subscription can be disposed before a resubscribe and
                            // when the view or the fragment is destroyed.
                            commentRefreshDisposable = d;
                        }
                    });
        }
    }

    /**
     * Fills one row from info and sets its click listeners. The like and mark listeners act on the
     * info captured at bind time. The excerpt, group, label and comment listeners look the item up
     * again by the bound position when tapped.
     */
    private void bindItem(ListViewHolder<Info> viewHolder, final int position, final Info info) {
        // For a null item the recycled row keeps whatever it showed before.
        if (info == null) {
            return;
        }

        ImageView coverImg = (ImageView) viewHolder.getView(R.id.cover_img);
        // The ring dimension is converted to pixels and cast to int for the image helper, and
        // default_big_hui is passed as the fallback drawable.
        UserViewHelper.getInstance().loadRoundedImageWithRing(
                getActivity(), coverImg, info.cover,
                R.drawable.default_big_hui,
                (int) getResources().getDimension(R.dimen.dp_2));

        viewHolder.setText(R.id.title, info.title);
        final ExpandTextView excerpt = (ExpandTextView) viewHolder.getView(R.id.excerpt);

        final ConstraintLayout group = (ConstraintLayout) viewHolder.getView(R.id.constrain_group);
        View labelBody = viewHolder.getView(R.id.label_body);
        final TextView like = (TextView) viewHolder.getView(R.id.world_topic_item_like);
        LinearLayout comment = (LinearLayout) viewHolder.getView(R.id.world_topic_item_comment_body);
        final TextView mark = (TextView) viewHolder.getView(R.id.world_topic_item_mark);
        final TextView commentNum = (TextView) viewHolder.getView(R.id.world_topic_item_comment);
        final TextView share = (TextView) viewHolder.getView(R.id.world_topic_item_share);

        // An icon is set in both branches because a recycled row would otherwise keep the previous
        // item's drawable.
        if (info.starred) {
            like.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_world_like),
                    null,
                    null,
                    null
            );
        } else {
            like.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_world_unlike),
                    null,
                    null,
                    null
            );
        }

        if (info.collected) {
            mark.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_world_collect), null, null, null);
        } else {
            mark.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_world_uncollect), null, null, null);
        }

        // Each counter shows a formatted number when positive and its generic label at zero or
        // below. For example, 0 likes shows the like label and 1200 shows formatCount(1200).
        if (info.starCount > 0) {
            like.setText(NumberFormatUtil.formatCount(info.starCount));
        } else {
            like.setText(getString(R.string.world_topic_like));
        }
        if (info.commentCount > 0) {
            commentNum.setText(NumberFormatUtil.formatCount(info.commentCount));
        } else {
            commentNum.setText(getString(R.string.world_topic_comment));
        }
        if (info.collectCount > 0) {
            mark.setText(NumberFormatUtil.formatCount(info.collectCount));
        } else {
            mark.setText(getString(R.string.world_topic_collect));
        }

        // Carriage returns, line feeds and every space are removed before trimming, so "a b\r\nc"
        // becomes "abc". An empty or null excerpt is passed on unchanged.
        if (!TextUtils.isEmpty(info.excerpt)) {
            excerpt.setContent(info.excerpt.replaceAll("\\r", "")
                    .replaceAll("\\n", "")
                    .replaceAll(" ", "").trim(), false, false, null);
        } else {
            excerpt.setContent(info.excerpt, false, false, null);
        }
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.label_recycler);
        // Row direction and wrap, so labels run across and wrap onto new lines. A new layout manager
        // and adapter are set on every bind.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, info.labels) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> viewHolder, int position) {
                // Null labels and labels with an empty name are skipped, so their recycled label
                // view keeps its old text.
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).name)) {
                    return;
                }

                String labelContent = getItem(position).name;
                TextView label = (TextView) viewHolder.getView(R.id.label_content);
                if (label != null) {
                    label.setText(labelContent);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored before any dialog or request is started.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The loading dialog is dismissed in both onNext and onError, so it closes whether
                // the URL request ends with a value or with an error.
                LoadingDialog.show(getActivity(), R.string.progress_msg);
                CommonApiHelper.getInstance()
                        .getUrl("world_info_url")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<String>() {
                            @Override
                            public void onNext(String url) {
                                LoadingDialog.dismiss();
                                if (info == null) {
                                    return;
                                }

                                // A missing source link becomes an empty string, so getBytes is
                                // not called on null.
                                String fullUrl = info.sourceLink;
                                if (TextUtils.isEmpty(fullUrl)) {
                                    fullUrl = "";
                                }
                                // NO_WRAP keeps the Base64 text on one line. Uri.encode then
                                // escapes characters such as +, / and = so the text survives as a
                                // query value.
                                String base64 = Base64.encodeToString(fullUrl.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                                // For article id 42 this gives url +
                                // "?sourceId=42&type=3&customShare=true&baseurl=" + the URL-encoded
                                // Base64 text of the source link.
                                String shareUrl = url + "?sourceId=" + info.id + "&type=3&customShare=true&baseurl=" + Uri.encode(base64);
                                // The share type 3 matches the type=3 parameter in the link.
                                ShareUtil.share((AppCompatActivity) getActivity(), shareUrl, info.title,
                                        info.cover, info.excerpt,
                                        info.id, 3);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LoadingDialog.dismiss();
                            }
                        });
            }
        });

        excerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen needs an attached activity and a logged-in user. The
                // item is read again by position at tap time.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (!LoginUtils.ensureLoggedIn(activity)) {
                    return;
                }
                Info info = adapter.getItem(position);
                WorldTopicDetailActivity.start(getActivity(), info, position, 2);
            }
        });

        // After the login check, a tap on the body opens the source link in a web page when there
        // is one, and otherwise opens the detail screen.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedIn(getActivity())) {
                    return;
                }

                Info info = adapter.getItem(position);
                if (!TextUtils.isEmpty(info.sourceLink)) {
                    BaseWebActivity.start(getActivity(), info.sourceLink, 0);
                } else {
                    WorldTopicDetailActivity.start(getActivity(), info, position, 2);
                }
            }
        });

        // Routes the same way as a tap on the group, opening either the web page or the detail
        // screen.
        labelBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Info info = adapter.getItem(position);
                if (!TextUtils.isEmpty(info.sourceLink)) {
                    BaseWebActivity.start(getActivity(), info.sourceLink, 0);
                } else {
                    WorldTopicDetailActivity.start(getActivity(), info, position, 2);
                }
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current starred flag picks the request. The success callbacks flip that
                // flag, so the next tap sends the opposite call.
                if (info.starred) {
                    if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                        return;
                    }
                    unlikeWorldTopic(info, like);
                } else {
                    if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                        return;
                    }
                    likeWorldTopic(info, like);
                }
            }
        });

        // The comment area opens the same detail screen as the excerpt.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedIn(getActivity())) {
                    return;
                }

                Info info = adapter.getItem(position);
                WorldTopicDetailActivity.start(getActivity(), info, position, 2);
            }
        });

        // Tapping the mark removes the article from the collection. On success the list is
        // reloaded rather than updated locally.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }

                cancelCollectWorldTopic(info.id);
            }
        });
    }
}
