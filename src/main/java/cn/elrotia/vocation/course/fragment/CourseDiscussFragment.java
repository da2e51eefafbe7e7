/*
 * Shows a course's discussion list, with a bottom dialog for writing a new comment, backed by
 * CourseDiscussViewModel. The list loads lazily: onViewCreated and setUserVisibleHint both call
 * refreshIfReady, which clears and refreshes the adapter once per view, when the view exists and
 * the page is visible. Two EventBus subscriptions react to item events and to a login message.
 * They are kept as disposables and disposed in onDestroyView. Row callbacks from the adapter go to
 * the view model, and its LiveData results come back through initViewObservable, which patches
 * rows in place or closes the dialog after a send.
 */
package cn.elrotia.vocation.course.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.course.adapter.StudyCircleCommentAdapter;
import cn.elrotia.vocation.course.listener.NameSelectListener;
import cn.elrotia.vocation.course.model.ItemSummary;
import cn.elrotia.vocation.course.model.LikeState;
import cn.elrotia.vocation.course.viewmodel.CourseDiscussViewModel;
import cn.elrotia.vocation.course.widget.BottomCommentDialog;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CourseDiscussFragment extends BaseFragment<CourseDiscussViewModel> {

    private Unbinder unbinder;
    /**
     * Set in onViewCreated. Together with visibleToUser it gates refreshIfReady.
     */
    private boolean viewCreated;
    private boolean visibleToUser;
    /**
     * Reset to false in each onViewCreated, so a new view loads again. Set to true only once an
     * adapter refresh has actually run.
     */
    private boolean dataLoaded;
    @BindView(R.id.classroom_child_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.course_top)
    ConstraintLayout top;
    @BindView(R.id.study_circle_item_avatar)
    ImageView study_circle_item_avatar;

    private StudyCircleCommentAdapter adapter;
    private BottomCommentDialog commentDialog;
    /**
     * Comes from the constructor, or from the "course_id" argument in onViewCreated when the
     * no-argument constructor was used.
     */
    private String courseId;
    private Disposable eventDisposable;
    private Disposable loginDisposable;


    /**
     * The id is passed both to the constructor and to the arguments bundle. The bundle copy is the
     * one that survives when the fragment is re-created through the no-argument constructor, and
     * onViewCreated reads it back.
     */
    public static CourseDiscussFragment newInstance(String courseId) {
        CourseDiscussFragment fragment = new CourseDiscussFragment(courseId);
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns -1 when code is empty or the adapter has not been built yet. Otherwise the view model
     * resolves the position against the adapter's current data.
     */
    private int indexOfComment(String code) {
        if (!TextUtils.isEmpty(code) && adapter != null) {
            return getViewModel().indexOfDiscuss(code, adapter.getData());
        }
        return -1;
    }

    /**
     * Builds a paged adapter with 10 items per page and load-more enabled, bound to the list. It
     * needs courseId to be resolved already.
     */
    private void initAdapter() {
        adapter = new StudyCircleCommentAdapter(getActivity(), courseId);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setPageSize(10);
        adapter.setLoadMoreEnabled(true);
        adapter.setLikeListener(new NameSelectListener() {

            // Row callbacks pass the row position to the view model. The results come back through
            // discussData and deletedPosition, which patch that same row.
            @Override
            public void onSelect(String id, int position) {
                getViewModel().loadDiscuss(id, position);
            }


            @Override
            public void onPlay(String id, int position) {
                getViewModel().deleteComment(id, position);
            }
        });

    }


    /**
     * Returns until both flags are true. If the list or adapter is still null, dataLoaded stays
     * false, so a later call tries again.
     */
    private void refreshIfReady() {
        if (!viewCreated || !visibleToUser) {
            return;
        }
        if (!dataLoaded) {
            if (mRecyclerView != null) {

                mRecyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    // The clear before the refresh keeps rows from an earlier load from mixing
                    // with the new first page.
                    adapter.clear();
                    adapter.refresh();
                    dataLoaded = true;
                }
            }
        }
    }

    private void subscribeItemEvents() {
        // Disposing the previous subscription keeps repeated view creation from stacking several
        // handlers for the same event.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(ItemSummary.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ItemSummary>() {

                    @Override
                    public void onNext(ItemSummary summary) {
                        // Only the visible page reacts, so hidden instances ignore shared events.
                        if (!visibleToUser) {
                            return;
                        }
                        // Position 13 refreshes the list and scrolls to the top. Position 14
                        // removes the row whose code matches.
                        if (summary.getPosition() == 13) {
                            scrollToTop();
                        } else if (summary.getPosition() == 14) {
                            // a comment was removed: drop it from the list
                            if (adapter == null) {
                                return;
                            }
                            int index = indexOfComment(summary.getCode());
                            // A negative index means the code was empty, the adapter is missing,
                            // or no row matched, so nothing is removed.
                            if (index < 0) {
                                return;
                            }
                            adapter.getData().remove(index);
                            adapter.notifyItemRemoved(index);
                            // Rebinds the rows after the removed one so that their stored
                            // positions shift down.
                            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                            // Shows the empty view when the layout manager reports exactly one
                            // item after the removal.
                            if (mRecyclerView.getLayoutManager().getItemCount() - 1 == 0) {
                                adapter.showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so the next subscribe call and onDestroyView can dispose this
                        // subscription.
                        eventDisposable = d;
                    }
                });
    }

    private void subscribeLoginEvents() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {


                    @Override
                    public void onNext(String str) {
                        // Only the exact "login_success" text, while visible, reloads the avatar
                        // from UserCache.
                        if (TextUtils.equals("login_success", str) && visibleToUser) {

                            UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(UserCache.getAccountAvatar()), study_circle_item_avatar);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    /**
     * The button is made clickable again before the empty check, so it is usable again even when
     * nothing is sent. Empty text is never submitted, and the outcome arrives through
     * submitResult.
     */
    private void submitComment(String comment, TextView commentButton) {
        commentButton.setClickable(true);
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        getViewModel().submitComment(comment, courseId);
    }

    private void initCommentDialog() {
        commentDialog = new BottomCommentDialog(getActivity());
        // Makes the dialog full width and wrap-content height at the bottom, with no decor
        // padding.
        Window dialogWindow = commentDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置在底部
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event cancels. Returning false leaves the key to normal
                // dialog handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    commentDialog.cancel();
                }
                return false;
            }
        });

        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog can be dismissed after the fragment has left its activity, so the
                // method bails out when there is none.
                if (getActivity() == null) {
                    return;
                }
                final InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the soft keyboard using the activity's decor view token, since the
                    // input lived in the dialog.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        commentDialog.setCommitListener(new BottomCommentDialog.OnCommitListener() {
            @Override
            public void onCommit(String comment, TextView commentButton) {
                submitComment(comment, commentButton);
            }
        });
    }

    @Override
    public CourseDiscussViewModel createViewModel() {
        // The view model is scoped to this fragment, not shared with the activity.
        return new ViewModelProvider(this).get(CourseDiscussViewModel.class);
    }

    /**
     * Used when the system re-creates the fragment. courseId is then restored from the arguments.
     */
    public CourseDiscussFragment() {

    }

    public CourseDiscussFragment(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Each step is skipped on its own if its object is null, so this is safe to call before the
     * view exists.
     */
    public void scrollToTop() {
        if (adapter != null) {
            adapter.refresh();
        }
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        getViewModel().discussData.observe(this, new Observer<LikeState>() {
            @Override
            public void onChanged(LikeState likeState) {
                if (adapter != null) {
                    // A null state is ignored. Otherwise the row at likeState.position gets the
                    // returned likeId and like set to true.
                    if (likeState == null) {
                        return;
                    }
                    adapter.getItem(likeState.position).likeId = likeState.likeId;
                    adapter.getItem(likeState.position).like = true;

                }
            }
        });
        getViewModel().deletedPosition.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                if (position == null) {
                    return;
                }
                if (adapter != null) {
                    // Clears likeId and sets like to false on the row at the posted position.
                    adapter.getItem(position).likeId = null;
                    adapter.getItem(position).like = false;

                }
            }
        });
        getViewModel().submitResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Only a true result closes the dialog and shows the success toast. A false result
                // leaves the dialog open with its text.
                if (bool) {
                    commentDialog.dismiss();
                    ToastUtils.show(getActivity(), R.string.study_circle_comment_send_success);
                }
            }
        });
    }

    @OnClick(R.id.course_top)
    void onClickSend() {
        if (getActivity() == null) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        if (commentDialog != null) {
            commentDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recycler_while, container, false);
        unbinder = ButterKnife.bind(this, layout);
        // Called right away so that an offline start already shows the error view.
        updateErrorView();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        dataLoaded = false;
        if (courseId == null && getArguments() != null) {
            courseId = getArguments().getString("course_id");
        }
        top.setVisibility(View.VISIBLE);
        initAdapter();
        refreshIfReady();
        subscribeItemEvents();
        subscribeLoginEvents();
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(UserCache.getAccountAvatar()), study_circle_item_avatar);
        initCommentDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        refreshIfReady();
        updateErrorView();
    }

    /**
     * The error view is shown only when the network is unavailable and the list is empty, meaning
     * no adapter or no data. In every other case it is hidden and clickable.
     */
    private void updateErrorView() {
        if (null == error_view) {
            return;
        }
        if (null != getActivity() && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (null == adapter || adapter.getData().size() <= 0) {
                error_view.setVisibility(View.VISIBLE);
                error_view.setClickable(false);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                layoutParams.topToTop = R.dimen.dp_20;
                image.setLayoutParams(layoutParams);
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        } else {
            error_view.setClickable(true);
            error_view.setVisibility(View.GONE);
        }
    }

}
