/*
 * Shows one user's posts in a pull-to-refresh RecyclerView and keeps the rows in step with changes
 * made elsewhere. When the view is created, loadStars reads the user id from the arguments and
 * observes the view model's post list. Each emission is saved in stars and handed to setupList,
 * which builds and binds a new adapter. observeFollowStatus restyles follow buttons when the view
 * model reports a follow change. subscribeStarEvents listens on the app event bus for StarItem
 * events that refresh the list, drop a post or update like and comment counts. These paths share
 * the adapter, stars and the bound views, and they null-check them because the list may not be
 * built yet or the view may be gone.
 */
package cn.elrotia.vocation.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.seastars.SeaStarsDetailActivity;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.user.adapter.SeaStarsListAdapter;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.follow.OnClubActionListener;
import cn.elrotia.vocation.user.image.BundleKeys;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.SeaStartViewModel;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 用户海星
 */
public class UserSeaStarFragment extends BaseFragment<SeaStartViewModel> {

    /**
     * Set by ButterKnife in onCreateView and set back to null on unbind in onDestroyView, so code
     * that may run later, such as delayed posts, checks it for null.
     */
    @BindView(R.id.recycle_view)
    RecyclerView mScRv;

    /**
     * Handed to each new adapter in setupList; bound and cleared together with mScRv.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    private Unbinder unbinder;
    /**
     * Read from the arguments in loadStars and passed both to the view model query and to every
     * new adapter.
     */
    private String userId;
    /**
     * The event bus subscription, replaced in subscribeStarEvents and disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Rebuilt from scratch on every posts emission; the handlers below read this field at call
     * time, so they act on whichever adapter is current.
     */
    private SeaStarsListAdapter adapter;
    /**
     * Last list emitted by the view model, possibly null; the follow observer checks it before
     * touching any row.
     */
    private List<Post> stars;


    /**
     * The id goes into the argument bundle, which Android restores with the fragment, so loadStars
     * can read it back after recreation.
     */
    public static UserSeaStarFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(BundleKeys.USER_ID_KEY, userId);

        UserSeaStarFragment fragment = new UserSeaStarFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public SeaStartViewModel createViewModel() {
        // Scoping the provider to this fragment returns the same view model instance for as long
        // as the fragment lives, including across view recreation.
        return new ViewModelProvider(this).get(SeaStartViewModel.class);
    }


    /**
     * Returns the list index of the post whose id equals postId. It returns -1 when postId is
     * null or empty, when there is no adapter, when no id matches, or when any exception is
     * thrown.
     */
    private int indexOfStar(String postId) {
        try {
            if (postId == null || postId.length() <= 0) {
                return -1;
            }
            BaseListAdapter2 listAdapter = this.adapter;
            if (listAdapter == null) {
                return -1;
            }
            // The result is an index into the data list, not an adapter position; updateLikeState
            // and updateCommentState add the header count themselves.
            List<Post> list = listAdapter.getData();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // A post whose getId() returns null throws here; the catch below turns that
                    // into -1, so the search ends at that post instead of checking later ones.
                    if (list.get(i).getId().equals(postId)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * With no arguments, userId keeps its earlier value, null on first use, and that value is
     * still passed to getSeaStars.
     */
    private void loadStars() {

        if (getArguments() != null) {
            userId = getArguments().getString(BundleKeys.USER_ID_KEY);
        }

        // 海星
        getViewModel().getSeaStars(userId)
                .observe(this, new Observer<List<Post>>() {
                    @Override
                    public void onChanged(List<Post> posts) {
                        // Keeping the emitted list lets the follow observer tell an empty result
                        // from a filled one; every emission, even an unchanged list, rebuilds the
                        // whole adapter.
                        stars = posts;
                        setupList(posts);
                    }
                });
    }


    /**
     * Replaces any earlier adapter with one built from this list, binds it to the RecyclerView and
     * starts its first load with refresh before attaching the click and follow listeners.
     */
    private void setupList(List<Post> stars) {
        // 列表
        adapter = new SeaStarsListAdapter(getActivity(), userId, stars);
        // Each page holds 10 rows; load more is switched on below whatever the number of posts
        // received.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        // The second bindRecyclerView argument is true only for a non-empty list: 3 posts give
        // true, while null or 0 posts give false.
        if (stars != null && stars.size() > 0) {
            adapter.bindRecyclerView(mScRv, true);
        } else {
            adapter.bindRecyclerView(mScRv, false);
        }
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen opens only when the login and online check returns true;
                // otherwise the tap does nothing here.
                if (LoginUtils.ensureLoggedInAndOnline(getContext()))
                {
                    SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).getId(), 1000);
                }
            }
        });
        adapter.setFollowListener(new OnClubActionListener() {
            @Override
            public void onAction(int position, int action, String data) {
                // Only action 2 reaches the view model, with the listener's data string and the
                // action value passed through; every other action is ignored.
                if (action == 2 && getViewModel() != null) {  // 关注 取消关注
                    getViewModel().toggleFollow(getActivity(), data, action);
                }
            }
        });
    }

    // 关注用户
    private void observeFollowStatus() {
        // Returns before registering when no activity is attached, so no follow updates are
        // handled for this view.
        if (getActivity() == null) return;
        // Bound to this view's lifecycle, so it goes with the view and is added again when the
        // view is recreated.
        getViewModel().getFollowLiveData().observe(getViewLifecycleOwner(), new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief userBrief) {
                if (adapter == null) {
                    return;
                }
                if (adapter.getData() == null) {
                    return;
                }
                // Follow buttons show only on the recommended posts listed when the user has none.
                if (stars != null && stars.size() > 0) {
                    return;
                }

                // Every row whose creator uid matches the reported user is updated, so several
                // posts by one author change together. The model is set first so a later rebind
                // shows the new state; a visible row with a follow view is restyled in place, any
                // other match is marked changed and redrawn on its next bind.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (userBrief != null && adapter.getItem(i) != null && TextUtils.equals(userBrief.uid, adapter.getItem(i).getCreateUid())) {
                        if (adapter.getItem(i) != null) {
                            adapter.getItem(i).setFollowStatus(userBrief.followStatus);
                        }

                        ListViewHolder holder = null;
                        if (mScRv != null) {
                            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(i);
                        }

                        if (holder != null) {
                            TextView tvFollow = holder.getView(R.id.user_attention);
                            if (tvFollow != null) {
                                UserViewHelper.getInstance().setFollowButtonState(getActivity(), userBrief.followStatus
                                        , userBrief.uid, tvFollow, true);
                            } else {
                                adapter.notifyItemChanged(i);
                            }
                        } else {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
    }


    /**
     * Disposing the previous subscription first keeps a single live subscription when the view is
     * recreated and this runs again.
     */
    private void subscribeStarEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        //订阅事件总线
        EventBus.getInstance().toObservable(StarItem.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<StarItem>() {
                    @Override
                    public void onNext(StarItem item) {
                        try {
                            if (adapter == null) return;
                            int position = item.getPosition();
                            // The event's position field picks the action: 1 refreshes and scrolls
                            // to the top, 3 or 8 update a comment count, 2 removes a post, and 5
                            // or 6 update a like; any other value does nothing.
                            if (1 == position) {
                                adapter.refresh();
                                // The scroll runs 600 ms later, by which time the view may have
                                // been unbound, hence the null check inside.
                                mScRv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mScRv != null) {
                                            mScRv.smoothScrollToPosition(0);
                                        }
                                    }
                                }, 600);
                            } else if (3 == position || 8 == position) {
                                updateCommentState(item);
                            } else if (2 == position) {
                                if (adapter == null) {
                                    return;
                                }
                                // For removals the post id travels in the item's title; the
                                // returned data index is passed straight to removeItem.
                                int index = indexOfStar(item.getTitle());
                                if (index >= 0 && adapter.getData().get(index) != null) {
                                    adapter.removeItem(index);
                                }
                            } else if (5 == position || 6 == position) {
                                updateLikeState(item);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping the handle lets a later subscribeStarEvents call or onDestroy
                        // dispose this subscription.
                        disposable = d;
                    }
                });
    }


    /**
     * Turns the post's data index into an adapter position by adding the header count, e.g. 1
     * header and index 2 give position 3. If that row's holder is on screen, code 5 marks the post
     * liked with the red style, and any other code (the caller sends only 6) marks it unliked in
     * gray; both take the count from item.getTotal(). An off-screen row is only marked changed.
     */
    private void updateLikeState(StarItem item) {
        if (adapter == null) {
            return;
        }
        int index = indexOfStar(item.getTitle());
        if (index < 0) {
            return;
        }
        int position = adapter.getHeaderCount() + index;

        ListViewHolder holder = null;
        if (mScRv != null) {
            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(position);
        }
        if (holder != null) {
            TextView tvLike = holder.getView(R.id.study_circle_item_like);
            if (item.getPosition() == 5) {  // 点赞
                if (adapter.getItem(position) != null) {
                    adapter.getItem(position).setAlreadyApproveQuestion(true);
                    adapter.getItem(position).setApproveCount(item.getTotal());
                }
                tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                tvLike.setText(NumberFormatUtil.formatCount(adapter.getItem(position).getApproveCount()));
                tvLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
            } else { //取消点赞
                if (adapter.getItem(position) != null) {
                    adapter.getItem(position).setAlreadyApproveQuestion(false);
                    adapter.getItem(position).setApproveCount(item.getTotal());
                }
                tvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                tvLike.setText(NumberFormatUtil.formatCount(adapter.getItem(position).getApproveCount()));
                tvLike.setTextColor(getResources().getColor(R.color.gray_a200));
            }
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Stores item.getCount() as the matching post's comment count, clamping negatives to zero, so
     * -1 is kept as 0. The model changes before the holder lookup, so a row redrawn through
     * notifyItemChanged also shows the new count.
     */
    private void updateCommentState(StarItem item) {
        if (adapter == null) {
            return;
        }
        int index = indexOfStar(item.getTitle());
        if (index < 0) {
            return;
        }
        int position = adapter.getHeaderCount() + index;

        if (adapter.getItem(position) != null) {
            adapter.getItem(position).setCommentCount(item.getCount());
            if (adapter.getItem(position).getCommentCount() <= 0) {
                adapter.getItem(position).setCommentCount(0);
            }
        }

        ListViewHolder holder = null;
        if (mScRv != null) {
            holder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(position);
        }
        if (holder != null) {
            TextView tvComment = holder.getView(R.id.study_circle_item_comment);
            if (adapter.getItem(position) != null) {
                tvComment.setText("" + NumberFormatUtil.formatCount(adapter.getItem(position).getCommentCount()));
            } else {
                tvComment.setText("0");
            }
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, as the fragment framework
        // adds it; binding here sets mScRv and swipeRefreshLayout before onViewCreated uses them.
        View view = inflater.inflate(R.layout.swip_recycle_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls mScRv and swipeRefreshLayout, which is why handlers that may run after
        // this check mScRv for null.
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views and getViewLifecycleOwner used by these
        // steps are available; all three run again each time the view is recreated.
        super.onViewCreated(view, savedInstanceState);
        // 初始化数据
        loadStars();
        observeFollowStatus(); //关注

        subscribeStarEvents();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
