/*
 * Shows one question-and-answer topic. A collapsing header holds the topic's image, name,
 * shortened announcement and a row of expert avatars, and a paged list of questions with their
 * teachers' answers sits below it. onCreate reads the topic id from the intent, then starts three
 * separate loads: topic detail, which then triggers the expert list; the user's role flags; and
 * the first page of comments. It also subscribes to event-bus messages. Most Rx requests keep
 * their Disposable in a field, so a repeat request disposes the earlier one and onDestroy disposes
 * the stored ones. Bus messages can reload the list from the top, rerun the whole setup after
 * login, or reload a single answer row by its id.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.masterMatrix.model.CountHolder;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.masterMatrix.model.RoleFlags;
import cn.elrotia.vocation.masterMatrix.model.TextHolder;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan2;
import cn.elrotia.vocation.masterMatrix.widget.NoticeExpandableTextView;
import cn.elrotia.vocation.masterMatrix.widget.StudyCircleSaveDialog;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs with its own title bar, since hasToolbar returns false; the bound toolbar only gets layout
 * parameters and background colours from this class.
 */
public class QuestionAnsweringDetailActivity extends NavBaseActivity {
    @BindView(R.id.pay_appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.content_rl)
    RecyclerView contentRecyclerView;
    @BindView(R.id.add_img)
    ImageView addImg;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_lin)
    View titleLin;
    @BindView(R.id.title_layout)
    ConstraintLayout titleLayout;
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.header_bg_layout)
    ConstraintLayout headerBgLayout;

    @BindView(R.id.lable_name_tv)
    TextView lableNameTv;
    @BindView(R.id.lable_content_tv)
    NoticeExpandableTextView lableContentTv;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.head_recycler)
    RecyclerView headRecycler;

    /**
     * Intent extra key, written by startActivity and read in onCreate and in the login-success
     * handler.
     */
    private static final String EXTRA_TOPIC_ID = "topicId";
    /**
     * Starts empty and is replaced from the intent. Every repository call for the topic reads this
     * field, so it must be set before loadTopicInfo and setupCommentList run.
     */
    private String topicId = "";
    /**
     * Title shown in the toolbar only while the app bar is collapsed; in every other state the
     * title text is cleared.
     */
    private String defaultTitle = "\u8bfe\u7a0b\u7b54\u7591\u4e13\u533a";
    /**
     * Held so loadTopicInfo can drop an earlier topic request before starting a new one, and so
     * onDestroy can stop it.
     */
    private Disposable detailDisposable;
    /**
     * Holds the single-row reload from refreshComment, so a newer reload replaces an older one
     * still in flight.
     */
    private Disposable answerDisposable;
    /**
     * Set from the latest topic detail response and read only inside that response's handler.
     */
    private TopicInfo topicInfo;
    /**
     * Holds the expert-list request so loadHeadImages and onDestroy can dispose it.
     */
    private Disposable headDisposable;
    /**
     * Created on the first expert-list response; later responses only swap its data.
     */
    private BaseListAdapter2<IndustryDetail.TeacherInfo> headAdapter;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Full expert list from the latest response, never cut down to four. It is cleared at each
     * response before refilling, and more_bull passes it on.
     */
    private List<IndustryDetail.TeacherInfo> teacherList = new ArrayList<>();
    /**
     * Subscription to CountHolder events, which scroll the list to the top and reload it.
     */
    private Disposable scrollToTopDisposable;
    /**
     * Subscription to String events, acted on only for the login-success name.
     */
    private Disposable loginDisposable;
    /**
     * Subscription to TextHolder events, whose value is used as a comment id.
     */
    private Disposable eventDisposable;
    private boolean hasLoadedOnce;
    // 回答列表相关
    private BaseListAdapter2 commentAdapter;
    private boolean isLoading;
    /**
     * Null until fetchUserProfile answers; addClick does nothing while it is null.
     */
    private RoleFlags roleFlags;
    /**
     * 更新对应position 的评论信息
     */
    private void refreshComment(String commentId, int position) {
        // Disposing first means only the latest single-row reload can write into the list.
        if (answerDisposable != null) {
            answerDisposable.dispose();
        }
        // Fetches one answer by its id, then swaps it into the adapter's data at the given
        // position.
        MasterMatrixRepository.getInstance().fetchIndustryDetail(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TopicCommentDetail>() {
                    @Override
                    public void onNext(TopicCommentDetail topicCommentDetail) {
                        // replaceAll swaps every element equal to the item now at position,
                        // editing the list in place without a notify. The screen changes only
                        // through the branches below.
                        Collections.replaceAll(commentAdapter.getData(), commentAdapter.getItem(position), topicCommentDetail);
                        RecyclerView recyclerView = contentRecyclerView;
                        // If the bound list view is gone, only the data is updated.
                        if (recyclerView == null) {
                            return;
                        }
                        final ListViewHolder holder =
                                (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        // A null holder means the row is off screen; notifyItemChanged makes
                        // onBindItem redraw it when it scrolls back in.
                        if (holder == null) {
                            commentAdapter.notifyItemChanged(position);
                        } else {
                            // A visible row has only its answer block rewritten in place; the
                            // title, avatar and name set by onBindItem are left as they are.
                            TextView contentTv = holder.getView(R.id.content_tv);
                            if (topicCommentDetail.comment != null && topicCommentDetail.comment.length() > 0) {
                                holder.setVisible(R.id.comment_cl, true);
                                SpannableString spStartTime = new SpannableString("\u5360\u4f4d " + topicCommentDetail.comment);
                                CenteredImageSpan2 imageSpan = new CenteredImageSpan2(contentTv.getContext(), R.mipmap.da, 1);

                                // The image span covers indices 0 to 2, the two leading characters
                                // of the prefix, and the space after them stays visible. The same
                                // layout is built in onBindItem, so both places must change
                                // together.
                                spStartTime.setSpan(
                                        imageSpan,
                                        0, 2,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                contentTv.setText(spStartTime);
                                holder.setText(R.id.bottom_tv, topicCommentDetail.teacherName + "\u8001\u5e08 \u00b7 \u56de\u7b54\u4e86\u8be5\u95ee\u9898");
                            } else {
                                holder.setVisible(R.id.comment_cl, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error is printed to standard output after the common subscriber
                        // handling.
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next refreshComment call or onDestroy can dispose it.
                        answerDisposable = d;
                    }
                });
    }

    /**
     * Fetches the current user's flags for this topic and stores them for addClick. The Disposable
     * is not kept in a field, and a failed request leaves roleFlags unchanged.
     */
    private void loadRoleFlags(String topicId1) {
        MasterMatrixRepository.getInstance().fetchUserProfile(topicId1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<RoleFlags>() {
                    @Override
                    public void onNext(RoleFlags roleFlags1) {
                        roleFlags = roleFlags1;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Pull-to-refresh reloads both the comment list and the topic header through refreshAll.
     */
    private void setupRefresh() {
        mRefreshLayout.setOnRefreshListener(() -> {

            refreshAll();
        });
    }

    /**
     * Builds a new comment adapter on each call, binds it to contentRecyclerView with a page size
     * of ten, and loads page one. Called from onCreate and again after a login event.
     */
    private void setupCommentList() {

        commentAdapter = new BaseListAdapter2<TopicCommentDetail>(R.layout.adapter_item_answering_question) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                ImageView stateImg = holder.getView(R.id.study_circle_empty_image);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) stateImg.getLayoutParams();
                // Pushes the empty-state image down by the dp_40 dimension and swaps in this
                // screen's own picture and message.
                lp.topMargin = (int) QuestionAnsweringDetailActivity.this.getResources().getDimension(R.dimen.dp_40);
                stateImg.setLayoutParams(lp);
                stateImg.setImageDrawable(QuestionAnsweringDetailActivity.this.getResources().getDrawable(R.mipmap.message_no_img));
                TextView emptyTV = holder.getView(R.id.study_circle_empty_tv);
                emptyTV.setText(getString(R.string.study_circle_empty_comment_detail));
            }

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                TextView retryTv = (TextView) holder.getView(R.id.load_retry);
                retryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry button reloads from the first page through refresh.
                        isLoading = true;
                        commentAdapter.refresh();
                    }
                });
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // With a page size of 10, fewer than 10 loaded items means the first page was not
                // full, so the spinner and text are hidden. For example, 7 answers hide both and
                // 10 show both.
                if (commentAdapter.getData().size() < 10) {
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
                // The no-more text appears only once at least 20 items, two full pages, are
                // loaded. With 15 items the footer text is blanked and hidden.
                if (commentAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<TopicCommentDetail> holder, int position) {
                // top_view is shown only on the first row and hidden on all others, so recycled
                // holders do not keep it.
                if (position == 0) {
                    holder.setVisible(R.id.top_view, true);
                } else {
                    holder.setVisible(R.id.top_view, false);
                }
                TextView contentTv1;
                holder.setVisible(R.id.flag, getItem(position).essence);
                // Essence rows show the flag view and pad the title with leading spaces; other
                // rows use contentShort as it is.
                if (getItem(position).essence) {
                    holder.setText(R.id.title_tv, "         " + getItem(position).contentShort);
                } else {
                    holder.setText(R.id.title_tv, getItem(position).contentShort);
                }
                // The avatar is loaded with the application context, and tapping it is bound to
                // this row's uid.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        getItem(position).avatar, (ImageView) holder.getView(R.id.head_iv));
                UserViewHelper.getInstance().bindAvatarClick(QuestionAnsweringDetailActivity.this, getItem(position).uid, (ImageView) holder.getView(R.id.head_iv));
                holder.setText(R.id.name_tv, getItem(position).createUserName);
                contentTv1 = holder.getView(R.id.content_tv);
                // The answer block is shown only for non-empty answer text. Otherwise comment_cl
                // is hidden, so a recycled row never keeps an earlier answer.
                if (getItem(position).comment != null && getItem(position).comment.length() > 0) {
                    holder.setVisible(R.id.comment_cl, true);

                    // Same prefix-and-image-span layout as in refreshComment; the span covers
                    // indices 0 to 2.
                    SpannableString spStartTime = new SpannableString("\u5360\u4f4d " + getItem(position).comment);
                    CenteredImageSpan2 imageSpan = new CenteredImageSpan2(contentTv1.getContext(),
                            R.mipmap.da, 1);

                    spStartTime.setSpan(
                            imageSpan,
                            0, 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentTv1.setText(spStartTime);
                    holder.setText(R.id.bottom_tv, getItem(position).teacherName + "\u8001\u5e08 \u00b7 \u56de\u7b54\u4e86\u8be5\u95ee\u9898");

                } else {
                    holder.setVisible(R.id.comment_cl, false);
                }

            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            // Page numbers below one are raised to one, so page 0 and page 1 both request the
            // first page. The repository takes the page size before the page number.
            @Override
            public Observable<List<TopicCommentDetail>> loadPage(int page, int pageSize) {
                if (page < 1) {
                    page = 1;
                }
                return MasterMatrixRepository.getInstance().fetchPagedComments(pageSize, page,
                        topicId).doOnNext(new Consumer<List<TopicCommentDetail>>() {
                    @Override
                    public void accept(List<TopicCommentDetail> topicCommentDetails) throws Exception {
                        isLoading = false;
                        hasLoadedOnce = true;
                    }
                });
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public int getLoadingLayoutId(boolean showAvi) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getEmptyLayoutId(boolean showAvi) {
                return R.layout.layout_master_matrix_empty;
            }
        };
        // The thresholds of 10 in onBindLoadMoreView and 20 in onBindFooter assume this page size
        // of 10.
        commentAdapter.setPageSize(10);
        commentAdapter.bindRecyclerView(contentRecyclerView, true);
        commentAdapter.setLoadMoreEnabled(true);
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Item taps open the answer detail with the tapped item only when the network is
                // available; otherwise a toast is shown.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    DoubtForumDetailsActivity.start(QuestionAnsweringDetailActivity.this, (TopicCommentDetail) commentAdapter.getItem(position));

                } else {
                    ToastUtils.show(QuestionAnsweringDetailActivity.this, getString(R.string.api_error_network_not_available));
                }

            }
        });
        // Starts the first page load as soon as the adapter is bound.
        commentAdapter.refresh();
    }

    /**
     * Turns the refresh spinner off right away instead of when either reload finishes.
     */
    private void refreshAll() {
        commentAdapter.refresh();
        loadTopicInfo();
        mRefreshLayout.setRefreshing(false);
    }

    private void loadTopicInfo() {
        // Disposing first keeps an older topic response from overwriting a newer one.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        MasterMatrixRepository.getInstance().fetchTopicDetail(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TopicInfo>() {
                    @Override
                    public void onNext(TopicInfo topicInfo1) {
                        topicInfo = topicInfo1;
                        // Image loading is skipped once the activity is finishing, but the text
                        // views below are still set.
                        if (!isFinishing()) {
                            // Without a detail image, an empty address is passed with the same
                            // default_big placeholder and zero corner dimension.
                            if (topicInfo.detailImage != null && topicInfo.detailImage.length() > 0) {

                                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(QuestionAnsweringDetailActivity.this, imageView, topicInfo.detailImage,
                                        R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                            } else {
                                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(QuestionAnsweringDetailActivity.this, imageView, "",
                                        R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                            }
                        }
                        // A null name is shown as an empty string.
                        lableNameTv.setText(topicInfo.name == null ? "" : topicInfo.name);
                        // Carriage returns, line feeds and spaces are removed from the
                        // announcement, then a run of leading spaces is prepended.
                        lableContentTv.setText("           " + topicInfo.announcementShort.replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", ""));
                        lableContentTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                    // Tapping the announcement opens the web view for this topicId
                                    // with the argument 2, but only when the network is available.
                                    WebviewActivity.start(QuestionAnsweringDetailActivity.this, topicId, 2);
                                } else {
                                    ToastUtils.show(QuestionAnsweringDetailActivity.this, getString(R.string.api_error_network_not_available));
                                }
                            }
                        });

                        // Expert avatars load only after topic detail succeeds, so a failed detail
                        // request leaves the avatar row as it was.
                        loadHeadImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        detailDisposable = d;
                    }
                });
    }

    /**
     * Does not scroll. It finds the first loaded row whose id equals commentId and reloads that
     * row through refreshComment. Empty ids, no adapter or an empty list return at once, and any
     * exception in the search is caught and printed.
     */
    private void scrollToComment(String commentId) {
        try {
            if (commentId == null || commentId.length() <= 0) {
                return;
            }
            BaseListAdapter2<TopicCommentDetail> adapter = commentAdapter;
            if (adapter == null) {
                return;
            }
            List<TopicCommentDetail> dataList = adapter.getData();
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            for (int i = 0; i < dataList.size(); i++) {
                TopicCommentDetail topicCommentItem = dataList.get(i);
                if (topicCommentItem.id.equals(commentId)) {
                    refreshComment(commentId, i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImages() {
        // Disposing first keeps an older expert list from replacing a newer one.
        if (headDisposable != null) {
            headDisposable.dispose();
        }
        MasterMatrixRepository.getInstance().fetchExpertList(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<IndustryDetail.TeacherInfo>>() {

                    @Override
                    public void onNext(List<IndustryDetail.TeacherInfo> teachers) {
                        // Cleared before refilling, so an empty or null response leaves
                        // teacherList empty.
                        teacherList.clear();
                        if (teachers != null && teachers.size() > 0) {

                            // On each response item, copies uid, introduction and realName into
                            // teacherUid, teacherTitle and nickName. The response objects are
                            // changed in place before they are stored or shown.
                            for (IndustryDetail.TeacherInfo teacherItem : teachers) {
                                teacherItem.teacherUid = teacherItem.uid;
                                teacherItem.teacherTitle = teacherItem.introduction;
                                teacherItem.nickName = teacherItem.realName;
                            }
                            teacherList.addAll(teachers);
                            // The more row appears only with at least one expert; INVISIBLE keeps
                            // its space in the layout.
                            moreLl.setVisibility(View.VISIBLE);
                        } else {
                            moreLl.setVisibility(View.INVISIBLE);
                        }

                        new ArrayList<IndustryDetail.TeacherInfo>();
                        // Lists of five or more are cut to the first four; lists of up to four are
                        // shown whole. For example, 7 experts show avatars 0 to 3, and 4 experts
                        // show all four.
                        List<IndustryDetail.TeacherInfo> lecturers2 = teachers;
                        if (teachers != null && teachers.size() >= 5) {
                            lecturers2 = teachers.subList(0, 4);
                        }

                        // The first response sets a horizontal layout manager and creates the
                        // adapter; later responses reuse it through setData and
                        // notifyDataSetChanged.
                        if (headAdapter == null) {


                            LinearLayoutManager layoutManager = new LinearLayoutManager(QuestionAnsweringDetailActivity.this);
                            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                            headRecycler.setLayoutManager(layoutManager);

                            headAdapter = new BaseListAdapter2<IndustryDetail.TeacherInfo>(R.layout.item_head_img, lecturers2) {
                                @Override
                                public void onBindItem(ListViewHolder<IndustryDetail.TeacherInfo> holder, int position) {

                                    ImageView headImg = holder.getView(R.id.image);
                                    headImg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                                // The avatar tap passes the full teachers list
                                                // captured when this adapter was created, not only
                                                // the four shown.
                                                if (teachers != null && teachers.size() > 0) {

                                                    OldTimeSpaceBullActivity.startActivity(headRecycler.getContext(), teachers, 2);
                                                }
                                            } else {
                                                ToastUtils.show(QuestionAnsweringDetailActivity.this, getString(R.string.api_error_network_not_available));
                                            }
                                        }
                                    });

                                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                                            getItem(position).avatar, headImg);
                                    UserViewHelper.getInstance().bindAvatarClick(QuestionAnsweringDetailActivity.this, getItem(position).uid, headImg);
                                }
                            };
                            headRecycler.setAdapter(headAdapter);
                        } else {
                            headAdapter.setData(lecturers2);
                            headAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        headDisposable = d;
                    }
                });
    }

    private void subscribeEvents() {
        // Each of the three bus subscriptions disposes its previous one first, so calling this
        // method again does not stack listeners.
        if (scrollToTopDisposable != null) {
            scrollToTopDisposable.dispose();
        }
        EventBus.getInstance().toObservable(CountHolder.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CountHolder>() {
                    @Override
                    public void onNext(CountHolder countHolder) {
                        // Only a CountHolder with count 1 acts: it scrolls the list to the top and
                        // reloads the first page. Other counts are ignored, as is the case where
                        // the adapter is not yet built.
                        if (countHolder != null && 1 == countHolder.getCount() && commentAdapter != null) {
                            contentRecyclerView.smoothScrollToPosition(0);
                            commentAdapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        scrollToTopDisposable = d;
                    }
                });

        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String eventName) {
                        // Acts only on "login_success", only while the activity is alive, and only
                        // once a non-empty account token is cached.
                        if (!eventName.equals("login_success") || isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (TextUtils.isEmpty(UserCache.getAccountToken())) {
                            return;
                        }
                        // Re-reads the topic id and repeats onCreate's setup; setupCommentList
                        // builds and binds a fresh adapter.
                        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
                        setupRefresh();
                        loadTopicInfo();
                        loadRoleFlags(topicId);
                        setupCommentList();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(TextHolder.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TextHolder>() {
                    @Override
                    public void onNext(TextHolder eventName) {
                        // The event value is treated as a comment id and reloads just that row.
                        scrollToComment(eventName.getValue());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        eventDisposable = d;
                    }
                });

    }

    /**
     * Puts the topic id under EXTRA_TOPIC_ID, the key onCreate reads back.
     */
    public static void startActivity(Context context, String topicId) {
        Intent intent = new Intent(context, QuestionAnsweringDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @OnClick(R.id.add_img)
    void addClick() {
        // When ensureLoggedIn returns false, nothing more happens here.
        if (LoginUtils.ensureLoggedIn(this)) {
            if (roleFlags == null) {
                return;
            }
            // Users flagged asTeacher or asComment open the create-question screen for this topic;
            // everyone else gets the save dialog.
            if (roleFlags.asTeacher || roleFlags.asComment) {
                MasterMatrixCreateDoubtActivity.start(this, topicId);
            } else {
                StudyCircleSaveDialog.newInstance(this).show(getSupportFragmentManager(), "");
            }
        }

    }

    @OnClick(R.id.back_img)
    void back() {
        finish();
    }

    @OnClick(R.id.more_bull)
    void more_bull() {
        if (LoginUtils.ensureLoggedIn(this)) {
            // Requires login and at least one loaded expert, then passes the full uncut list.
            if (teacherList == null || teacherList.size() <= 0) {
                return;
            }
            OldTimeSpaceBullActivity.startActivity(this, teacherList, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, false);

        // Read before any load below, since each load uses topicId.
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);

        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerBgLayout.getLayoutParams();

        // Header height is 73% of the screen width, truncated to int. For example, a width of 1080
        // gives 788.4, so 788.
        layoutParams.height = (int) (DensityUtils.getScreenWidth() * 0.73);
        headerBgLayout.setLayoutParams(layoutParams);


        // setupCommentList needs contentRecyclerView and topicId, which are both ready at this
        // point.
        setupRefresh();
        loadTopicInfo();
        loadRoleFlags(topicId);
        setupCommentList();
        // This layout-params object is fetched once and then changed by the app bar listener on
        // each state change.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) contentRecyclerView.getLayoutParams();

        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // The state's name is compared to "COLLAPSED", so expanded and in-between states
                // both take the else branch.
                if (state.name().equals("COLLAPSED")) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    titleTv.setText(defaultTitle);
                    // 收起状态，0
                    lp.topMargin = 0;
                    contentRecyclerView.setLayoutParams(lp);
                    StatusBarUtils.setLightStatusBar(QuestionAnsweringDetailActivity.this, true);
                    backImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    // Away from the collapsed state, the list gets the dp_m_10 top margin, a clear
                    // title, the other back icon and transparent bars.
                    lp.topMargin = (int) QuestionAnsweringDetailActivity.this.getResources().getDimension(R.dimen.dp_m_10);
                    contentRecyclerView.setLayoutParams(lp);
                    titleTv.setText("");
                    backImg.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
                    StatusBarUtils.setLightStatusBar(QuestionAnsweringDetailActivity.this, false);
                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Hides the title line on every app bar state change, whatever the state.
                titleLin.setVisibility(View.INVISIBLE);
            }
        });
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Swipe refresh is enabled only at offset 0, when the app bar is fully expanded;
                // any negative offset from collapsing disables it.
                mRefreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        // Subscribed last, after the comment adapter exists, since the CountHolder handler checks
        // it.
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        // Disposes each stored subscription; the role-flag request is not held in a field and so
        // is not disposed here.
        super.onDestroy();


        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        if (headDisposable != null) {
            headDisposable.dispose();
        }

        if (scrollToTopDisposable != null) {
            scrollToTopDisposable.dispose();
        }

        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (answerDisposable != null) {
            answerDisposable.dispose();
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_question_answering_details;
    }

    @Override
    protected boolean hasToolbar() {
        // False, so the screen's own title layout and bound toolbar are used.
        return false;
    }


}
