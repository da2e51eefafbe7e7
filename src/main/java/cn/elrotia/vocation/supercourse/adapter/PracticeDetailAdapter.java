/*
 * Renders a project's practice detail screen as a RecyclerView list with two fixed headers
 * followed by sections, each an IndustryHomeBean whose type picks the row layout and a nested
 * list. Header 0 shows the project's progress from a TaskProgressInfo and its current step. The
 * step's actionType decides between a video card and a commit button that opens a creation,
 * selection or invite flow. Header 1 shows a make-team entry that calls back to the host. Each
 * section bind builds a new inner adapter and wires item clicks, most of which check login before
 * opening a detail screen. The master-matrix adapter and its RecyclerView are kept in fields so
 * the public update methods can patch counts or remove an entry in place.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.masterMatrix.ForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.WebviewActivity;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.IndustryExperienceDetailActivity;
import cn.elrotia.vocation.practice.PracticeCreateActivity;
import cn.elrotia.vocation.practice.PracticePlanActivity;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.practice.SelectIndustryActivity;
import cn.elrotia.vocation.practice.TemplateDetailActivity;
import cn.elrotia.vocation.practice.adapter.EnterpriseAdapter;
import cn.elrotia.vocation.practice.adapter.HotAdapter;
import cn.elrotia.vocation.practice.adapter.IndustryExperienceAdapter;
import cn.elrotia.vocation.practice.adapter.MasterMatrixAdapter;
import cn.elrotia.vocation.practice.adapter.NewsAdapter;
import cn.elrotia.vocation.practice.adapter.PracticeSubjectDetailAdapter;
import cn.elrotia.vocation.practice.adapter.RecruitmentAdapter;
import cn.elrotia.vocation.practice.bean.CourseLessonBean;
import cn.elrotia.vocation.practice.bean.IndustryExperienceBean;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.seastars.GridSpacingDecoration;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.supercourse.SuperCourseAchievementListActivity;
import cn.elrotia.vocation.supercourse.SuperCourseDetailsActivity;
import cn.elrotia.vocation.supercourse.SuperCourseLearningPathActivity;
import cn.elrotia.vocation.supercourse.SuperCourseListActivity;
import cn.elrotia.vocation.supercourse.SuperCourseMemberListActivity;
import cn.elrotia.vocation.supercourse.callback.ActionCallback;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.webview.CustomWebActivity;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import java.util.Random;

/**
 * Outer adapter whose own data is the list of sections; the first two positions are headers (see
 * getHeaderCount), and each section's bean carries the inner list that its row renders.
 */
public class PracticeDetailAdapter extends BaseListAdapter2<IndustryHomeBean> {
    /**
     * Used for resources, strings and starting screens. Some paths cast it to Activity or
     * FragmentActivity (permission request, dialog, recruitment clicks), so it must be an activity
     * hosting this list.
     */
    private Context context;
    /**
     * May be null or replaced through setProjectInfo. Header 0 skips all binding while it is null,
     * and the step views are hidden while its procedureExcuteData is null.
     */
    private TaskProgressInfo projectInfo;
    /**
     * Section type codes match IndustryHomeBean.type. getItemViewType passes any type from 1 to 10
     * straight through, so these values double as RecyclerView view types.
     */
    private static final int TYPE_HIDDEN = 1;
    private static final int TYPE_SUBJECT_DETAIL = 2;
    private static final int TYPE_NEWS = 3;
    private static final int TYPE_INDUSTRY = 4;
    private static final int TYPE_ENTERPRISE = 5;
    private static final int TYPE_RECRUITMENT = 6;
    private static final int TYPE_INDUSTRY_EXPERIENCE = 7;
    private static final int TYPE_HOT = 8;
    private static final int TYPE_MASTER_MATRIX = 9;
    /**
     * Set to the last master-matrix RecyclerView bound, so updateCommentCount and
     * updateApproveState can look up a visible view holder and patch it directly.
     */
    private RecyclerView masterMatrixRecycler;
    /**
     * These four views are captured from header 0 and handed out by getGuideView.
     */
    private View progressView;
    private View allProgressView;
    private View planAllView;
    private View taskView;
    /**
     * Run when the make-team block in header 1 is clicked; a null value makes that click do
     * nothing.
     */
    private ActionCallback makeTeamListener;
    /**
     * Replaced by a new instance each time a master-matrix section is bound. The update and remove
     * methods act only on the latest one, and do nothing while it is null.
     */
    private MasterMatrixAdapter masterMatrixAdapter;
    /**
     * Replaced by a new instance on every news section bind and exposed through getNewsAdapter; it
     * is null until the first news section has been bound.
     */
    private NewsAdapter newsAdapter;

    public PracticeDetailAdapter(Context context, TaskProgressInfo projectInfo) {
        this.context = context;
        this.projectInfo = projectInfo;
    }

    public NewsAdapter getNewsAdapter() {
        return newsAdapter;
    }
    /**
     * Only stores the new value; header rows pick it up the next time they are bound, for example
     * after the host calls a notify method.
     */
    public void setProjectInfo(TaskProgressInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public MasterMatrixAdapter getMasterMatrixAdapter() {
        return masterMatrixAdapter;
    }

    /**
     * The callback is read at click time, so it can be set before or after header 1 is bound.
     */
    public void setMakeTeamListener(ActionCallback runnable) {
        makeTeamListener = runnable;
    }


    @Override
    public int getHeaderLayoutId(int pos) {
        if (pos == 0) {
            return R.layout.super_course_practice_header;
        } else if (pos == 1) {
            return R.layout.super_practice_course_header_2;
        }
        return super.getHeaderLayoutId(pos);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == TYPE_NEWS || viewType == TYPE_SUBJECT_DETAIL || viewType == TYPE_RECRUITMENT || viewType == TYPE_INDUSTRY || viewType == TYPE_ENTERPRISE) {
            return R.layout.practice_type_6;
        } else if (viewType == TYPE_INDUSTRY_EXPERIENCE) {
            return R.layout.practice_type_7;
        } else if (viewType == TYPE_MASTER_MATRIX) {
            return R.layout.practice_type_8;
        } else if (viewType == TYPE_HIDDEN) {
            return R.layout.practice_type_4;
        } else if (viewType == TYPE_HOT) {
            return R.layout.practice_type_5;
        } else if (viewType > 0 && viewType < 11) {
            return R.layout.practice_type_3;
        }
        return super.getItemLayoutId(viewType);
    }

    /**
     * Returns the index of the topic with the given id in the master-matrix list. It also returns
     * 0 when nothing matches, the adapter is null, the id is empty or an exception is thrown, so a
     * caller has to check that the item at 0 really carries the id.
     */
    private int findMasterMatrixPosition(String forumId) {
        try {
            if (masterMatrixAdapter == null) {
                return 0;
            }
            if (forumId == null || forumId.length() <= 0) return 0;

            BaseListAdapter2<QuestionDetail> adapter = masterMatrixAdapter;
            if (adapter != null) {
                List<QuestionDetail> userList = adapter.getData();
                if (userList != null && userList.size() > 0) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (TextUtils.equals(userList.get(i).id, forumId)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Despite the name, this removes the matched topic from the inner master-matrix list rather
     * than scrolling to it. When no id matches, nothing is removed.
     */
    public void scrollToMasterMatrixItem(String forumId) {
        if (null == masterMatrixAdapter) {
            return;
        }
        // A returned 0 can mean "not found", so the equality check below is what keeps an
        // unrelated first item from being removed. For example, with ids [a, b] and forumId c,
        // position is 0, list.get(0).id is a, and the method returns without removing anything.
        int position = findMasterMatrixPosition(forumId);
        BaseListAdapter2<QuestionDetail> adapter = masterMatrixAdapter;
        if (adapter != null) {
            List<QuestionDetail> list = adapter.getData();
            if (list == null || position >= list.size() || !TextUtils.equals(list.get(position).id, forumId)) {
                return;
            }
            QuestionDetail questionDetail = list.get(position);
            if (questionDetail != null) {
                masterMatrixAdapter.removeItem(position);
            }
        }
    }

    /**
     * Sets the topic's comment and like counts to the given absolute values and refreshes its row.
     * If the row's view holder is on screen, its two text views are written directly. Otherwise
     * notifyItemChanged makes the next bind read the updated model. Only the first matching id is
     * changed.
     */
    public void updateCommentCount(String forumId, int comment, int like) {
        try {
            if (masterMatrixAdapter == null) {
                return;
            }
            if (forumId == null || forumId.length() <= 0) return;

            BaseListAdapter2<QuestionDetail> adapter = masterMatrixAdapter;
            if (adapter != null) {
                List<QuestionDetail> userList = adapter.getData();
                if (userList != null && userList.size() > 0) {
                    for (int i = 0; i < userList.size(); i++) {
                        QuestionDetail user = userList.get(i);
                        // The id is compared as user.id.equals, so an item whose id is null
                        // throws; the surrounding catch logs it and leaves the remaining items
                        // unchanged.
                        if (user.id.equals(forumId)) {
                            user.commentCount = comment;
                            user.approveCount = like;
                            RecyclerView recyclerView = masterMatrixRecycler;
                            if (recyclerView != null) {
                                int position = i;
                                // Adapter positions of the inner list equal the data indices
                                // because the inner adapter is treated as header-free here;
                                // findViewHolderForAdapterPosition returns null when that row is
                                // not laid out.
                                ListViewHolder vh = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                                if (vh != null) {
                                    TextView tvComment = (TextView) vh.getView(R.id.study_circle_item_comment);
                                    TextView tvLike = (TextView) vh.getView(R.id.study_circle_item_like);
                                    tvComment.setText("" + user.commentCount);
                                    tvLike.setText("" + user.approveCount);
                                } else {
                                    masterMatrixAdapter.notifyItemChanged(position);
                                }
                            } else {
                                masterMatrixAdapter.notifyItemChanged(i);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjusts the like count by one and records the approval flag, then redraws the like icon,
     * colour and count. A visible row is patched directly; otherwise notifyItemChanged defers the
     * update to the next bind.
     */
    public void updateApproveState(String forumId, boolean isApproved) {
        try {
            if (masterMatrixAdapter == null) {
                return;
            }
            if (forumId == null || forumId.length() <= 0) return;

            BaseListAdapter2<QuestionDetail> adapter = masterMatrixAdapter;
            if (adapter != null) {
                List<QuestionDetail> userList = adapter.getData();
                if (userList != null && userList.size() > 0) {
                    for (int i = 0; i < userList.size(); i++) {
                        QuestionDetail user = userList.get(i);
                        if (user.id.equals(forumId)) {
                            if (isApproved) {
                                // A negative count is first reset to 0 so that approving yields 1:
                                // for example -3 becomes 0 and then 1. Un-approving at 0 keeps it
                                // at 0 instead of going negative.
                                if (user.approveCount < 0) {
                                    user.approveCount = 0;
                                }
                                user.approveCount++;
                            } else {
                                if (user.approveCount > 0) {
                                    user.approveCount = user.approveCount - 1;
                                }
                            }
                            user.alreadyApproveQuestion = isApproved;
                            RecyclerView recyclerView = masterMatrixRecycler;
                            if (recyclerView != null) {
                                int position = i;
                                ListViewHolder vh = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                                if (vh != null) {
                                    TextView tvLike = (TextView) vh.getView(R.id.study_circle_item_like);
                                    if (isApproved) {
                                        // Approved shows icon_like_default in find_image colour
                                        // and not approved shows icon_like_default_new in
                                        // gray_a200; the count text is written after the icon so
                                        // both reflect the model just updated.
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_default);
                                        tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                        tvLike.setTextColor(context.getResources().getColor(R.color.find_image));
                                    } else {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_default_new);
                                        tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                        tvLike.setTextColor(context.getResources().getColor(R.color.gray_a200));
                                    }
                                    tvLike.setText(String.valueOf(user.approveCount));
                                } else {
                                    masterMatrixAdapter.notifyItemChanged(position);
                                }
                            } else {
                                masterMatrixAdapter.notifyItemChanged(i);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean loadingFlag) {
        super.onBindEmptyView(holder, loadingFlag);
        holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        holder.setText(R.id.empty_hint, context.getString(R.string.content_is_empty));
    }

    @Override
    public void onBindLoadingView(ListViewHolder holder) {
        super.onBindLoadingView(holder);
        // INVISIBLE rather than GONE hides the text while the loading row keeps its height.
        TextView contentView = (TextView) holder.getView(R.id.tv_content);
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int pos) {
        super.onBindLoadMoreView(holder, pos);
        // only show the loading indicator once the list is long enough
        if (getData().size() < 5) {
            holder.setVisible(R.id.progress_view, false);
            holder.setVisible(R.id.tv_content, false);
        } else {
            holder.setVisible(R.id.progress_view, true);
            holder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public int getEmptyLayoutId(boolean showLoading) {
        return R.layout.info_empty_layout_margin_50;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more_bottom_50;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.recycler_default_loading_more_bottom_50_1;
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        if (getData().size() >= 2) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more_1));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public int getLoadingLayoutId(boolean showLoading) {
        return R.layout.recycler_default_loading_bottom_50;
    }

    @Override
    public int getHeaderCount() {
        return 2;
    }


    /**
     * Fills a subject-detail section with the bean's knowledge entries. A click has to pass the
     * login check and the fast-click guard, and the entry's id must be non-null and not one of
     * "00" or "000". It then logs a page event with the id and opens the essence detail screen
     * with an Info that carries only that id.
     */
    private void bindSubjectList(ListViewHolder<IndustryHomeBean> holder, IndustryHomeBean bean) {
        try {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            // A new inner adapter is made on every bind, so scrolling the outer list rebuilds the
            // inner list rather than reusing its state.
            PracticeSubjectDetailAdapter adapter = new PracticeSubjectDetailAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.setData(bean.knowledge);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    SubjectKnowledge knowledge = adapter.getItem(position);
                    if (knowledge.id == null ||
                            "00".equals(knowledge.id) ||
                            "000".equals(knowledge.id)) {
                        return;
                    }
                    AnalyticsTracker.getInstance().trackPageWithId(context, "2_101_knowledge_article", knowledge.id);
                    Info info = new Info();
                    info.id = knowledge.id;
                    EssenceDetailActivity.start(context, info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows enterprises in a two-column grid; a click opens the company detail screen by the
     * item's id after the login check. Nothing is bound when the view or bean is null.
     */
    private void bindEnterpriseList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {
            EnterpriseAdapter adapter = new EnterpriseAdapter(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(adapter);
            adapter.setData(bean.enterprise);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    IndustryHomeBean.CourseItem courseItem = adapter.getItem(position);
                    CompanyDetailActivity.start(context, courseItem.id);
                }
            });
        }
    }

    /**
     * Lays the hot topics out as a horizontal grid whose row count is the item count clamped to
     * 1..3. For example, 0 items give 1 row, 2 items give 2 rows and 7 items give 3 rows that
     * scroll sideways.
     */
    private void bindHotList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {
            HotAdapter adapter = new HotAdapter(context);
            // GridLayoutManager extends LinearLayoutManager, so the cast only narrows the declared
            // type to reach setOrientation.
            LinearLayoutManager manager = (LinearLayoutManager) new GridLayoutManager(context, Math.max(1, Math.min(bean.hotList.size(), 3)));
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            // Turning off nested scrolling and clearing the fling listener leaves the horizontal
            // grid to plain RecyclerView scrolling inside the vertical outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOnFlingListener(null);
            GridSpacingDecoration decoration = new GridSpacingDecoration(3, 1);
            decoration.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setData(bean.hotList);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    TopicInfo info = adapter.getItem(position);
                    SeaStartsTopicDetailActivity.startActivity(context, info.getId());
                }
            });
        }
    }

    /**
     * Binds the industry-experience entries. Unlike the other sections this method has no null
     * checks on the view or the bean, and its item click opens the detail screen without a login
     * check.
     */
    private void bindIndustryExperienceList(RecyclerView recyclerView, IndustryHomeBean bean) {
        IndustryExperienceAdapter adapter = new IndustryExperienceAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setData(bean.industryExperience);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The detail screen receives a new bean holding title, id, content and images. This
                // list opens without a login check and ignores clicks on null items.
                if (adapter.getItem(position) == null) {
                    return;
                }
                IndustryExperienceBean experienceBean = new IndustryExperienceBean();
                experienceBean.title = adapter.getItem(position).title;
                experienceBean.id = adapter.getItem(position).id;
                experienceBean.content = adapter.getItem(position).content;
                experienceBean.img = adapter.getItem(position).img;
                IndustryExperienceDetailActivity.startActivity(context, experienceBean);
            }
        });
    }

    /**
     * Stores the new adapter in the newsAdapter field, so getNewsAdapter returns the adapter of
     * the news section bound most recently. A click passes the item and its position, plus fixed 0
     * and 1 arguments, to the world-topic detail screen.
     */
    private void bindNewsList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {
            newsAdapter = new NewsAdapter(context);
            recyclerView.setAdapter(newsAdapter);
            newsAdapter.setData(bean.news);
            newsAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    WorldTopicDetailActivity.startInfo(context, newsAdapter.getItem(position), 0, position, 1);
                }
            });
        }
    }

    /**
     * Opens the info detail screen for the clicked recruitment entry after the login check. It
     * casts the context to Activity and passes a fixed mode value of 2.
     */
    private void bindRecruitmentList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {
            RecruitmentAdapter adapter = new RecruitmentAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.setData(bean.recruitment);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    RecomListBean recomListBean = adapter.getData().get(position);
                    InfoDetailActivity.start((Activity) context, recomListBean, 2);
                }
            });
        }
    }

    /**
     * Keeps both the RecyclerView and the new adapter in fields so the public update and remove
     * methods can reach the rows later. A click needs only network access, not login, and passes
     * the topic id and its position to the forum detail screen.
     */
    private void bindMasterMatrixList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {
            masterMatrixRecycler = recyclerView;
            masterMatrixAdapter = new MasterMatrixAdapter(context);
            recyclerView.setAdapter(masterMatrixAdapter);
            masterMatrixAdapter.setData(bean.popularTopics);
            masterMatrixAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                        ForumDetailsActivity.start(context, masterMatrixAdapter.getItem(position).id, position);
                    } else {
                        // Without a network connection, a toast with the network-unavailable
                        // string is shown instead of opening the screen.
                        ToastUtils.show(context, context.getString(R.string.api_error_network_not_available));
                    }
                }
            });
        }
    }

    /**
     * Binds industry icons into the horizontal list that onBindItem configures before calling
     * this. Only the first item shows its left spacer view, and images load rounded with a dp_4
     * radius. A click opens the web view screen with the industry id and mode 1 after the login
     * check.
     */
    private void bindIndustryList(RecyclerView recyclerView, IndustryHomeBean bean) {
        if ((recyclerView != null) && (bean != null)) {

            BaseListAdapter2<IndustryHomeBean.IndustryItem> adapter = new BaseListAdapter2<IndustryHomeBean.IndustryItem>(R.layout.item_practice_industry) {
                @Override
                public void onBindItem(ListViewHolder<IndustryHomeBean.IndustryItem> holder, int position) {
                    if (position == 0) {
                        holder.setVisible(R.id.view_left, true);
                    } else {
                        holder.setVisible(R.id.view_left, false);
                    }
                    ImageView imageView = (ImageView) holder.getView(R.id.item_industry_img);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(), imageView, getItem(position).imageUrl, R.drawable.default_big, (int) PracticeDetailAdapter.this.context.getResources().getDimension(R.dimen.dp_4));
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setData(bean.industry);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    IndustryHomeBean.IndustryItem industryItem = adapter.getItem(position);
                    WebviewActivity.start(context, industryItem.industryId, 1);
                }
            });
        }
    }

    /**
     * Gives the first five template rows a fixed background, ic_template_1 to ic_template_5 in
     * order. Any later row gets one of the five chosen at random on every bind. For example, row 7
     * may show a different background each time it scrolls back into view.
     */
    private void setTemplateImage(ImageView viewById, int position) {
        if (viewById == null) {
            return;
        }
        if (position == 0) {
            viewById.setImageResource(R.drawable.ic_template_1);
        } else if (position == 1) {
            viewById.setImageResource(R.drawable.ic_template_2);
        } else if (position == 2) {
            viewById.setImageResource(R.drawable.ic_template_3);
        } else if (position == 3) {
            viewById.setImageResource(R.drawable.ic_template_4);
        } else if (position == 4) {
            viewById.setImageResource(R.drawable.ic_template_5);
        } else {
            Random random = new Random();
            int index = random.nextInt(5);
            if (index == 0) {
                viewById.setImageResource(R.drawable.ic_template_1);
            } else if (index == 1) {
                viewById.setImageResource(R.drawable.ic_template_2);
            } else if (index == 2) {
                viewById.setImageResource(R.drawable.ic_template_3);
            } else if (index == 3) {
                viewById.setImageResource(R.drawable.ic_template_4);
            } else if (index == 4) {
                viewById.setImageResource(R.drawable.ic_template_5);
            }
        }
    }

    /**
     * Shows the invite-share popup for the current step. On Android 6.0 and later it first
     * requests the external-storage write permission through RxPermissions, which needs the
     * context to be a FragmentActivity. A denied permission or a null bean shows a toast instead.
     * On older versions the popup opens directly.
     */
    private void startPracticeTask(View view, CourseLessonBean bean) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions((FragmentActivity) context).request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            super.onNext(result);
                            if (result) {

                                InviteSharePopup.getInstance().attachActivity((Activity) context);
                                if (bean != null) {
                                    // The popup receives the step's target, points, id and
                                    // projectId, plus the project name; projectId was copied onto
                                    // the bean in bindTaskCommit before this can run.
                                    InviteSharePopup.getInstance().showInvitePopup(view, bean.target, bean.integral,
                                            bean.id, bean.projectId, projectInfo.projectName);
                                } else {
                                    ToastUtils.show(context, "未获取到课程id，请刷新页面后重试！");
                                }
                            } else {
                                ToastUtils.show(context, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            if (bean != null) {
                InviteSharePopup.getInstance().attachActivity((Activity) context);
                InviteSharePopup.getInstance().showInvitePopup(view, bean.target, bean.integral,
                        bean.id, bean.projectId, projectInfo.projectName);
            } else {
                ToastUtils.show(context, "未获取到课程id，请刷新页面后重试！");
            }
        }
    }

    /**
     * Sets the commit button label for the current step and wires its click to the matching flow.
     * Action types 1 to 3 open the practice creation screen with modes 1, 2 and -1. Type 5 opens
     * subject selection, type 6 opens industry selection and type 7 opens the invite popup. Any
     * other type leaves the label as it was and makes the click do nothing.
     */
    private void bindTaskCommit(LinearLayout view, TextView textView, ImageView imageView) {
        try {
            if (projectInfo == null || projectInfo.procedureExcuteData == null) return;

            if (textView == null || view == null || imageView == null) {
                return;
            }
            final CourseLessonBean bean = projectInfo.procedureExcuteData;
            // The project id is copied onto the step bean here because the invite popup for type 7
            // reads it from the bean, not from projectInfo.
            bean.projectId = projectInfo.projectId;

            switch (bean.actionType) {
                case 1:
                case 2:
                case 3:
                    textView.setText(context.getString(R.string.practice_task_send));
                    // The arrow image is hidden for each handled action type; for an unhandled
                    // type its visibility is left as the layout or a previous bind set it.
                    imageView.setVisibility(View.GONE);
                    break;
                case 5:
                case 6:
                    textView.setText("开始选择");
                    imageView.setVisibility(View.GONE);
                    break;
                case 7:
                    textView.setText(context.getString(R.string.practice_task_invite));
                    imageView.setVisibility(View.GONE);
                    break;
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    // The switch reads bean.actionType when the click happens, but the bean was
                    // captured at bind time. After setProjectInfo, the button keeps acting on the
                    // old step until the header is bound again.
                    switch (bean.actionType) {
                        case 1:
                            PracticeCreateActivity.start(context, null, 1, bean.id, bean.name, 1, 1);
                            break;
                        case 2:
                            PracticeCreateActivity.start(context, null, 2, bean.id, bean.name, 1, 1);
                            break;
                        case 3:
                            PracticeCreateActivity.start(context, null, -1, bean.id, bean.name, 1, 1);
                            break;
                        case 5:
                            PracticeSubjectActivity.start(context, bean.id, bean.name, 1);
                            break;
                        case 6:
                            SelectIndustryActivity.start(context, bean.id, bean.name, 1);
                            break;
                        case 7:
                            startPracticeTask(view, bean);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bindPracticeHeader(ListViewHolder<SubjectKnowledge> holder, int pos) {
        if (projectInfo == null) return;
        try {
            // The step card is bound first because it sets the visibility of practice_step_video,
            // which the taskView choice below reads.
            bindPracticeStep(holder, pos);

            holder.setText(R.id.practice_project_name, projectInfo.projectName);
            holder.setText(R.id.practice_task_progress, projectInfo.procedurePercentage + "%");
            holder.setText(R.id.practice_team_member, String.valueOf(projectInfo.teamNumber));
            holder.setText(R.id.practice_personal_points, projectInfo.integral);
            holder.setText(R.id.tv_team_gain, projectInfo.teamResult);
            holder.setText(R.id.practice_activity_name, projectInfo.activityName);
            holder.setText(R.id.practice_task_name, projectInfo.taskName);
            TextView view = (TextView) holder.getView(R.id.practice_task_name);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // A section is shown only when both its name and its id are present. The task-name
            // margin then becomes 15dp to make room for the section line, and otherwise it is
            // 28dp.
            if (!TextUtils.isEmpty(projectInfo.sectionName) && !TextUtils.isEmpty(projectInfo.sectionId)) {
                holder.setVisible(R.id.tv_section_detail, true);
                holder.setText(R.id.tv_section_detail, projectInfo.sectionName);
                params.topMargin = DensityUtils.dp2px(15.0F);
            } else {
                holder.setVisible(R.id.tv_section_detail, false);
                params.topMargin = DensityUtils.dp2px(28.0F);
            }
            view.setLayoutParams(params);
            holder.setText(R.id.tv_progress_num, projectInfo.completeClass);
            holder.setText(R.id.tv_progress_all_num, projectInfo.totalCountClass);
            holder.setText(R.id.practice_task_progress, projectInfo.procedurePercentage + "%");
            ((ProgressBar) holder.getView(R.id.pb_progress)).setProgress(NumberFormatUtil.parsePercentage(projectInfo.procedurePercentage));
            planAllView = holder.getView(R.id.practice_plan_all);
            allProgressView = holder.getView(R.id.cl_all_progress);
            progressView = holder.getView(R.id.cl_progress);
            // Captured on every bind of header 0, so getGuideView returns the task block of
            // whichever step card is currently visible: the video card or the normal one.
            if (holder.getView(R.id.practice_step_video).getVisibility() == View.VISIBLE) {
                taskView = holder.getView(R.id.ll_practice_task_video);
            } else {
                taskView = holder.getView(R.id.ll_practice_task);
            }
            // 我的计划
            holder.setOnClickListener(R.id.practice_plan_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    PracticePlanActivity.startActivity(context);
                }
            });
            //急速实战详情
            holder.setOnClickListener(R.id.csl_practice_task, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    // With a section id, the section id is opened in mode 2; otherwise the task id
                    // is opened in mode 1. For example, an empty sectionId and a taskId of t1 give
                    // details for t1 in mode 1.
                    SuperCourseDetailsActivity.startActivity(context, TextUtils.isEmpty(projectInfo.sectionId) ? projectInfo.taskId : projectInfo.sectionId, projectInfo.projectId,
                            TextUtils.isEmpty(projectInfo.sectionId) ? 1 : 2);
                }
            });
            //点击进入全部课节/共XXX
            holder.setOnClickListener(R.id.tv_all_section, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    if (projectInfo == null) return;
                    SuperCourseListActivity.startActivity(context, projectInfo);
                }
            });
            holder.setOnClickListener(R.id.ll_learn_path, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperCourseLearningPathActivity.startActivity(context, projectInfo.studyImage);
                }
            });
            holder.setOnClickListener(R.id.ll_personal_points, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The project id is appended as a query parameter to the configured points
                    // page URL.
                    CustomWebActivity.start(context, ServerConfig.getUrlCourseMyIntegral() + "?projectId=" + projectInfo.projectId);
                }
            });

            holder.setOnClickListener(R.id.ll_team_member, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperCourseMemberListActivity.startActivity(context, projectInfo.projectId);
                }
            });

            holder.setOnClickListener(R.id.ll_team_gain, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperCourseAchievementListActivity.startActivity(context, projectInfo.projectId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bindPracticeStep(ListViewHolder<SubjectKnowledge> holder, int pos) {
        try {
            if (projectInfo == null || projectInfo.procedureExcuteData == null) {
                holder.setVisible(R.id.practice_step_video, false);
                holder.setVisible(R.id.practice_step_normal, false);
                holder.setVisible(R.id.view_1, false);
                holder.setVisible(R.id.view_2, false);
                return;
            }
            final CourseLessonBean bean = projectInfo.procedureExcuteData;
            holder.setVisible(R.id.view_1, true);
            holder.setVisible(R.id.view_2, true);
            if (bean.actionType == 4) {
                holder.setVisible(R.id.practice_step_video, true);
                holder.setVisible(R.id.practice_step_normal, false);
                TextView tvTarget = (TextView) holder.getView(R.id.practice_task_video_target);
                TextView tvName = (TextView) holder.getView(R.id.practice_task_video_name);
                if (tvTarget != null) {
                    tvTarget.setText(bean.target);
                }
                if (tvName != null) {
                    tvName.setText(bean.name);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.video_image_view);
                if (imageView != null) {
                    UserViewHelper.getInstance().loadRoundedImageWithRing(context, imageView, bean.videoCover, R.drawable.default_big, DensityUtils.dp2px(5.0F));
                }
                holder.setOnClickListener(R.id.practice_step_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                            return;
                        }
                        // A locked video opens a non-cancelable dialog instead of playback.
                        // Confirming it starts the payment screen for the course with buyNumber 0
                        // and productType 2. The dialog needs the context to be a FragmentActivity
                        // for its fragment manager.
                        if (bean.isLock) {
                            CustomDialog mdf = new CustomDialog(10);
                            mdf.setCancelable(false);
                            mdf.show(((FragmentActivity) context).getSupportFragmentManager(), "mdf");
                            mdf.setConfirmListener(new CustomDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    //去购买课程
                                    PayService.PayItem payItem = new PayService.PayItem();
                                    payItem.buyNumber = 0;
                                    payItem.productType = 2;
                                    PayNewActivity.start(context, bean.courseId, "", "0", payItem);
                                }
                            });
                        } else {
                            // An unlocked video opens the chapter screen with the step's course
                            // id, chapter id, content and id, plus a fixed mode of 1.
                            CourseChapterNewActivity.startActivity(context, bean.courseId, bean.chapterId,
                                    bean.content, bean.id, 1);
                        }
                    }
                });
            } else {
                holder.setVisible(R.id.practice_step_video, false);
                holder.setVisible(R.id.practice_step_normal, true);
                holder.setText(R.id.practice_step_normal_name, bean.name);
                holder.setText(R.id.practice_step_normal_target, bean.target);
                TextView tvCommit = (TextView) holder.getView(R.id.practice_task_commit);
                ImageView imageView = (ImageView) holder.getView(R.id.practice_task_img);
                // The commit body, label and image are passed on so bindTaskCommit can set the
                // label and click action for non-video steps.
                bindTaskCommit((LinearLayout) holder.getView(R.id.practice_task_commit_body), tvCommit, imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a horizontal template strip in which only the first item shows its left spacer. Each
     * item shows its name, a rounded image loaded from its content field with a dp_2 radius and an
     * overlay, and a background picked by setTemplateImage. A click opens the template detail
     * screen with that content after the login check.
     */
    private void bindTemplateList(ListViewHolder<IndustryHomeBean> holder, IndustryHomeBean bean) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        BaseListAdapter2<IndustryHomeBean.BookItem> adapter = new BaseListAdapter2<IndustryHomeBean.BookItem>(R.layout.item_practice_template) {
            @Override
            public void onBindItem(ListViewHolder<IndustryHomeBean.BookItem> holder, int position) {
                final IndustryHomeBean.BookItem item = getItem(position);
                if (item == null) {
                    return;
                }
                if (position == 0) {
                    holder.setVisible(R.id.view_left, true);
                } else {
                    holder.setVisible(R.id.view_left, false);
                }

                holder.setText(R.id.item_template_name, item.name);
                ImageView imageView = (ImageView) holder.getView(R.id.item_template_img);
                ImageView viewById = (ImageView) holder.getView(R.id.item_template_img_bg);
                UserViewHelper.getInstance().loadRoundedImageWithOverlay(PracticeDetailAdapter.this.context, imageView, item.content, R.drawable.default_big, (int) PracticeDetailAdapter.this.context.getResources().getDimension(R.dimen.dp_2));
                PracticeDetailAdapter.this.setTemplateImage(viewById, position);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setData(bean.templateList);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                TemplateDetailActivity.startActivity(context, adapter.getItem(position).content);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindHeader(ListViewHolder holder, final int pos) {
        super.onBindHeader(holder, pos);
        if (pos == 0) {
            bindPracticeHeader(holder, pos);
        } else if (pos == 1) {
            if (projectInfo != null && projectInfo.procedureExcuteData != null && projectInfo.procedureExcuteData.actionType == 7) {
                holder.setVisible(R.id.csl_make_team, false);
            } else {
                holder.setVisible(R.id.csl_make_team, true);
            }
            holder.setOnClickListener(R.id.csl_make_team, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (makeTeamListener != null) {
                        makeTeamListener.run();
                    }
                }
            });
        }
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryHomeBean> holder, int pos) {
        int viewType = getItemViewType(pos);
        IndustryHomeBean item = holder.getItem();
        if (item == null) {
            return;
        }
        TextView view = (TextView) holder.getView(R.id.item_practice_name);
        if (view != null) {
            // The title view is shown only when the section name is non-empty, so an untitled
            // section has no empty title gap.
            if (hasItemTitle(pos)) {
                view.setVisibility(View.VISIBLE);
                view.setText(getItemTitle(pos));
            } else {
                view.setVisibility(View.GONE);
            }
        }

        if (viewType == TYPE_HIDDEN) {
            holder.getItemView().setVisibility(View.GONE);
        } else if (viewType == TYPE_SUBJECT_DETAIL) {
            bindSubjectList(holder, item);
        } else if (viewType == TYPE_NEWS) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindNewsList(recyclerView, item);
        } else if (viewType == TYPE_INDUSTRY) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            // Industry rows are the only section whose horizontal layout manager is set here,
            // before the binder runs; the other binders either set their own or keep the one from
            // the layout.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            bindIndustryList(recyclerView, item);
        } else if (viewType == TYPE_ENTERPRISE) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindEnterpriseList(recyclerView, item);
        } else if (viewType == TYPE_RECRUITMENT) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindRecruitmentList(recyclerView, item);
        } else if (viewType == TYPE_INDUSTRY_EXPERIENCE) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindIndustryExperienceList(recyclerView, item);
        } else if (viewType == TYPE_HOT) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindHotList(recyclerView, item);
        } else if (viewType == TYPE_MASTER_MATRIX) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            bindMasterMatrixList(recyclerView, item);
        }
    }

    /**
     * Maps guide steps 1 to 4 to the plan, overall-progress, progress and task views captured in
     * bindPracticeHeader. Any other index, or any step before header 0 has been bound, returns
     * null.
     */
    public View getGuideView(int pos) {
        if (pos == 1) {
            return planAllView;
        } else if (pos == 2) {
            return allProgressView;
        } else if (pos == 3) {
            return progressView;
        } else if (pos == 4) {
            return taskView;
        }
        return null;
    }

    /**
     * Returns the section bean's name, or an empty string for a position with no bean; a bean with
     * a null name returns null.
     */
    public String getItemTitle(int pos) {
        if (getItem(pos) != null) {
            return getItem(pos).name;
        }
        return "";
    }

    @Override
    public int getItemViewType(int pos) {
        if (getItem(pos) == null) {
            return super.getItemViewType(pos);
        }
        IndustryHomeBean item = getItem(pos);
        if (item == null) {
            return super.getItemViewType(pos);
        }
        int type = item.type;
        if (type > 0 && type < 11) {
            return type;
        }
        return super.getItemViewType(pos);
    }

    /**
     * True only when a bean exists at the position and its name is neither null nor empty;
     * onBindItem uses this to decide whether to show the section title.
     */
    public boolean hasItemTitle(int pos) {
        if (getItem(pos) != null) {
            if (!TextUtils.isEmpty(getItem(pos).name)) {
                return true;
            }
        }
        return false;
    }
}
