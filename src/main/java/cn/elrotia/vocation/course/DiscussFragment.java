/*
 * Hosts a chapter's comment list, loaded lazily once the view exists and the page is visible to
 * the user. onViewCreated builds a CommentAdapter, tries refreshIfReady and subscribes to
 * ItemSummary events on the app event bus; setUserVisibleHint supplies the visibility half of that
 * check. The dataLoaded flag, set by CommentsLoadConsumer and cleared by resetList, keeps it from
 * reloading. Bus events either refresh the list or remove one comment by id and lower
 * messageCount, which is pushed to a CourseChapterNewActivity host. Like and unlike calls come
 * from LikeClickListener, and a login-gated error view covers the list when nothing is shown.
 */
package cn.elrotia.vocation.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.course.model.ItemSummary;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.course.widget.StudyCircleReportPopup;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DiscussFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    /**
     * Created anew in each onViewCreated; the adapter and its listeners reach back into this
     * fragment through package-private fields.
     */
    BaseListAdapter2<CourseComment> commentAdapter;
    /**
     * Event bus subscription, captured in onSubscribe and disposed on view teardown or
     * resubscription.
     */
    private Disposable disposable;
    /**
     * Total comments for the chapter, taken from the first loaded comment and decremented on each
     * delete event.
     */
    int messageCount;
    private String sectionId;
    /**
     * Chapter whose comments are loaded; also passed to the report popup and to the host's
     * setMessageNum.
     */
    String chapterId;
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Set when a page has been received; while true, refreshIfReady does not clear and reload.
     */
    boolean dataLoaded;
    /**
     * Most recent popup opened from a row's more icon.
     */
    StudyCircleReportPopup commentPopup;
    private boolean topBarHidden;

    @BindView(R.id.course_top)
    ConstraintLayout top;
    @BindView(R.id.study_circle_item_avatar)
    ImageView study_circle_item_avatar;
    @BindView(R.id.error_view)
    View error_view;

    @BindView(R.id.image)
    ImageView image;

    public DiscussFragment() {
    }

    public DiscussFragment(String sectionId, String chapterId) {
        this.sectionId = sectionId;
        this.chapterId = chapterId;
    }

    /**
     * Returns the adapter index of the comment whose id equals strId. It returns -1 when strId is
     * null or empty, the adapter or list is missing or empty, nothing matches, or the comparison
     * throws (for example on a comment with a null id).
     */
    private int findPositionById(String strId) {
        try {
            //我的讨论删除某一项数据后
            //根据id匹配我的讨论所有数据，然后得出我要删除的下标
            if (null != strId && strId.length() > 0 && null != commentAdapter) {
                List<CourseComment> systemNoticeListEntityList = commentAdapter.getData();
                if (null != systemNoticeListEntityList && systemNoticeListEntityList.size() > 0) {
                    for (int i = 0; i < systemNoticeListEntityList.size(); i++)
                        if (systemNoticeListEntityList.get(i).id.equals(strId)) {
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
     * Runs on every view creation, replacing any earlier adapter; the page size of 10 is the same
     * threshold CommentAdapter uses for its no-more footer.
     */
    private void initAdapter() {
        commentAdapter= new CommentAdapter(this, R.layout.adapter_item_study_circle_comment_sea);
        commentAdapter.bindRecyclerView(mRecyclerView, true);
        //设置分页大小
        commentAdapter.setPageSize(10);
        commentAdapter.setLoadMoreEnabled(true);
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint, so whichever arrives second starts
     * the first load; a hint of true before the view exists does nothing until onViewCreated
     * repeats the check.
     */
    private void refreshIfReady() {
        if (viewCreated && userVisible) {
            if (!dataLoaded) {
                mRecyclerView.setVisibility(View.VISIBLE);
                if (null !=commentAdapter) {
                    //首次加载的时候之前可能已经加载过了
                    commentAdapter.clear();
                    commentAdapter.refresh();
                }
            }
        }
    }

    private void observeCommentEvents() {

        // Drops an earlier subscription so a re-created view does not receive each event twice.
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance()
                .toObservable(ItemSummary.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ItemSummary>() {
                    @Override
                    public void onNext(ItemSummary itemSummary) {
                        //3：刷新列表，4：删除一条评论
                        if(3 == itemSummary.getPosition()) {
                            scrollToTopAndRefresh();
                        }else if(4 == itemSummary.getPosition()) {
                            if (itemSummary != null && commentAdapter != null) {
                                // getCode carries the deleted comment's id. An id that does not
                                // match resolves to -1 and is ignored.
                                int position = findPositionById(itemSummary.getCode());
                                if (position < 0) {
                                    return;
                                }
                                // The data list is edited in place and the adapter told of the
                                // removal; the following range change makes the remaining rows
                                // rebind, so listeners that captured old positions get the shifted
                                // ones.
                                commentAdapter.getData().remove(position);
                                commentAdapter.notifyItemRemoved(position);
                                //当移除数据为最后一项时，不会造成下一项上位的数据变化，无需添加下一项上位
                                commentAdapter.notifyItemRangeChanged(position, commentAdapter.getItemCount());
                                // Decrements the count kept from the last load; with a total of 5,
                                // deleting one reports 4 to the host.
                                messageCount--;
                                if (getActivity() instanceof CourseChapterNewActivity) {
                                    ((CourseChapterNewActivity) getActivity()).setMessageNum(chapterId, messageCount);
                                }
                                // When the layout manager reports exactly one row left after the
                                // removal, the empty view is shown.
                                if (mRecyclerView.getLayoutManager().getItemCount()-1 == 0) {
                                    commentAdapter.showEmptyView();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        super.onSubscribe(subscription);
                        // Kept so the next observeCommentEvents call or onDestroyView can dispose
                        // it.
                        disposable = subscription;
                    }
                });
    }

    /**
     * 点赞
     */
    final void commentHand(String itemId, int position) {
        // Posts a like for the comment id with resource type 2 and module type 8.
        // LikeClickListener has already updated the row, and on success the returned string is
        // stored as likeId, which cancelLike later needs. The item is looked up by position when
        // the reply arrives.
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = itemId;
        resourceRef.resourceType = 2;
        resourceRef.moduleType = 8;
        CourseRepository.getInstance().sendComment(resourceRef)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        if (null != commentAdapter) {
                            commentAdapter.getItem(position).likeId = result;
                            commentAdapter.getItem(position).like = true;
                        }
                    }
                });
    }

    /**
     * 取消点赞
     */
    final void cancelLike(String itemId, int position) {
        // Unlikes by the stored likeId; on success it clears likeId and the like flag for the item
        // now at that position.
        CourseRepository.getInstance().cancelLike(itemId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if (null != commentAdapter) {
                            commentAdapter.getItem(position).likeId = null;
                            commentAdapter.getItem(position).like = false;
                        }
                    }
                });
    }

    public static DiscussFragment newInstance(String sectionId, String chapterId) {
        return new DiscussFragment(sectionId, chapterId);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setTopBarHidden(boolean topBarHidden) {
        // Stores the flag and, where the views are bound, hides or shows the top bar and sets the
        // list's bottom margin to dp_51 when hidden or dp_2 when shown; the null checks let this
        // run before binding or after unbind.
        this.topBarHidden = topBarHidden;
        if (this.top != null) {
            this.top.setVisibility(topBarHidden ? View.GONE : View.VISIBLE);
        }
        if (this.mRecyclerView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)mRecyclerView.getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(topBarHidden ? R.dimen.dp_51 : R.dimen.dp_2);
            mRecyclerView.setLayoutParams(lp);
        }
    }

    public void scrollToTopAndRefresh() {

        // Reloads from the first page and scrolls to the top; bus event 3 calls this.
        if (commentAdapter != null) {
            commentAdapter.refresh();
        }

        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void resetList(boolean v) {
        // Hides the list only when v is true, but always clears dataLoaded so the next
        // refreshIfReady reloads.
        if (this.mRecyclerView != null && v) {
            this.mRecyclerView.setVisibility(View.GONE);
        }
        this.dataLoaded = false;
    }
    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @OnClick(R.id.course_top)
    void onClickSend() {
        // Stops here when not logged in or offline; the send dialog exists only on a
        // CourseChapterNewActivity host.
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }

        if (getActivity() instanceof  CourseChapterNewActivity) {
            ((CourseChapterNewActivity)getActivity()).showSendEditDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_while, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without login or network, the error view covers the list unless the adapter already
        // holds comments; setUserVisibleHint repeats the same check.
        if (null != error_view) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (null != commentAdapter && commentAdapter.getData().size()>0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams rl=(ConstraintLayout.LayoutParams)image.getLayoutParams();
                    rl.topToTop=R.dimen.dp_20;
                    image.setLayoutParams(rl);
                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so refreshIfReady does not touch the list after its bindings are released.
        viewCreated = false;
        if (null != unbinder) {
            unbinder.unbind();
        }

        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set and the adapter built before refreshIfReady, which needs both; the
        // bus subscription follows.
        viewCreated = true;
        initAdapter();
        refreshIfReady();
        observeCommentEvents();

        // Loads the signed-in user's avatar, or a default, into the top bar's avatar view;
        // String.valueOf turns a null avatar into the text null.
        UserViewHelper
                .getInstance()
                .loadAvatarOrDefault(
                        BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(UserCache.getAccountAvatar()),
                        study_circle_item_avatar);
    }

    @Override
    public void setUserVisibleHint(boolean v) {
        super.setUserVisibleHint(v);

        // May arrive before onCreateView, so the list work is guarded by viewCreated and the error
        // view by its null check.
        userVisible = v;
        refreshIfReady();
        if (null != error_view) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (null != commentAdapter && commentAdapter.getData().size()>0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams rl=(ConstraintLayout.LayoutParams)image.getLayoutParams();
                    rl.topToTop=R.dimen.dp_20;
                    image.setLayoutParams(rl);
                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
    }
}
